/*
 * Runs the five-second splash countdown and reports each remaining-time step to a listener.
 * onEvent drives it: a SplashCountdownEvent starts a CountDownTimer and a StopEvent cancels it.
 * The tick callback, the main-thread handler and getCountdownLabel all share remainingMillis.
 * Halfway through, the ad's view monitor URLs are tracked once, and near the end one extra tick is
 * sent through the handler.
 */
package ad.download;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import app.tracker.handler.Tracker;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.HashMap;
import java.util.Map;

public class SplashCountdownController {
    private CountDownTimer countdownTimer;
    private long remainingMillis;
    private final SplashCountdownListener listener;
    /**
     * Both flags are set once and never reset, so the monitor call and the extra tick happen at
     * most once per controller.
     */
    private boolean monitorSent = false;
    private boolean skippable = true;
    // 在最后一次 onTick 一秒后补发一次剩余时间
    public final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Steps down by one second with a floor of 0; for example, 1800 becomes 800 and 600
            // becomes 0.
            remainingMillis = remainingMillis > 1000 ? remainingMillis - 1000 : 0;
            listener.onCountdownTick(remainingMillis);
        }
    };

    public SplashCountdownController(SplashCountdownListener listener) {
        this.listener = listener;
        remainingMillis = 5000;
    }

    public void onEvent(AdEvent event) {
        if (event instanceof SplashCountdownEvent) {
            final SplashCountdownEvent splashCountdownEvent = (SplashCountdownEvent) event;
            startCountdown(splashCountdownEvent.adInfo);
        } else if (event instanceof StopEvent) {
            cancelTimerInternal();
        }
    }

    private void startCountdown(final AdInfo adInfo) {
        // A second start event while the timer runs is ignored. After a StopEvent, the new timer
        // resumes from the last remainingMillis rather than from 5000.
        if (countdownTimer == null) {

            countdownTimer = new CountDownTimer(remainingMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    remainingMillis = millisUntilFinished;
                    listener.onCountdownTick(remainingMillis);
                    // The first tick at or below 2500 ms reports a fixed duration of 2500,
                    // whatever the exact remaining time is.
                    if (remainingMillis <= 2500 && !monitorSent) {
                        monitorSent = true;
                        Map<String, String> params = new HashMap<>();
                        params.put("duration", String.valueOf(2500));
                        Tracker.getInstance().trackAllWithParams(adInfo.viewMonitorUrls, params);
                    }

                    if (remainingMillis <= 2000 && skippable) {
                        skippable = false;
                        Message msg = Message.obtain();
                        uiHandler.sendMessageDelayed(msg, 1000);
                    }
                }

                @Override
                public void onFinish() {
                    remainingMillis = 0;
                    listener.onCountdownFinished();
                }
            }.start();
        }
    }

    /**
     * Rounds up to whole seconds and never shows less than 1; for example, 1200 ms gives "2 秒" and
     * 0 gives "1 秒".
     */
    public String getCountdownLabel() {
        int seconds = (int) Math.ceil(remainingMillis * 1.0f / 1000);
        seconds = Math.max(seconds, 1);
        return seconds + " 秒";
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    private void cancelTimerInternal() {
        cancelCountdown();
    }

    public interface SplashCountdownListener {

        void onCountdownTick(long remainingMillis);

        void onCountdownFinished();

        void onError(int code, String msg);
    }

    public static class SplashCountdownEvent extends AdEvent {
        public AdInfo adInfo;

        public SplashCountdownEvent(AdInfo adInfo) {
            this.adInfo = adInfo;
        }
    }
}
