/*
 * Background thread that builds an ExpTdsTrackerHandler when its looper is ready and runs the one
 * registered ready callback. onLooperPrepared and setCallback lock the same monitor. A callback
 * set before readiness is called there, and one set after is posted to the handler, so it is not
 * missed either way.
 */
package tracker.experiment.handler;

import android.app.Application;
import android.os.HandlerThread;

import com.tapsdk.tapad.internal.tracker.experiment.ExpTdsTrackerConfig;

import java.util.Map;

import tracker.experiment.handler.model.ExperimentRecord;
import common.util.lazy.LazyValue;

public class TdsTrackerThread extends HandlerThread {

    private Callback callback;
    private ExpTdsTrackerHandler handler;

    public interface Callback {
        void onReady();
    }

    public TdsTrackerThread(String name) {
        super(name, 1);
    }

    @Override
    public void onLooperPrepared() {
        super.onLooperPrepared();
        synchronized (this) {
            handler = new ExpTdsTrackerHandler(getLooper());
            if (callback != null) {
                callback.onReady();
            }
        }
    }

    /** A callback set once the looper is ready runs on this thread at once. */
    public synchronized void setCallback(Callback callback) {
        this.callback = callback;
        if (handler != null) {
            handler.post(callback::onReady);
        }
    }

    /**
     * Requires onLooperPrepared to have run, since handler is assigned only there.
     */
    public void track(ExpTdsTrackerConfig config, Map<String, String> tracks) {
        handler.track(config, tracks);
    }

    public void initialize(Application application, LazyValue<ExperimentRecord> trackerThreadLazy) {
        // Nothing is configured when application is null.
        if (application != null) {
            handler.setCallback(trackerThreadLazy);
            handler.attachApplication(application);
        }
    }

}
