/*
 * Loads a TopOn rewarded video for luckId, shows it once loaded unless isPreload is set, and
 * reports every stage through yPostListener. A single listener field handles all ad events. The
 * rewarded flag records whether onReward fired during the current show; on close it becomes
 * onRewardComplete or onRewardNoComplete, followed by onAdDismiss. A load failure, a play failure
 * and a close all end in onRecycle, which detaches the listener and drops the ad, so the next show
 * needs a new onLoad.
 */
package ads.standard.banner;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.talrevo.luck.listener.YBaseParams;

import ad.info.factory.AdInfoFactory;

/**
 * The reward video source on TopOn: shows the ad once loaded; on close it reports whether the reward was
 * earned (complete) or not.
 */
public class RewardSource extends YBaseParams {
    private ATRewardVideoAd rewardVideoAd;
    /**
     * Reset to false at each show, set by onReward, and read only when the ad closes.
     */
    private boolean rewarded;

    @Override
    public void onLoad() {
        yPostListener.onRequest(luckId);
        rewardVideoAd = new ATRewardVideoAd(activity, luckId);
        // Listeners are attached before the ready check, so an ad that is already cached goes
        // through the same loaded path.
        rewardVideoAd.setAdSourceStatusListener(sourceStatusForwarder);
        rewardVideoAd.setAdListener(listener);
        // An ad that is already ready skips load, and success is reported at once by calling the
        // listener directly.
        if (rewardVideoAd.isAdReady()) {
            listener.onRewardedVideoAdLoaded();
        } else {
            rewardVideoAd.load();
        }
    }

    @Override
    public void onShow() {
        // Does nothing before onLoad or after a recycle, because the ad is null then.
        if (rewardVideoAd != null) {
            // Cleared before showing, so a reward from an earlier play cannot mark this one
            // complete.
            rewarded = false;
            rewardVideoAd.show(activity);
        }
    }

    @Override
    public void onRecycle() {
        if (rewardVideoAd != null) {
            rewardVideoAd.setAdListener(null);
            rewardVideoAd = null;
        }
        super.onRecycle();
    }

    /**
     * Created with the instance but attached to the ad only in onLoad.
     */
    private final ATRewardVideoListener listener = new ATRewardVideoListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            yPostListener.onAdLoadSuccess(luckId);
            if (!isPreload) {
                onShow();
            }
        }

        @Override
        public void onRewardedVideoAdFailed(AdError adError) {
            yPostListener.onAdLoadFail(luckId, adError);
            onRecycle();
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
            yPostListener.onAdShow(AdInfoFactory.Companion.create(luckId, adInfo));
        }

        // The end of play is not reported; completion is judged at close from the rewarded flag.
        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo adInfo) {
            yPostListener.onFail(AdInfoFactory.Companion.toYAdError(luckId, adError), AdInfoFactory.Companion.create(luckId, adInfo));
            onRecycle();
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
            // Example: if onReward fired and the user then closed the ad, this gives
            // onRewardComplete; closing before any reward gives onRewardNoComplete. Either way,
            // onAdDismiss follows.
            if (rewarded) {
                yPostListener.onRewardComplete(AdInfoFactory.Companion.create(luckId, adInfo));
            } else {
                yPostListener.onRewardNoComplete(AdInfoFactory.Companion.create(luckId, adInfo));
            }
            yPostListener.onAdDismiss(AdInfoFactory.Companion.create(luckId, adInfo));
            // Recycling on close means this instance cannot show again without a new onLoad.
            onRecycle();
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
            yPostListener.onAdClick(AdInfoFactory.Companion.create(luckId, adInfo));
        }

        @Override
        public void onReward(ATAdInfo adInfo) {
            rewarded = true;
            yPostListener.onReward(luckId, adInfo);
        }
    };
}
