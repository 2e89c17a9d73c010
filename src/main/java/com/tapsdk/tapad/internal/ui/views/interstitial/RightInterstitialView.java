/*
 * Side banner for a landscape interstitial that adds nothing to BottomInterstitialView; its
 * render, shake trigger and destroy behave the same.
 */
package com.tapsdk.tapad.internal.ui.views.interstitial;

import android.content.Context;
import android.util.AttributeSet;

/** The banner beside a landscape interstitial. */
public class RightInterstitialView extends BottomInterstitialView {
    public RightInterstitialView(Context context) {
        super(context);
    }

    public RightInterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
