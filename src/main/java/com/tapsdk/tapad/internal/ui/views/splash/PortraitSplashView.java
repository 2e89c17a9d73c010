/*
 * Portrait splash that, once resetExpectedAspectRatio got two positive values, forces its height
 * from the measured width by that ratio; before that it measures like the landscape splash.
 */
package com.tapsdk.tapad.internal.ui.views.splash;

import android.app.Activity;

/** A splash for a portrait ad, as tall as the width and the app's accepted aspect ratio give. */
public class PortraitSplashView extends LandscapeSplashView {
    private int expectedWidth;
    private int expectedHeight;

    public PortraitSplashView(Activity activity) {
        super(activity);
    }

    public void resetExpectedAspectRatio(int width, int height) {
        expectedWidth = width;
        expectedHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expectedWidth > 0 && expectedHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer math truncates: width 1080 at 9:16 gives 1080 * 16 / 9 = 1920, width 1000
            // gives 1777.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * expectedHeight / expectedWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
