/*
 * Video view for a feed ad with two masters: the SDK drives it through play, autoPause and
 * release, while a tap toggles playback by hand. The first tap sets a flag that turns autoPause
 * into a no-op from then on, so the SDK can no longer pause a video the user has handled.
 */
package com.tapsdk.tapad.internal.feed.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

/**
 * A feed ad's video. The SDK plays the most visible one and pauses the others, unless the user has
 * taken over the video by touching it.
 */
public class FeedAdVideoView extends VideoView {
    /**
     * Set on the first tap and never cleared in this class, so user control lasts for the view's
     * life.
     */
    private boolean inUserController;

    public FeedAdVideoView(Context context) {
        super(context);
    }

    public FeedAdVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getInUserController() {
        return inUserController;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event, ACTION_DOWN included, is what lets the ACTION_UP of the
        // same gesture reach this view; only that finished tap toggles playback.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            inUserController = true;
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        }
        return true;
    }

    /**
     * Starts even a video the user paused; the flag guards only autoPause.
     */
    public void play() {
        start();
    }

    /** Paused by the SDK, which leaves a video the user controls alone. */
    public void autoPause() {
        if (!inUserController) {
            pause();
        }
    }

    public void release() {
        stopPlayback();
    }
}
