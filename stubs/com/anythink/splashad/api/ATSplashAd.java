// Stand-in for the TopOn (AnyThink) ad SDK: a plain ad service (see core.api.StandInAdService).
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAdService;
import java.util.Map;

/** A splash ad shown in the app's container; its close button skips it (dismissed). */
public class ATSplashAd {
    private final String placementId;
    private final ATSplashAdListener listener;
    private ATAdSourceStatusListener sources;
    private ViewGroup container;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this(context, placementId, listener, 5000, "");
    }

    /**
     * The context, fetch timeout and default source config are ignored here, so this class never
     * calls onAdLoadTimeout, while the TopOn SDK stops the fetch once the timeout passes.
     */
    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int fetchAdTimeout, String defaultAdSourceConfig) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        this.sources = listener;
    }

    /** Extra settings of the load (the container size); the plain ad fills the container whatever they are. */
    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    /** Records that the app reached the splash scenario; the stand-in keeps no statistics. */
    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public boolean isAdReady() {
        return StandInAdService.isReady(placementId);
    }

    public void loadAd() {
        StandInAdService.load(placementId, "Splash", sources, new StandInAdService.LoadCallback() {
            @Override
            public void filled(ATAdInfo info) {
                if (listener != null) listener.onAdLoaded(false);
            }

            @Override
            public void failed(AdError error) {
                if (listener != null) listener.onNoAdError(error);
            }
        });
    }

    public void show(Activity activity, ViewGroup viewGroup) {
        ATAdInfo info = StandInAdService.take(placementId);
        if (info == null) {
            return;
        }
        container = viewGroup;
        viewGroup.addView(StandInAdService.adView(activity, info,
                () -> { if (listener != null) listener.onAdClick(info); },
                () -> {
                    viewGroup.removeAllViews();
                    if (listener != null) listener.onAdDismiss(info, new ATSplashAdExtraInfo());
                }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onAdShow(info);
    }

    public void onDestory() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }
}
