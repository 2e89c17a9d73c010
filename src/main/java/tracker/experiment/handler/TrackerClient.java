package tracker.experiment.handler;

import android.app.Application;

import com.tapsdk.tapad.internal.tracker.experiment.ExpTdsTrackerConfig;

import tracker.experiment.handler.model.ExperimentRecord;
import app.stats.report.Reportable;
import common.util.lazy.LazyValue;

public class TrackerClient {

    private ExpTdsTrackerConfig config;
    /**
     * One thread shared by every TrackerClient. It starts when this class loads.
     */
    public static TdsTrackerThread thread = new TdsTrackerThread("TdsTracker_Thread");

    static {
        thread.start();
    }

    /**
     * The callback runs once the shared looper is ready, or at once if it already is. Each new
     * client replaces the previous callback.
     */
    public TrackerClient(ExpTdsTrackerConfig config, Application application, LazyValue<ExperimentRecord> trackerThreadLazy) {
        this.config = config;
        thread.setCallback(new TdsTrackerThread.Callback() {
            @Override
            public void onReady() {
                thread.initialize(application, trackerThreadLazy);
            }
        });
    }

    /**
     * Exceptions, including any from toMap, are printed and not passed to the caller.
     */
    public void track(Reportable reportable) {
        try {
            thread.track(config, reportable.toMap());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
