/*
 * Interstitial panel whose render stores the interstitial listener, makes the picture fill the
 * panel with center cropping, then runs the inherited banner render, which calls showAd.
 */
package com.tapsdk.tapad.internal.ui.views.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.tapsdk.tapad.TapInterstitialAd;
import com.tapsdk.tapad.model.entities.AdInfo;

import ad.download.AdDownloadController;

/** A half-screen portrait interstitial. */
public class InterstitialPortraitView extends BottomInterstitialView {
    protected TapInterstitialAd.InterstitialAdInteractionListener interactionListener;

    public InterstitialPortraitView(Context context) {
        super(context);
    }

    public InterstitialPortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void render(Activity activity, AdInfo adInfo, AdDownloadController downloadController,
                       TapInterstitialAd.InterstitialAdInteractionListener listener) {
        this.interactionListener = listener;
        // getLayoutParams is non-null because the base constructor already added the image view
        // with its params.
        imageView.getLayoutParams().height = LayoutParams.MATCH_PARENT; // the picture fills the panel
        imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        render(activity, adInfo, downloadController);
    }
}
