/*
 * Public contract of a loaded interstitial: the app sets a listener for show, close and error
 * events, calls show on an activity, frees the ad with dispose and reports bidding wins or losses
 * as maps.
 */
package com.tapsdk.tapad;

import android.app.Activity;

import java.util.Map;

/** A loaded interstitial, shown over an activity. */
public interface TapInterstitialAd {

    interface InterstitialAdInteractionListener {
        void onAdShow();

        void onAdClose();

        void onAdError();
    }

    void setInteractionListener(InterstitialAdInteractionListener listener);

    void show(Activity activity);

    void dispose();

    Map<String, Object> getMediaExtraInfo();

    void sendWinNotification(Map<String, Object> winnerInfo);

    void sendLossNotification(Map<String, Object> lossInfo);
}
