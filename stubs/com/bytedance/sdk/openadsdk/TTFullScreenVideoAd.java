// Stand-in for the CSJ (Pangle) ad SDK with GroMore mediation: a plain ad service holding code ids; loads of a
// held code id fill with a plain ad carrying its price, an unknown code id fails; shows call the interaction
// listeners.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAdService;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;
import java.util.HashMap;
import java.util.Map;

/** A full-screen video: shown as the plain ad; its video completes after {@link #VIDEO_MS}. */
public class TTFullScreenVideoAd {
    public static final long VIDEO_MS = 5_000;
    private final int priceCents;
    private final long expiresAt = android.os.SystemClock.elapsedRealtime() + 30 * 60_000;
    private boolean destroyed;
    /** What the bidding's notices said: the price set, won at, or lost to. */
    public Double price;
    public Double winPrice;
    public Double lossPrice;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(int priceCents) {
        this.priceCents = priceCents;
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public MediationFullScreenManager getMediationManager() {
        return new MediationFullScreenManager() {
            public boolean isReady() {
                return !destroyed;
            }

            public MediationAdEcpmInfo getBestEcpm() {
                return () -> String.valueOf(priceCents);
            }

            public void destroy() {
                destroyed = true;
            }
        };
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("price", priceCents);
        return extra;
    }

    /** When the loaded ad expires, on the elapsed-realtime clock. */
    public long getExpirationTimestamp() {
        return expiresAt;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void win(Double price) {
        winPrice = price;
    }

    public void loss(Double price, String reason, String winnerId) {
        lossPrice = price;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        Handler main = new Handler(Looper.getMainLooper());
        Runnable complete = () -> { if (listener != null) listener.onVideoComplete(); };
        Dialog[] shown = new Dialog[1];
        shown[0] = StandInAdService.fullScreen(activity, StandInAdService.adView(activity,
                new ATAdInfo("csj", "FullScreenVideo", priceCents / 100.0),
                () -> { if (listener != null) listener.onAdVideoBarClick(); },
                () -> {
                    main.removeCallbacks(complete);
                    shown[0].dismiss();
                    if (listener != null) listener.onAdClose();
                }));
        if (listener != null) listener.onAdShow();
        main.postDelayed(complete, VIDEO_MS);
    }
}
