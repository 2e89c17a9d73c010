/*
 * Keeps one AdListener per ad space id in a static map shared by all callers, so any code that
 * knows a space id can register, look up or drop the listener for it.
 */
package ad.download;

import java.util.concurrent.ConcurrentHashMap;

public class AdListenerRegistry {

    public interface AdListener {
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onVideoComplete();

        void onVideoError();

        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onSkippedVideo();
    }

    /**
     * Putting a second listener for a space id replaces the first; get returns null for an
     * unregistered id, and ConcurrentHashMap throws NullPointerException on a null key or
     * listener.
     */
    private static final ConcurrentHashMap<Integer, AdListener> listeners = new ConcurrentHashMap<>();

    public static void removeListener(Integer spaceId) {
        listeners.remove(spaceId);
    }

    public static void putListener(Integer spaceId, AdListener listener) {
        listeners.put(spaceId, listener);
    }

    public static AdListener getListener(Integer spaceId) {
        return listeners.get(spaceId);
    }
}
