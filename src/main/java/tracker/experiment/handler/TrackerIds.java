/*
 * Maps a tracker id to its name. Only TRACKER_ID is registered, so getName returns null for any
 * other id, which TrackerManager.getTracker treats as no tracker.
 */
package tracker.experiment.handler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class TrackerIds {

    @Retention(RetentionPolicy.SOURCE)
    public @interface TrackerType {
    }

    public static final String TRACKER_NAME = "tracker_for_tapadn_network";
    public static final int TRACKER_ID = 268435470;

    private static final Map<Integer, String> NAMES = new HashMap<>();

    static {
        NAMES.put(TRACKER_ID, TRACKER_NAME);
    }

    public static String getName(int id) {
        return NAMES.get(id);
    }

}
