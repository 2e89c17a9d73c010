// Stand-in for the TopOn (AnyThink) ad SDK: a plain ad service (see core.api.StandInAdService).
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAdService;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;

/**
 * Shows as a full-screen plain ad whose video plays {@link #VIDEO_MS}: play start, then play end and the reward
 * when it has played; closing earlier ends it without the reward.
 */
public class ATRewardVideoAd {
    public static final long VIDEO_MS = 15_000;
    private final Context context;
    private final String placementId;
    private ATRewardVideoListener listener;
    private ATAdSourceStatusListener sources;

    public ATRewardVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        this.sources = listener;
    }

    public void load() {
        if (StandInAdService.isCustom(placementId)) {
            StandInAdService.loadCustom(context, placementId, "RewardedVideo", sources, new StandInAdService.CustomCallback() {
                @Override
                public void loaded(StandInAdService.Loaded loaded) {
                    if (listener != null) listener.onRewardedVideoAdLoaded();
                }

                @Override
                public void failed(AdError error) {
                    if (listener != null) listener.onRewardedVideoAdFailed(error);
                }
            });
            return;
        }
        StandInAdService.load(placementId, "RewardedVideo", sources, new StandInAdService.LoadCallback() {
            @Override
            public void filled(ATAdInfo info) {
                if (listener != null) listener.onRewardedVideoAdLoaded();
            }

            @Override
            public void failed(AdError error) {
                if (listener != null) listener.onRewardedVideoAdFailed(error);
            }
        });
    }

    public boolean isAdReady() {
        StandInAdService.Loaded loaded = StandInAdService.loaded(placementId);
        return loaded != null ? ((CustomRewardVideoAdapter) loaded.adapter).isAdReady() : StandInAdService.isReady(placementId);
    }

    public ATAdStatusInfo checkAdStatus() {
        return StandInAdService.status(placementId);
    }

    public void show(Activity activity) {
        show(activity, null);
    }

    /**
     * The scenario is ignored here, while the TopOn SDK counts the show under it.
     */
    public void show(Activity activity, String scenario) {
        StandInAdService.Loaded loaded = StandInAdService.takeLoaded(placementId);
        if (loaded != null) {
            CustomRewardVideoAdapter adapter = (CustomRewardVideoAdapter) loaded.adapter;
            adapter.setImpressionListener(new CustomRewardedVideoEventListener() {
                @Override
                public void onRewardedVideoAdPlayStart() {
                    if (listener != null) listener.onRewardedVideoAdPlayStart(loaded.info);
                }

                @Override
                public void onRewardedVideoAdPlayClicked() {
                    if (listener != null) listener.onRewardedVideoAdPlayClicked(loaded.info);
                }

                @Override
                public void onReward() {
                    if (listener != null) {
                        listener.onRewardedVideoAdPlayEnd(loaded.info);
                        listener.onReward(loaded.info);
                    }
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    adapter.destory();
                    if (listener != null) listener.onRewardedVideoAdClosed(loaded.info);
                }
            });
            adapter.show(activity);
            return;
        }
        ATAdInfo info = StandInAdService.take(placementId);
        if (info == null) {
            if (listener != null) listener.onRewardedVideoAdPlayFailed(new AdError("4005", "no ad ready to show"), null);
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        Runnable played = () -> {
            if (listener != null) {
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onReward(info);
            }
        };
        Dialog[] shown = new Dialog[1];
        shown[0] = StandInAdService.fullScreen(activity, StandInAdService.adView(activity, info,
                () -> { if (listener != null) listener.onRewardedVideoAdPlayClicked(info); },
                () -> {
                    main.removeCallbacks(played);
                    shown[0].dismiss();
                    if (listener != null) listener.onRewardedVideoAdClosed(info);
                }));
        if (listener != null) listener.onRewardedVideoAdPlayStart(info);
        main.postDelayed(played, VIDEO_MS);
    }
}
