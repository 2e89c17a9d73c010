/*
 * Keeps one TrackerClient per config name in a concurrent map, and all of them share one LazyValue
 * of ExperimentRecord that each client passes to the shared thread's initialize. init creates or
 * reuses the client for a config. getTracker turns an id into a name through TrackerIds and
 * returns the client registered under it, or null.
 */
package tracker.experiment.handler;

import android.app.Application;
import android.text.TextUtils;

import com.tapsdk.tapad.internal.tracker.experiment.ExpTdsTrackerConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tracker.experiment.handler.model.ExperimentRecord;
import common.util.lazy.LazyValue;

public class TrackerManager {

    public static class Holder {
        public static TrackerManager INSTANCE = new TrackerManager();
    }

    private static final Map<String, TrackerClient> trackers = new ConcurrentHashMap<>();

    private static final LazyValue<ExperimentRecord> trackerThreadLazy = LazyValue.create();

    private TrackerClient createTracker(ExpTdsTrackerConfig config, Application application) {

        final String name = config.name;

        // A null or empty name registers nothing and returns null, so init then has no effect.
        if (TextUtils.isEmpty(name)){
            return null;
        }

        // A second init with the same name keeps the first client and its config, and the new
        // application is ignored.
        if (trackers.containsKey(name)){
            final TrackerClient tracker = trackers.get(name);
            if (tracker != null){
                return tracker;
            }
        }

        final TrackerClient client = new TrackerClient(config, application, trackerThreadLazy);
        trackers.put(config.name, client);

        return client;

    }

    public static TrackerManager getInstance() {
        return Holder.INSTANCE;
    }

    public LazyValue<ExperimentRecord> getTrackerThreadLazy() {
        return trackerThreadLazy;
    }

    public void init(ExpTdsTrackerConfig config, Application application) throws IllegalArgumentException {
        createTracker(config, application);
    }

    public TrackerClient getTracker(int trackerId) {
        if (TrackerIds.getName(trackerId) == null || !trackers.containsKey(TrackerIds.getName(trackerId))) {
            return null;
        }
        return trackers.get(TrackerIds.getName(trackerId));
    }

}
