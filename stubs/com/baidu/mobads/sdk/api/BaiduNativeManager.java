// Stand-in for the Baidu (百青藤) ad SDK: a plain ad service holding placement ids; once initialised, loads of a
// held placement fill with a plain ad carrying its ECPM (unless under the bid floor), others find no ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Loads one placement's feed, portrait video or template ads. */
public class BaiduNativeManager {
    private static final Map<String, Integer> PLACEMENTS = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String adPlaceId;
    private int bidFloor;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    /** The service holds this placement: its ads come at this ECPM (in cents). */
    public static void holdPlacement(String adPlaceId, int ecpmCents) {
        PLACEMENTS.put(adPlaceId, ecpmCents);
    }

    public static void reset() {
        PLACEMENTS.clear();
    }

    public interface FeedAdListener {
        void onNativeLoad(java.util.List<NativeResponse> list);

        void onNativeFail(int code, String msg);

        void onNoAd(int code, String msg);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public interface PortraitVideoAdListener extends FeedAdListener {
    }

    public interface ExpressAdListener {
        void onNativeLoad(java.util.List<ExpressResponse> list);

        void onNativeFail(int code, String msg);

        void onNoAd(int code, String msg);
    }

    public void setBidFloor(int floor) {
        bidFloor = floor;
    }

    /** The held ECPM, or why there is no ad (not started, not held, under the floor); 0 for an ad. */
    private int serve(int[] ecpm) {
        Integer held = PLACEMENTS.get(adPlaceId);
        if (BDAdConfig.getAppsid() == null) return 3020001;
        if (held == null || held < bidFloor) return 3040001;
        ecpm[0] = held;
        return 0;
    }

    /**
     * The request parameters are ignored here: the answer comes on the main thread from the held
     * placements, with one ad at most, not from the Baidu servers.
     */
    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        main.post(() -> {
            int[] ecpm = new int[1];
            int error = serve(ecpm);
            if (error != 0) {
                listener.onNoAd(error, "no ad for " + adPlaceId);
            } else {
                listener.onNativeLoad(Collections.singletonList(new NativeResponse(adPlaceId, ecpm[0])));
            }
        });
    }

    public void loadPortraitVideoAd(RequestParameters parameters, PortraitVideoAdListener listener) {
        loadFeedAd(parameters, listener);
    }

    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        main.post(() -> {
            int[] ecpm = new int[1];
            int error = serve(ecpm);
            if (error != 0) {
                listener.onNoAd(error, "no ad for " + adPlaceId);
            } else {
                listener.onNativeLoad(Collections.singletonList(new ExpressResponse(context, adPlaceId, ecpm[0])));
            }
        });
    }
}
