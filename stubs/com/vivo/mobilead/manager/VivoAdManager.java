// Stand-in for the vivo ads SDK: a plain ad service holding position ids with their prices (cents); loads of a
// held position fill with a plain ad, an unknown position fails; shows call the listeners.
package com.vivo.mobilead.manager;

import android.content.Context;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();
    private final Map<String, Integer> positions = new ConcurrentHashMap<>();
    private volatile String mediaId;

    public interface VInitCallback {
        void suceess();

        void failed(String message);
    }

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    /** Starts the SDK for the media (app) id; an empty id fails. */
    public void init(Context context, String mediaId, VInitCallback callback) {
        if (mediaId == null || mediaId.isEmpty()) {
            callback.failed("media id is empty");
            return;
        }
        this.mediaId = mediaId;
        callback.suceess();
    }

    /** A position the ad service holds, with its price in cents. */
    public void holdPosition(String positionId, int priceCents) {
        positions.put(positionId, priceCents);
    }

    public void reset() {
        positions.clear();
        mediaId = null;
    }

    /** The held position's price, or null when it is unknown or the SDK is not started. */
    public Integer price(String positionId) {
        return mediaId == null ? null : positions.get(positionId);
    }
}
