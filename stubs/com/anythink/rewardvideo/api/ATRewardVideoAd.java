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

/**
 * Shows as a full-screen plain ad whose video plays {@link #VIDEO_MS}: play start, then play end and the reward
 * when it has played; closing earlier ends it without the reward.
 */
public class ATRewardVideoAd {
    public static final long VIDEO_MS = 15_000;
    private final String placementId;
    private ATRewardVideoListener listener;
    private ATAdSourceStatusListener sources;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        this.sources = listener;
    }

    public void load() {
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
        return StandInAdService.isReady(placementId);
    }

    public ATAdStatusInfo checkAdStatus() {
        return StandInAdService.status(placementId);
    }

    public void show(Activity activity) {
        show(activity, null);
    }

    public void show(Activity activity, String scenario) {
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
