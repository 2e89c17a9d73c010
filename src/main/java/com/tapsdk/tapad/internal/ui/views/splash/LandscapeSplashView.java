/*
 * Full-screen splash whose countdown is tied to the window: attaching starts it with the current
 * ad and detaching stops it. config must therefore run before the view is attached, or the
 * countdown starts with a null ad. Each tick rewrites the skip label; the countdown's end or a tap
 * on the label removes the view from its parent, which detaches it and so stops the countdown.
 */
package com.tapsdk.tapad.internal.ui.views.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tapsdk.tapad.TapSplashAd;
import com.tapsdk.tapad.internal.ui.views.AdMaterialView;
import com.tapsdk.tapad.model.entities.AdInfo;

import ad.download.SplashCountdownController;
import ad.download.StopEvent;

/**
 * A full-screen splash for a landscape ad. While shown it runs the splash countdown, its label on a skip
 * control; a skip or the countdown's end removes the splash.
 */
public class LandscapeSplashView extends AdMaterialView {
    protected TapSplashAd.AdInteractionListener interactionListener;
    private final Activity activity;
    private final TextView skipView;
    /**
     * Field initializers run before the constructor body, so the countdown exists when the
     * constructor first calls showCountdown.
     */
    private final SplashCountdownController countdown = new SplashCountdownController(new SplashCountdownController.SplashCountdownListener() {
        @Override
        public void onCountdownTick(long remainingMillis) {
            showCountdown();
        }

        @Override
        public void onCountdownFinished() {
            close();
        }

        @Override
        public void onError(int code, String msg) {
        }
    });

    public LandscapeSplashView(Activity activity) {
        super(activity);
        this.activity = activity;
        skipView = new TextView(activity);
        skipView.setBackgroundColor(0x99000000);
        skipView.setTextColor(0xFFFFFFFF);
        skipView.setPadding(24, 12, 24, 12);
        // Sets the label once before the countdown starts, so the skip control has text before the
        // first tick.
        showCountdown();
        skipView.setOnClickListener(v -> close());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_END);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(skipView, params);
    }

    public void config(AdInfo adInfo, TapSplashAd.AdInteractionListener listener) {
        this.interactionListener = listener;
        // Full-height picture; the null controller lets showAd give a download ad its own.
        imageView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        showAd(activity, adInfo, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        countdown.onEvent(new SplashCountdownController.SplashCountdownEvent(adInfo));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps a removed splash from ticking on and calling close again.
        countdown.onEvent(new StopEvent());
        super.onDetachedFromWindow();
    }

    private void showCountdown() {
        skipView.setText(countdown.getCountdownLabel() + " 跳过");
    }

    private void close() {
        // A second close, such as a skip after the countdown has ended, finds no parent and does
        // nothing.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
