/*
 * Banner view on top of AdMaterialView: render stores the banner listener and passes the ad and
 * controller to showAd, which sets the picture and the click action.
 */
package com.tapsdk.tapad.internal.ui.views.banner;

import android.app.Activity;

import com.tapsdk.tapad.TapBannerAd;
import com.tapsdk.tapad.internal.ui.views.AdMaterialView;
import com.tapsdk.tapad.model.entities.AdInfo;

import ad.download.AdDownloadController;

/** A banner for a landscape ad. */
public class LandscapeBannerView extends AdMaterialView {
    protected TapBannerAd.BannerInteractionListener interactionListener;

    public LandscapeBannerView(Activity activity) {
        super(activity);
    }

    public void render(Activity activity, AdInfo adInfo, AdDownloadController downloadController,
                       TapBannerAd.BannerInteractionListener listener, boolean autoPlay) {
        // BannerInteractionListener declares no methods, so the listener is only kept in this
        // field.
        this.interactionListener = listener;
        showAd(activity, adInfo, downloadController);
    }
}
