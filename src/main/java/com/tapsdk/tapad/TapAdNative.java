/*
 * Loader interface of the embedded ad SDK. Each load method takes an AdRequest and the listener
 * for its ad kind. That listener gets either the loaded ad or onError with a code and a message.
 * Reward video has a second callback, onRewardVideoCached. The loader also has pause, resume and
 * dispose for its lifecycle, and a call that reports a lost bid.
 */
package com.tapsdk.tapad;

import java.util.List;
import java.util.Map;

/**
 * The embedded ad SDK's loader: each load reports its ad, or an error code and message, to its
 * listener.
 */
public interface TapAdNative {

    interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TapBannerAd bannerAd);
    }

    interface FeedAdListener {
        void onError(int code, String message);

        /**
         * Feed loads hand back a list, which can hold several ads.
         */
        void onFeedAdLoad(List<TapFeedAd> feedAds);
    }

    interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TapSplashAd splashAd);
    }

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TapRewardVideoAd rewardVideoAd);

        /**
         * A separate signal from onRewardVideoAdLoad, sent when the video itself is cached.
         */
        void onRewardVideoCached(TapRewardVideoAd rewardVideoAd);
    }

    interface InterstitialAdListener {
        void onError(int code, String message);

        void onInterstitialAdLoad(TapInterstitialAd interstitialAd);
    }

    int canSwitchPassiveConnection();

    void loadBannerAd(AdRequest request, BannerAdListener listener);

    void loadFeedAd(AdRequest request, FeedAdListener listener);

    /**
     * Overload that also takes an int type.
     */
    void loadFeedAd(AdRequest request, int type, FeedAdListener listener);

    void loadSplashAd(AdRequest request, SplashAdListener listener);

    void loadRewardVideoAd(AdRequest request, RewardVideoAdListener listener);

    void loadInterstitialAd(AdRequest request, InterstitialAdListener listener);

    /**
     * Reports a lost bid with its result text and a map of extra values.
     */
    void sendLossNotification(String bidResult, Map<String, Object> extra);

    void dispose();

    void pause();

    void resume();
}
