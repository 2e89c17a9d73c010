package ad.oaid;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The track ids of ads whose download failed, so that a later success is reported as a recovery. */
public final class TrackIdHelper {
    private static final Set<String> failed = ConcurrentHashMap.newKeySet();

    private TrackIdHelper() {
    }

    public static boolean contains(String trackId) {
        return trackId != null && failed.contains(trackId);
    }

    public static void add(String trackId) {
        if (trackId != null) {
            failed.add(trackId);
        }
    }

    public static void remove(String trackId) {
        if (trackId != null) {
            failed.remove(trackId);
        }
    }
}
