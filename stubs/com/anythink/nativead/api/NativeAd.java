// Stand-in for the TopOn (AnyThink) ad SDK: a plain ad service (see core.api.StandInAdService).
package com.anythink.nativead.api;

import android.view.View;
import android.view.ViewGroup;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAdService;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

/**
 * A loaded native ad: rendered as the plain ad view, impressed when rendered, its close button removes it. A custom
 * network's express ad draws its own view and tells its events; another is drawn as the plain view.
 */
public class NativeAd {
    private final ATAdInfo info;
    private final StandInAdService.Loaded custom;
    private ATNativeEventListener listener;
    private ATNativeAdView container;

    NativeAd(ATAdInfo info, StandInAdService.Loaded custom) {
        this.info = info;
        this.custom = custom;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    /** Renders the ad into the container (a self-render view is not needed: the stand-in draws its own). */
    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        container = view;
        view.removeAllViews();
        CustomNativeAd ad = custom == null ? null : (CustomNativeAd) custom.ad;
        if (ad != null) {
            ad.setEventListener(new CustomNativeAd.EventListener() {
                public void onImpressed() { if (listener != null) listener.onAdImpressed(view, info); }
                public void onClicked() { if (listener != null) listener.onAdClicked(view, info); }
                public void onDislike() { destory(); }
                public void onVideoStart() { if (listener != null) listener.onAdVideoStart(view); }
                public void onVideoEnd() { if (listener != null) listener.onAdVideoEnd(view); }
                public void onVideoFail(String code, String msg) { }
            });
            if (ad.isNativeExpress()) {
                view.addView(ad.getAdMediaView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                return;
            }
            view.addView(StandInAdService.adView(view.getContext(), info, ad::notifyAdClicked, this::destory),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
            ad.notifyAdImpression();
            return;
        }
        view.addView(StandInAdService.adView(view.getContext(), info,
                () -> { if (listener != null) listener.onAdClicked(view, info); },
                this::destory), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        if (listener != null) listener.onAdImpressed(view, info);
    }

    public void destory() {
        if (custom != null) {
            custom.adapter.destory();
        }
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }
}
