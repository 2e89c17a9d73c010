// Stand-in for the TopOn (AnyThink) ad SDK: a plain ad service (see core.api.StandInAdService).
package com.anythink.interstitial.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAdService;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;

/** Shows as a full-screen plain ad: shown, video start, click, then video end and close on its close button. */
public class ATInterstitial {
    private final Context context;
    private final String placementId;
    private ATInterstitialListener listener;
    private ATAdSourceStatusListener sources;

    public ATInterstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        this.sources = listener;
    }

    public void load() {
        if (StandInAdService.isCustom(placementId)) {
            StandInAdService.loadCustom(context, placementId, "Interstitial", sources, new StandInAdService.CustomCallback() {
                @Override
                public void loaded(StandInAdService.Loaded loaded) {
                    if (listener != null) listener.onInterstitialAdLoaded();
                }

                @Override
                public void failed(AdError error) {
                    if (listener != null) listener.onInterstitialAdLoadFail(error);
                }
            });
            return;
        }
        StandInAdService.load(placementId, "Interstitial", sources, new StandInAdService.LoadCallback() {
            @Override
            public void filled(ATAdInfo info) {
                if (listener != null) listener.onInterstitialAdLoaded();
            }

            @Override
            public void failed(AdError error) {
                if (listener != null) listener.onInterstitialAdLoadFail(error);
            }
        });
    }

    public boolean isAdReady() {
        StandInAdService.Loaded loaded = StandInAdService.loaded(placementId);
        return loaded != null ? ((CustomInterstitialAdapter) loaded.adapter).isAdReady() : StandInAdService.isReady(placementId);
    }

    public ATAdStatusInfo checkAdStatus() {
        return StandInAdService.status(placementId);
    }

    public void show(Activity activity) {
        show(activity, null);
    }

    /**
     * scenario is ignored here; the real SDK records the show under that scenario.
     */
    public void show(Activity activity, String scenario) {
        StandInAdService.Loaded loaded = StandInAdService.takeLoaded(placementId);
        if (loaded != null) {
            CustomInterstitialAdapter adapter = (CustomInterstitialAdapter) loaded.adapter;
            adapter.setImpressListener(new CustomInterstitialEventListener() {
                @Override
                public void onInterstitialAdShow() {
                    if (listener != null) listener.onInterstitialAdShow(loaded.info);
                }

                @Override
                public void onInterstitialAdClicked() {
                    if (listener != null) listener.onInterstitialAdClicked(loaded.info);
                }

                @Override
                public void onInterstitialAdClose() {
                    adapter.destory();
                    if (listener != null) listener.onInterstitialAdClose(loaded.info);
                }

                @Override
                public void onInterstitialAdVideoEnd() {
                    if (listener != null) listener.onInterstitialAdVideoEnd(loaded.info);
                }
            });
            adapter.show(activity);
            return;
        }
        ATAdInfo info = StandInAdService.take(placementId);
        if (info == null) {
            if (listener != null) listener.onInterstitialAdVideoError(new AdError("4005", "no ad ready to show"));
            return;
        }
        Dialog[] shown = new Dialog[1];
        shown[0] = StandInAdService.fullScreen(activity, StandInAdService.adView(activity, info,
                () -> { if (listener != null) listener.onInterstitialAdClicked(info); },
                () -> {
                    shown[0].dismiss();
                    if (listener != null) {
                        listener.onInterstitialAdVideoEnd(info);
                        listener.onInterstitialAdClose(info);
                    }
                }));
        if (listener != null) {
            listener.onInterstitialAdShow(info);
            listener.onInterstitialAdVideoStart(info);
        }
    }
}
