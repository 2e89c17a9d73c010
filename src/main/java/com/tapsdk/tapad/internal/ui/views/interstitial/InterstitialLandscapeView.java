/*
 * Landscape interstitial that only inherits InterstitialPortraitView, so it renders the same
 * full-height, center-cropped picture and shares its shake and click handling.
 */
package com.tapsdk.tapad.internal.ui.views.interstitial;

import android.content.Context;
import android.util.AttributeSet;

/** A half-screen landscape interstitial. */
public class InterstitialLandscapeView extends InterstitialPortraitView {
    public InterstitialLandscapeView(Context context) {
        super(context);
    }

    public InterstitialLandscapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
