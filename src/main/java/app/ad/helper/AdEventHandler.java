/*
 * Empty ad load and show callbacks that subclasses override selectively.
 */
package app.ad.helper;

import com.talrevo.base.mode.YATAdInfo;

public abstract class AdEventHandler {
    public void onAdLoaded(String adPlaceID) {
    }

    public void onAdShown(String adPlaceID, YATAdInfo adInfo) {
    }

}
