/*
 * Runs the skip or close countdown for a video ad. A start event builds a CountDownTimer over the
 * remaining milliseconds and reports each tick to the Callback. Pause and release events cancel
 * it, and the next start resumes from where it stopped. On a natural end the timer sends the
 * view-tracking URLs with the played duration, then finish moves the state to END. getSkipLabel
 * turns the state and time left into a seconds text and a button label.
 */
package ad.loader;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.tapsdk.tapad.R;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import ad.download.AdEvent;
import ad.download.StopEvent;
import ad.download.VideoAdController;
import app.tracker.handler.Tracker;

public class SkipCountdown {

    public WeakReference<Context> contextRef;

    // Steps the countdown values down by one second per delayed message
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Between ticks a delayed message takes one second off; for example 4200 becomes
                // 3200, and any value at or below 1000 becomes 100 instead of zero or less.
                currentMillis = currentMillis > 1000 ? currentMillis - 1000 : 100;
                listener.onProgress(currentMillis);
            } else if (msg.what == 2) {
                remainingMillis = remainingMillis > 1000 ? remainingMillis - 1000 : 100;
                listener.onEnd(remainingMillis);
            }
        }
    };

    public enum SkipState {
        DEFAULT,
        SKIPPABLE,
        SKIPPABLE_REWARDED,
        END
    }

    private volatile SkipState state;

    private final Callback listener;

    private final AdInfo adInfo;

    private CountDownTimer timer;

    private void startTimer() {
        if (timer == null) {
            // Starting from currentMillis rather than totalMillis makes a resumed timer continue
            // after a pause, and the null check stops repeated start events from running two
            // timers.
            timer = new CountDownTimer(currentMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    currentMillis = millisUntilFinished;

                    listener.onProgress(millisUntilFinished);

                    // The extra one-second step is queued only while at least a second remains.
                    if (millisUntilFinished >= 1000) {
                        Message message=Message.obtain();
                        message.what=1;
                        handler.sendMessageDelayed(message,1000);
                    }

                }

                @Override
                public void onFinish() {
                    if (!finished) {
                        // Played time is rounded down to whole seconds; with totalMillis 15000 and
                        // a last tick at 900, 15000 - 900 + 1000 = 15100, which becomes 15000.
                        long playDuration = totalMillis - currentMillis + 1000;
                        playDuration = (playDuration / 1000) * 1000;
                        Map<String, String> extra = new HashMap<>();
                        extra.put("duration", playDuration + "");
                        extra.put("is_finished", "1");
                        Tracker.getInstance().trackAllWithParams(adInfo.videoViewMonitorUrls, extra);
                    }
                    finish();
                }
            };
            timer.start();
        }
    }

    private void cancelTimer() {
        // Pending step messages are dropped so no progress arrives after a cancel, and timer is
        // set to null so the next startTimer builds a new one.
        handler.removeMessages(1);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private final long totalMillis;

    private long currentMillis;

    private long remainingMillis;

    private boolean finished = false;

    public SkipCountdown(Context context, Callback listener, long duration, AdInfo adInfo) {
        contextRef = new WeakReference<>(context);
        this.listener = listener;
        this.currentMillis = duration;
        this.totalMillis = duration;
        this.adInfo = adInfo;
        // The state starts as SKIPPABLE, so the label shows a seconds countdown before the timer
        // runs.
        state = SkipState.SKIPPABLE;
    }

    private void onPrepare() {

    }

    /**
     * Stops the countdown, zeroes the time left and moves to END before notifying, so getSkipLabel
     * already sees END inside onEnd.
     */
    public void finish() {
        cancelTimer();
        finished = true;
        remainingMillis = 0L;
        state = SkipState.END;
        listener.onEnd(0);
    }

    public Pair<String, String> getSkipLabel() {
        if (state == SkipState.END) {
            // When the weakly held Context is gone, the fixed fallback labels are returned.
            if (contextRef.get()!=null){
                return Pair.create("0 秒",contextRef.get().getString(R.string.sellano_btn_skip));
            }
            return Pair.create("0 秒", "跳过");
        } else if (state == SkipState.SKIPPABLE) {
            String btn = "跳过";
            if (contextRef.get()!=null){
                btn=contextRef.get().getString(R.string.sellano_btn_skip);
            }
            // Seconds round up, so 4200 ms shows "5 秒" and 1 ms still shows "1 秒".
            return Pair.create((int) Math.ceil(currentMillis * 1f / 1000) + " 秒", btn);
        } else {
            // DEFAULT and SKIPPABLE_REWARDED both land here: no time text, only a close label.
            if (contextRef.get()!=null){
                return Pair.create("",contextRef.get().getString(R.string.sellano_btn_close));
            }
            return Pair.create("", "关闭");
        }
    }

    /**
     * Only start, pause, release and stop events have any effect; other events are ignored.
     */
    public void handleEvent(AdEvent event) {
        if (event instanceof VideoAdController.VideoAdStartEvent) {
            startTimer();
        } else if (event instanceof VideoAdController.VideoAdPauseEvent
                || event instanceof VideoAdController.VideoAdReleaseEvent) {
            cancelTimer();
        } else if (event instanceof StopEvent) {
            onPrepare();
        }
    }

    public SkipState getState() {
        return state;
    }

    /**
     * Inside this class only onProgress and onEnd are called; both take milliseconds.
     */
    public interface Callback {

        void onProgress(long position);

        void onEnd(long remaining);

        void onShow();

        void onClose();

        void onError(int code, String s);
    }
}
