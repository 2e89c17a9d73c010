/*
 * Declares a factory for a network's reward and interstitial ads. Each product is an AdWrapper
 * that holds the ad object with the luck id and placement it was made for. Subclasses supply load,
 * show, isLoading and isReady, so a caller can check readiness before show without knowing the
 * network.
 */
package com.talrevo.luck.ads;

import android.app.Activity;
import android.content.Context;

import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.rewardvideo.api.ATRewardVideoAd;

/**
 * Makes the ad objects of a network, each in a wrapper that loads, shows and tells its state.
 */
public abstract class AdManagerBase {

    public abstract AdWrapper<ATRewardVideoAd> createReward(Context context, String luckId, String placementId);

    public abstract AdWrapper<ATInterstitial> createInterstitial(Context context, String luckId, String placementId);

    /**
     * The ad, luck id and placement id are fixed at construction; only the state methods differ
     * per subclass.
     */
    public abstract static class AdWrapper<T> {
        private final T ad;
        private final String luckId;
        private final String placementId;

        public AdWrapper(T ad, String luckId, String placementId) {
            this.ad = ad;
            this.luckId = luckId;
            this.placementId = placementId;
        }

        public T getAd() {
            return ad;
        }

        public String getLuckId() {
            return luckId;
        }

        public String getPlacementId() {
            return placementId;
        }

        public abstract void load();

        public abstract boolean isLoading();

        /**
         * Takes the activity to show on and a scenario text, both handed to the subclass as given.
         */
        public abstract void show(Activity activity, String scenario);

        public abstract boolean isReady();
    }
}
