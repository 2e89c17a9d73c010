/*
 * Queues ad tracking requests for one background thread. The singleton's methods drop null or
 * empty URLs and hand each remaining URL, with optional query parameters, to the shared worker,
 * which sends it off the caller's thread.
 */
package app.tracker.handler;

import com.tapsdk.tapad.model.entities.InteractionInfo;

import java.util.List;
import java.util.Map;

import sellano.device.util.TrackUrlUtil;

public class Tracker {

    public static class Holder {
        public static Tracker INSTANCE = new Tracker();
    }

    /**
     * Shared by every Tracker call and started once when the class loads; URLs submitted before
     * its looper is ready are dropped by the worker.
     */
    public static TrackerThread worker = new TrackerThread("SellaNoTracker_Thread");

    static {
        worker.start();
    }

    public static Tracker getInstance() {
        return Tracker.Holder.INSTANCE;
    }

    private Tracker() {
    }

    public boolean isValid(InteractionInfo info) {
        return info != null;
    }

    public void trackWithParams(String url, Map<String, String> parameters) {
        if (url == null || url.length() == 0) {
            return;
        }
        worker.track(url, parameters);
    }

    public void track(String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        worker.track(url);
    }

    public void trackBatchIfValid(List<String> urls, InteractionInfo info) {
        if (isValid(info)) {
            // The list is rebuilt with macros filled for source 3 only when info is non-null;
            // otherwise nothing is sent.
            urls = TrackUrlUtil.replaceMacrosWithSource(urls, 3);
            trackAll(urls);
        }
    }

    public void trackAll(List<String> urls) {
        if (urls.isEmpty()) {
            return;
        }
        for (String url : urls) {
            track(url);
        }
    }

    public void trackAllWithParams(List<String> urls, Map<String, String> parameters) {
        if (urls.size() < 1) {
            return;
        }
        for (String url : urls) {
            trackWithParams(url, parameters);
        }
    }

}
