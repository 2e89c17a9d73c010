/*
 * Public contract of a loaded feed ad: the app places the view from getAdView in its own list,
 * hears onAdShow through the listener, frees the ad with dispose and reports bidding wins or
 * losses as maps.
 */
package com.tapsdk.tapad;

import android.view.View;

import java.util.Map;

/** A loaded feed ad. */
public interface TapFeedAd {

    /** What happens to a feed ad the app shows. */
    interface AdInteractionListener {
        void onAdShow(TapFeedAd ad);
    }

    /** The ad's view, for the app to place in its feed. */
    View getAdView();

    void setInteractionListener(AdInteractionListener listener);

    void dispose();

    Map<String, Object> getMediaExtraInfo();

    void sendWinNotification(Map<String, Object> winnerInfo);

    void sendLossNotification(Map<String, Object> lossInfo);
}
