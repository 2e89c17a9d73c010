// Stand-in for the CSJ (Pangle) ad SDK with GroMore mediation: a plain ad service holding code ids; loads of a
// held code id fill with a plain ad carrying its price, an unknown code id fails; shows call the interaction
// listeners.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAdService;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import java.util.HashMap;
import java.util.Map;

/** A feed ad: an express one renders its own view (shown: impression; click), another is drawn by the app. */
public class TTFeedAd {
    private final Context activity;
    private final String id;
    private final boolean express;
    private final int priceCents;
    private ExpressAdInteractionListener listener;
    private View adView;

    TTFeedAd(Context activity, String id, boolean express, int priceCents) {
        this.activity = activity;
        this.id = id;
        this.express = express;
        this.priceCents = priceCents;
    }

    public interface ExpressAdInteractionListener {
        void onAdShow();

        void onAdClicked();
    }

    public MediationNativeManager getMediationManager() {
        return new MediationNativeManager() {
            public boolean isExpress() {
                return express;
            }

            public MediationAdEcpmInfo getBestEcpm() {
                return () -> String.valueOf(priceCents);
            }
        };
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("price", priceCents);
        extra.put("request_id", id);
        return extra;
    }

    /** What the bidding's notices said: the price set, won at, or lost to. */
    public Double price;
    public Double winPrice;
    public Double lossPrice;

    public void setPrice(Double price) {
        this.price = price;
    }

    public void win(Double price) {
        winPrice = price;
    }

    public void loss(Double price, String reason, String winnerId) {
        lossPrice = price;
    }

    public String getTitle() {
        return "CSJ " + id;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Renders an express ad; its view tells its impression once attached. Null for a self-render ad. */
    public View render() {
        if (!express) {
            return null;
        }
        if (adView == null) {
            adView = StandInAdService.adView(activity, new ATAdInfo(id, "Native", priceCents / 100.0),
                    () -> { if (listener != null) listener.onAdClicked(); },
                    () -> adView.setVisibility(View.GONE));
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) listener.onAdShow();
                }

                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return adView;
    }
}
