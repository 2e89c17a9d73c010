// Stand-in for the CSJ (Pangle) ad SDK with GroMore mediation: a plain ad service holding code ids; loads of a
// held code id fill with a plain ad carrying its price, an unknown code id fails; shows call the interaction
// listeners.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAdService;
import java.util.HashMap;
import java.util.Map;

/**
 * An express ad (banner): render() draws the plain ad and reports success; shown once attached; its close
 * button is the dislike (the user's choice closes it).
 */
public class TTNativeExpressAd {
    private final Context context;
    private final String codeId;
    private final int priceCents;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private View view;
    public Double winPrice;
    public Double lossPrice;

    TTNativeExpressAd(Context context, String codeId, int priceCents) {
        this.context = context;
        this.codeId = codeId;
        this.priceCents = priceCents;
    }

    public interface ExpressAdInteractionListener {
        void onRenderFail(View view, String msg, int code);

        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onRenderSuccess(View view, float width, float height);
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("price", priceCents);
        extra.put("request_id", codeId + "-" + priceCents);
        return extra;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislike = callback;
    }

    /** The rendered view; null before render(). */
    public View getExpressAdView() {
        return view;
    }

    public void render() {
        view = StandInAdService.adView(context, new ATAdInfo(codeId, "Banner", priceCents / 100.0),
                () -> { if (listener != null) listener.onAdClicked(view, 1); },
                () -> {
                    if (dislike != null) {
                        dislike.onShow();
                        dislike.onSelected(0, "不感兴趣", false);
                    }
                });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onAdShow(v, 1);
            }

            public void onViewDetachedFromWindow(View v) {
            }
        });
        // This always reports a fixed 600 by 150 size, whatever the slot asked for, whereas the
        // real SDK reports the size it actually rendered.
        if (listener != null) listener.onRenderSuccess(view, 600, 150);
    }

    public void win(Double price) {
        winPrice = price;
    }

    public void loss(Double price, String reason, String winnerId) {
        lossPrice = price;
    }

    public void destroy() {
        view = null;
    }
}
