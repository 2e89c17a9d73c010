/*
 * Banner for portrait ads that takes its ad at construction; the view gets no click listener until
 * render calls showAd.
 */
package com.tapsdk.tapad.internal.ui.views.banner;

import android.app.Activity;

import com.tapsdk.tapad.model.entities.AdInfo;

/** A banner for a portrait ad. */
public class PortraitBannerView extends LandscapeBannerView {
    public PortraitBannerView(Activity activity, AdInfo adInfo) {
        super(activity);
        this.adInfo = adInfo;
    }
}
