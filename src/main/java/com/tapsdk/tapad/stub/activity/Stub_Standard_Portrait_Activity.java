/*
 * onCreate builds the screen in code and plays the first video of the ad's material. It then
 * starts the countdown, sets the button text and reports the show. The countdown's reward tick,
 * reward completion and skip tick callbacks all end in updateLabels. onPause, onResume and
 * onDestroy drive the countdown through pauseCountdown, resumeCountdown and stopCountdown. A
 * subclass that overrides startCountdown must override those hooks, labels() and onCloseClick
 * together, since all of them read what startCountdown made.
 */
package com.tapsdk.tapad.stub.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.tapsdk.tapad.AdRequest;
import app.util.OutsideServer;
import ad.loader.AdSdk;
import com.tapsdk.tapad.model.entities.AdInfo;

import ad.download.AdListenerRegistry;
import ad.download.StopEvent;
import ad.download.VideoAdController;

/**
 * The SDK's full-screen video ad screen. It reads the ad ("data"), the request ("request") and the
 * listener's id ("c_id"), plays the ad's video with a {@link VideoAdController} running its reward and skip
 * timers, and reports show, completion, reward, skip and close to the listener. Its button shows the
 * countdown and closes the screen once the ad may be skipped or its countdown has ended.
 */
public class Stub_Standard_Portrait_Activity extends Activity implements VideoAdController.VideoAdListener {
    /**
     * May be null when the registry has no listener for the id, which is why every report checks
     * it first.
     */
    protected AdListenerRegistry.AdListener listener;
    protected AdInfo adInfo;
    /**
     * Set only by this class's startCountdown, so it stays null in subclasses that override that
     * method.
     */
    protected VideoAdController controller;
    protected Button closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        adInfo = extras.getParcelable("data");
        AdRequest request = extras.getParcelable("request");
        listener = AdListenerRegistry.getListener(extras.getInt("c_id"));
        FrameLayout root = new FrameLayout(this);
        VideoView videoView = new VideoView(this);
        root.addView(videoView);
        closeButton = new Button(this);
        root.addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        closeButton.setOnClickListener(v -> onCloseClick());
        videoView.setOnCompletionListener(mp -> {
            if (listener != null) {
                listener.onVideoComplete();
            }
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (listener != null) {
                listener.onVideoError();
            }
            // Returning true marks the error as handled, so VideoView shows no error dialog and
            // the completion listener does not also fire.
            return true;
        });
        videoView.setVideoPath(OutsideServer.url(adInfo.materialInfo.videoInfoList.get(0).videoUrl));
        videoView.start();
        // The first video entry's duration is scaled by 1000 into the countdown length, e.g. 15
        // becomes 15000.
        startCountdown(adInfo.materialInfo.videoInfoList.get(0).duration * 1000L, request);
        // Must follow startCountdown, since labels() reads the controller or countdown that call
        // creates.
        updateLabels();
        if (listener != null) {
            listener.onAdShow();
        }
    }

    /** The reward countdown over the video's length. */
    protected void startCountdown(long duration, AdRequest request) {
        controller = new VideoAdController(this, this, duration, request, adInfo, AdSdk.getConfig());
        controller.onEvent(new VideoAdController.VideoAdStartEvent());
    }

    protected Pair<String, String> labels() {
        return controller.getButtonLabels();
    }

    /** Skips once the ad may be skipped, closes once its countdown has ended; else the button does nothing. */
    protected void onCloseClick() {
        VideoAdController.PlayState state = controller.getState();
        if (state == VideoAdController.PlayState.SKIPPABLE || state == VideoAdController.PlayState.SKIPPABLE_REWARDED) {
            if (listener != null) {
                listener.onSkippedVideo();
            }
            finish();
        } else if (state == VideoAdController.PlayState.END) {
            finish();
        }
    }

    protected void pauseCountdown() {
        controller.onEvent(new VideoAdController.VideoAdPauseEvent());
    }

    /** Goes on from the time left; nothing while the countdown runs. */
    protected void resumeCountdown() {
        controller.onEvent(new VideoAdController.VideoAdStartEvent());
    }

    protected void stopCountdown() {
        controller.onEvent(new StopEvent());
    }

    protected void updateLabels() {
        Pair<String, String> labels = labels();
        // An empty first label shows the second alone; otherwise both are joined with a space,
        // e.g. ("A", "B") shows "A B" and ("", "B") shows "B".
        closeButton.setText(labels.first.isEmpty() ? labels.second : labels.first + " " + labels.second);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, sending a second start event to the countdown
        // started there.
        resumeCountdown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseCountdown();
    }

    @Override
    protected void onDestroy() {
        // The countdown stops before the listener hears the close and before the activity is torn
        // down.
        stopCountdown();
        if (listener != null) {
            listener.onAdClose();
        }
        super.onDestroy();
    }

    @Override
    public void onRewardTick(long remainingMillis) {
        updateLabels();
    }

    @Override
    public void onRewardCompleted() {
        updateLabels();
    }

    @Override
    public void onRewardReached() {
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
        if (listener != null) {
            listener.onRewardVerify(rewardVerify, rewardAmount, rewardName, code, msg);
        }
    }

    @Override
    public void onRewardStart() {
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null) {
            listener.onVideoError();
        }
    }

    @Override
    public void onSkipTick(long skipRemainingMillis) {
        updateLabels();
    }

    @Override
    public void onMonitorComplete() {
    }
}
