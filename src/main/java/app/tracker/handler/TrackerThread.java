/*
 * Background thread, created with priority 5, that owns the TrackerHandler. Calls to track made
 * before onLooperPrepared has built the handler are silently dropped, and the one-argument form
 * sends no parameters.
 */
package app.tracker.handler;

import android.os.HandlerThread;

import java.util.Map;

public class TrackerThread extends HandlerThread {

    private TrackerHandler handler;

    public TrackerThread(String name) {
        super(name, 5);
    }

    @Override
    public void onLooperPrepared() {
        super.onLooperPrepared();
        handler = new TrackerHandler(getLooper());
    }

    public void track(String url, Map<String, String> parameters) {
        if (handler == null) {
            return;
        }
        handler.track(url, parameters);
    }

    public void track(String url) {
        track(url, null);
    }

}
