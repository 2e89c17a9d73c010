/*
 * Public contract of a loaded splash: the app gets its view for an activity or calls show, removes
 * the view with destroyView, frees the ad with dispose and reports bidding wins or losses as maps.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;

import java.util.Map;

/** A loaded splash: its view for an activity, valid until its expiration time. */
public interface TapSplashAd {

    /** What the splash view reports. */
    interface AdInteractionListener {
    }

    void setSplashInteractionListener(AdInteractionListener listener);

    long getExpirationTimestamp();

    View getSplashView(Activity activity);

    void destroyView();

    void show(Activity activity);

    void dispose();

    Map<String, Object> getMediaExtraInfo();

    void sendWinNotification(Map<String, Object> winnerInfo);

    void sendLossNotification(Map<String, Object> lossInfo);
}
