// Stand-in for the TopOn (AnyThink) ad SDK: a plain ad service (see core.api.StandInAdService).
package com.anythink.banner.api;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAdService;

/** A banner: loaded, then shown in this view (the plain ad view); its close button closes it. */
public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;
    private ATAdSourceStatusListener sources;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        this.sources = listener;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandInAdService.load(placementId, "Banner", sources, new StandInAdService.LoadCallback() {
            @Override
            public void filled(ATAdInfo info) {
                if (listener != null) listener.onBannerLoaded();
                StandInAdService.take(placementId);
                // This stub adds its own plain view, a box 150 pixels high with a close button,
                // whereas the real SDK renders the ad network's banner creative in this view.
                addView(StandInAdService.adView(getContext(), info,
                        () -> { if (listener != null) listener.onBannerClicked(info); },
                        () -> {
                            removeAllViews();
                            if (listener != null) listener.onBannerClose(info);
                        }), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
                if (listener != null) listener.onBannerShow(info);
            }

            @Override
            public void failed(AdError error) {
                if (listener != null) listener.onBannerFailed(error);
            }
        });
    }

    public void destroy() {
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
