package com.tapsdk.tapad.internal.ui.views.splash;

import android.app.Activity;

import com.tapsdk.tapad.TapSplashAd;
import com.tapsdk.tapad.internal.ui.views.AdMaterialView;
import com.tapsdk.tapad.model.entities.AdInfo;

/** A full-screen splash for a landscape ad. */
public class LandscapeSplashView extends AdMaterialView {
    protected TapSplashAd.AdInteractionListener interactionListener;
    private final Activity activity;

    public LandscapeSplashView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void config(AdInfo adInfo, TapSplashAd.AdInteractionListener listener) {
        this.interactionListener = listener;
        imageView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        showAd(activity, adInfo, null);
    }
}
