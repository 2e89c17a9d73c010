/*
 * Public contract of a loaded banner: the app takes its view or lets show place it on an activity,
 * sets a listener, frees the ad with dispose and reports bidding wins or losses as maps.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;

import java.util.Map;

/** A loaded banner: its view, shown at the top (gravity 0) or bottom of an activity. */
public interface TapBannerAd {

    /** What the banner's view reports. */
    interface BannerInteractionListener {
    }

    View getBannerView();

    void setBannerInteractionListener(BannerInteractionListener listener);

    void show(Activity activity, int gravity, int margin);

    void dispose();

    Map<String, Object> getMediaExtraInfo();

    void sendWinNotification(Map<String, Object> winnerInfo);

    void sendLossNotification(Map<String, Object> lossInfo);
}
