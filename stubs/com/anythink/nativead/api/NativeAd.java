// Stand-in for the TopOn (AnyThink) ad SDK: a plain ad service (see core.api.StandInAdService).
package com.anythink.nativead.api;

import android.view.View;
import android.view.ViewGroup;
import com.anythink.core.api.ATAdInfo;

/** A loaded native ad: rendered as the plain ad view; impressed when rendered; its close button removes it. */
public class NativeAd {
    private final ATAdInfo info;
    private ATNativeEventListener listener;
    private ATNativeAdView container;

    NativeAd(ATAdInfo info) {
        this.info = info;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    /** Renders the ad into the container (a self-render view is not needed: the stand-in draws its own). */
    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        container = view;
        view.removeAllViews();
        view.addView(com.anythink.core.api.StandInAdService.adView(view.getContext(), info,
                () -> { if (listener != null) listener.onAdClicked(view, info); },
                this::destory), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        if (listener != null) listener.onAdImpressed(view, info);
    }

    public void destory() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }
}
