/*
 * Public contract of a loaded reward video: showRewardVideoAd plays it for an activity, and the
 * listener hears its show, click, close, completion, error, skip and reward verification; dispose
 * frees it and the win and loss methods report bidding results as maps.
 */
package com.tapsdk.tapad;

import android.app.Activity;

import java.util.Map;

/** A loaded reward video, played in its own activity. */
public interface TapRewardVideoAd {

    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);

    void dispose();

    Map<String, Object> getMediaExtraInfo();

    void sendWinNotification(Map<String, Object> winnerInfo);

    void sendLossNotification(Map<String, Object> lossInfo);
}
