/*
 * Drives a rewarded video ad's timing. One CountDownTimer follows playback to track progress
 * checkpoints, request the reward and mark the reward reached. A second short timer counts down
 * the skip button once playback completes or a VideoAdEvent arrives. onEvent maps start, pause,
 * release and stop events onto these timers. playState moves from DEFAULT or SKIPPABLE to a
 * skippable state after 30 s, to COMPLETE when the video ends and to END when the skip countdown
 * ends. getButtonLabels and getRemainingSeconds read the shared remaining-time fields for the UI.
 */
package ad.download;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.RewardResult;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.tracker.handler.Tracker;
import ad.sdk.core.reward.AdRewardHelper;
import ad.sdk.core.exception.ErrorHandler;

public class VideoAdController {

    private CountDownTimer rewardTimer;
    private CountDownTimer skipTimer;
    private long remainingMillis;
    private final long totalMillis;
    private long skipRemainingMillis;
    private long skipTimerDuration;
    /**
     * Volatile because getState may be read off the main thread while timer callbacks on the main
     * thread change it.
     */
    private volatile PlayState playState;
    private boolean rewardSent;
    private boolean completed;
    private final VideoAdListener listener;
    private final AdInfo adInfo;
    private final AdRequest adRequest;
    private final TapAdConfig sellaNoConfig;
    private boolean finished = false;
    private final AdRewardHelper adCountdown = new AdRewardHelper();
    private final io.reactivex.disposables.CompositeDisposable disposable = new io.reactivex.disposables.CompositeDisposable();
    private boolean skipTimerEnabled = true;
    private boolean rewardTimerEnabled = true;
    /**
     * Held weakly so the controller does not keep the Context alive; labels fall back to empty
     * strings once it is collected.
     */
    public WeakReference<Context> contextRef;
    private boolean monitorFinished = false;
    /**
     * Elapsed whole-second marks at which progress is tracked; each is removed once reported, so
     * it fires at most once.
     */
    private final Set<Long> rewardCheckpoints = new HashSet<>(Arrays.asList(5000L, 10000L, 20000L, 30000L));
    public final Handler uiHandler = new Handler(Looper.getMainLooper()) { // 在最后一次 onTick 一秒后补发一次剩余时间
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Steps down by one second but floors at 100 rather than 0; for example, 1500
                // becomes 500 and 800 becomes 100.
                remainingMillis = remainingMillis > 1000 ? remainingMillis - 1000 : 100;
                listener.onRewardTick(remainingMillis);
            } else if (msg.what == 2) {
                skipRemainingMillis = skipRemainingMillis > 1000 ? skipRemainingMillis - 1000 : 100;
                listener.onSkipTick(skipRemainingMillis);
            }
        }
    };

    public VideoAdController(Context context, VideoAdListener listener, long videoDuration, AdRequest adRequest, AdInfo adInfo, TapAdConfig sellaNoConfig) {
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
        this.remainingMillis = videoDuration;
        this.totalMillis = videoDuration;
        this.adRequest = adRequest;
        this.adInfo = adInfo;
        this.playState = adInfo.renderStyles.skipStyle == 0 ? PlayState.DEFAULT : PlayState.SKIPPABLE;
        this.rewardSent = false;
        this.completed = false;
        this.sellaNoConfig = sellaNoConfig;
    }

    public void onEvent(AdEvent event) {
        if (event instanceof VideoAdStartEvent) {
            startRewardTimer();
        } else if (event instanceof VideoAdPauseEvent || event instanceof VideoAdReleaseEvent) {
            // Pausing drops the timer, so the next start event builds a new one from the current
            // remainingMillis and playback resumes where it stopped.
            cancelRewardTimer();
        } else if (event instanceof StopEvent) {
            cancelRewardTimer();
            cancelSkipTimer();
            // Clears pending extra-tick messages so none reach the listener after stop.
            uiHandler.removeCallbacksAndMessages(null);
            disposeRewardRequest();
        } else if (event instanceof VideoAdEvent) {
            startSkipTimer();
        }
    }

    private void startSkipTimer() {
        // The duration and skipRemainingMillis are reset on every call, even when a skip timer is
        // already running and is kept.
        skipTimerDuration = 2000;
        skipRemainingMillis = skipTimerDuration;
        if (skipTimer == null) {
            skipTimer = new CountDownTimer(skipTimerDuration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    skipRemainingMillis = millisUntilFinished;
                    listener.onSkipTick(millisUntilFinished);
                    // With a 2000 ms timer the first tick already qualifies, so the single extra
                    // skip tick is queued right away.
                    if (millisUntilFinished <= 2000 && rewardTimerEnabled) {
                        rewardTimerEnabled = false;
                        Message msg = Message.obtain();
                        msg.what = 2;
                        uiHandler.sendMessageDelayed(msg, 1000);
                    }
                }

                @Override
                public void onFinish() {
                    onSkipEnd();
                }
            }.start();
        }
    }

    private void startRewardTimer() {
        if (rewardTimer == null) {
            rewardTimer = new CountDownTimer(remainingMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    remainingMillis = millisUntilFinished;
                    // Elapsed time plus one second, so the first tick counts as 1 s. For example,
                    // with totalMillis 30000 and a tick at 25990, current is 5010 and
                    // currentSeconds is 5000, which matches a checkpoint.
                    long current = totalMillis - remainingMillis + 1000;
                    long currentSeconds = current / 1000 * 1000;
                    if (rewardCheckpoints.contains(currentSeconds) && !monitorFinished) {
                        rewardCheckpoints.remove(currentSeconds);
                        Map<String, String> params = new HashMap<>();
                        // Marks the progress report finished when current is within 500 ms of the
                        // first video's duration in seconds; after that, no more checkpoints are
                        // reported.
                        monitorFinished = Math.abs(current - adInfo.materialInfo.videoInfoList.get(0).duration * 1000) < 500;
                        params.put("duration", currentSeconds + "");
                        params.put("is_finished", monitorFinished ? "1" : "0");
                        Tracker.getInstance().trackAllWithParams(adInfo.videoViewMonitorUrls, params);
                        if (listener != null && monitorFinished) {
                            listener.onMonitorComplete();
                        }
                    }

                    // The reward is requested at 90% of incentiveTime; for example, an
                    // incentiveTime of 30 fires at current 27000. Success arrives on the main
                    // thread with code 0, and failure arrives as false with the error code and
                    // message.
                    if (current >= (int) (adInfo.incentiveTime * 0.9f * 1000) && !rewardSent) {
                        rewardSent = true;
                        disposable.add(adCountdown.requestReward(adRequest, adInfo, sellaNoConfig)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.single())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new io.reactivex.functions.Consumer<RewardResult>() {
                                    @Override
                                    public void accept(RewardResult rewardResult) throws Exception {
                                        listener.onRewardVerify(rewardResult.rewardVerify, rewardResult.rewardAmount, rewardResult.rewardName, 0, "");
                                    }
                                }, new io.reactivex.functions.Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        listener.onRewardVerify(false, 0, "", ErrorHandler.code(throwable), ErrorHandler.message(throwable, adRequest.spaceId));
                                    }
                                }));
                    }

                    // Fires onRewardReached once at the full incentive time, such as 30000 ms for
                    // 30.
                    if (current >= adInfo.incentiveTime * 1000L && !completed) {
                        completed = true;
                        listener.onRewardReached();
                    }

                    // From 30 s on, each tick sets the state again: SKIPPABLE when skipStyle is 0,
                    // otherwise SKIPPABLE_REWARDED.
                    if (current >= 30000) {
                        playState = adInfo.renderStyles.skipStyle == 0 ? PlayState.SKIPPABLE : PlayState.SKIPPABLE_REWARDED;
                    }

                    listener.onRewardTick(millisUntilFinished);

                    // CountDownTimer may not tick again in its last interval, so one extra tick is
                    // queued a second later.
                    if (millisUntilFinished <= 2000 && skipTimerEnabled) {
                        skipTimerEnabled = false;
                        Message msg = Message.obtain();
                        msg.what = 1;
                        uiHandler.sendMessageDelayed(msg, 1000);
                    }
                }

                @Override
                public void onFinish() {
                    // Guarantees onRewardReached even when the video is shorter than the incentive
                    // time.
                    if (!completed) {
                        completed = true;
                        listener.onRewardReached();
                    }
                    if (!monitorFinished) {
                        // Uses remainingMillis from the last tick, because onFinish does not
                        // update it. A last tick near 1000 on a 15000 ms video reports about 15000
                        // with is_finished set to 1.
                        long current = totalMillis - remainingMillis + 1000;
                        long currentSeconds = current / 1000 * 1000;
                        Map<String, String> params = new HashMap<>();
                        params.put("duration", currentSeconds + "");
                        params.put("is_finished", "1");
                        Tracker.getInstance().trackAllWithParams(adInfo.videoViewMonitorUrls, params);
                        if (listener != null) {
                            listener.onMonitorComplete();
                        }
                        monitorFinished = true;
                    }
                    onRewardComplete();
                }
            }.start();
        }
    }

    private void disposeRewardRequest() {
        // Also cancels an in-flight reward request, so onRewardVerify is not called after stop.
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Seconds left until the reward, never below 1. For example, incentiveTime 30, totalMillis
     * 30000 and remainingMillis 20000 give current 11000, 11 elapsed seconds and 19 returned.
     */
    public int getRemainingSeconds() {
        final long current = totalMillis - remainingMillis + 1000;
        final int currentSeconds = (int) (current / 1000);
        return Math.max(adInfo.incentiveTime - currentSeconds, 1);
    }

    /**
     * Ends the skip countdown: the state becomes END, so getButtonLabels shows the close label,
     * and the listener gets a final 0 tick.
     */
    public void onSkipEnd() {
        skipRemainingMillis = 0;
        playState = PlayState.END;
        if (skipTimer != null) {
            cancelSkipTimer();
        }
        listener.onSkipTick(0);
    }


    public void onRewardComplete() {
        // Runs at most once; later calls return without restarting the skip timer.
        if (finished) {
            return;
        }

        remainingMillis = 0;
        playState = PlayState.COMPLETE;
        if (listener != null) {
            listener.onRewardTick(0);
            listener.onRewardCompleted();
            cancelRewardTimer();
        }
        // After full playback, the 2 s skip countdown starts, and its onFinish moves the state to
        // END.
        startSkipTimer();
        finished = true;
    }

    private void cancelRewardTimer() {
        if (rewardTimer != null) {
            rewardTimer.cancel();
            rewardTimer = null;
        }
    }

    private void cancelSkipTimer() {
        if (skipTimer != null) {
            skipTimer.cancel();
            skipTimer = null;
        }
    }

    public PlayState getState() {
        return this.playState;
    }

    /**
     * Returns the countdown text and the button label. COMPLETE shows the rounded-up skip seconds
     * with the skip label. The skippable states show the video seconds left with the skip label.
     * END shows only the close label. DEFAULT shows the video seconds with an empty label.
     */
    public Pair<String, String> getButtonLabels() {
        String skipLabel = "";
        String closeLabel = "";
        if (playState == PlayState.COMPLETE) {
            if (contextRef.get() != null) {
                skipLabel = contextRef.get().getString(R.string.sellano_btn_skip);
            }

            return Pair.create(((int) Math.ceil(skipRemainingMillis * 1.0f / 1000)) + " 秒", skipLabel);
        } else if (playState == PlayState.SKIPPABLE || playState == PlayState.SKIPPABLE_REWARDED) {
            if (contextRef.get() != null) {
                skipLabel = contextRef.get().getString(R.string.sellano_btn_skip);
            }

            return Pair.create(((int) Math.ceil(remainingMillis * 1.0f / 1000)) + " 秒", skipLabel);
        } else if (playState == PlayState.END) {
            if (contextRef.get() != null) {
                closeLabel = contextRef.get().getString(R.string.sellano_btn_close);
            }

            return Pair.create("", closeLabel);
        }

        return Pair.create(((int) Math.ceil(remainingMillis * 1.0f / 1000)) + " 秒", skipLabel);
    }

    public enum PlayState {
        DEFAULT,           // 普通视频
        SKIPPABLE,         // 可跳过
        SKIPPABLE_REWARDED,
        COMPLETE,          // 完全播放完成
        END                // 跳过倒计时结束
    }

    public interface VideoAdListener {

        void onRewardTick(long remainingMillis);

        void onRewardCompleted();

        void onRewardReached();

        /** The reward server's answer to the reward request (or false with the failed request's code and message). */
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onRewardStart();

        void onError(int code, String msg);

        /**
         * Receives skip countdown values, including the extra handler tick and a final 0 from
         * onSkipEnd.
         */
        void onSkipTick(long skipRemainingMillis);

        /**
         * Called once progress tracking has been sent with is_finished set to 1.
         */
        void onMonitorComplete();
    }

    /**
     * Marker events whose only meaning is their type, which onEvent checks with instanceof.
     */
    public static class VideoAdStartEvent extends AdEvent {
    }

    public static class VideoAdReleaseEvent extends AdEvent {
    }

    public static class VideoAdPauseEvent extends AdEvent {
    }

    public static class VideoAdEvent extends AdEvent {
    }
}
