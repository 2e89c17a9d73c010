/*
 * Reuses the standard video screen but swaps its VideoAdController for a SkipCountdown. Because
 * startCountdown is overridden, the base controller field stays null here. So every base method
 * that used that field (labels, close click, pause, resume and stop) is overridden to talk to the
 * countdown instead. Countdown progress and its end only refresh the button text.
 */
package com.tapsdk.tapad.stub.activity;

import android.util.Pair;

import com.tapsdk.tapad.AdRequest;

import ad.download.StopEvent;
import ad.download.VideoAdController;
import ad.loader.SkipCountdown;

/**
 * An interstitial's video screen for a portrait ad: no reward, a {@link SkipCountdown} over the video's
 * length; the ad may be skipped at once and is closed once the countdown has ended.
 */
public class Stub_Interstitial_Portrait_Activity extends Stub_Standard_Portrait_Activity implements SkipCountdown.Callback {
    private SkipCountdown skipCountdown;

    @Override
    protected void startCountdown(long duration, AdRequest request) {
        skipCountdown = new SkipCountdown(this, this, duration, adInfo);
        skipCountdown.handleEvent(new VideoAdController.VideoAdStartEvent());
    }

    @Override
    protected Pair<String, String> labels() {
        return skipCountdown.getSkipLabel();
    }

    /**
     * Always finishes the screen; the skip is reported only while the countdown is in its
     * SKIPPABLE state.
     */
    @Override
    protected void onCloseClick() {
        if (skipCountdown.getState() == SkipCountdown.SkipState.SKIPPABLE && listener != null) {
            listener.onSkippedVideo();
        }
        finish();
    }

    @Override
    protected void pauseCountdown() {
        skipCountdown.handleEvent(new VideoAdController.VideoAdPauseEvent());
    }

    @Override
    protected void resumeCountdown() {
        skipCountdown.handleEvent(new VideoAdController.VideoAdStartEvent());
    }

    @Override
    protected void stopCountdown() {
        skipCountdown.handleEvent(new VideoAdController.VideoAdReleaseEvent());
        skipCountdown.handleEvent(new StopEvent());
    }

    @Override
    public void onProgress(long position) {
        updateLabels();
    }

    @Override
    public void onEnd(long remaining) {
        updateLabels();
    }

    /**
     * Empty, because the base onCreate already tells the listener about the show and onDestroy
     * tells it about the close.
     */
    @Override
    public void onShow() {
    }

    @Override
    public void onClose() {
    }
}
