/*
 * Measures how much of each tracked view is on screen and reports visible and invisible items to a
 * callback. A pre-draw listener on the activity's decor view calls requestCheck on each draw,
 * which posts at most one VisibilityCheckTask to the main looper under a time throttle; the task
 * runs VisibilityCalculator on every tracked view. Views are weak keys, so an entry goes away once
 * its view is collected.
 */
package impression.tracking;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;

import androidx.annotation.Nullable;

import com.tapsdk.tapad.internal.feed.views.FeedAdVideoView;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import android.util.Pair;

public class VisibilityTracker<T> {
    /**
     * A requested check runs 300 ms later, and a request within 300 ms of the last one that posted
     * is ignored: with a check posted at 0, a draw at 250 is dropped as pending, and one at 310,
     * after the task has run, posts the next.
     */
    private static final long CHECK_DELAY_MILLIS = 300;
    private static final long THROTTLE_INTERVAL_MILLIS = 300;

    private final ViewTreeObserver viewTreeObserver;
    private final Handler handler;
    private final OnPreDrawListener preDrawListener;
    private final Map<View, TrackedItem<T>> trackedViews = new WeakHashMap<>();

    private final VisibilityCalculator calculator;
    private final VisibilityCheckTask checkTask;

    private VisibilityCallback callback;

    /**
     * -1 marks that no check has been posted yet, so the first request skips the throttle.
     */
    private long lastCheckTime = -1;
    /**
     * True from posting the task until it finishes, so draws in between add no second task.
     */
    private volatile boolean checkPending;

    public VisibilityTracker(Activity activity) {
        this.viewTreeObserver = activity.getWindow().getDecorView().getViewTreeObserver();
        handler = new Handler(Looper.getMainLooper());
        calculator = new VisibilityCalculator();
        checkTask = new VisibilityCheckTask();

        // With a dead observer no pre-draw listener exists, and checks come only from track.
        if (viewTreeObserver.isAlive()) {
            preDrawListener = new OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    requestCheck();
                    return true;
                }
            };

            viewTreeObserver.addOnPreDrawListener(preDrawListener);
        } else {
            preDrawListener = null;
            Log.d(VisibilityTracker.class.getSimpleName(), "Visibility tracker root view is not alive");
        }
    }

    public void clearCallback() {
        callback = null;
    }

    public void untrack(View view) {
        trackedViews.remove(view);
    }

    public void release() {
        if (preDrawListener != null && viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(preDrawListener);
        }

        handler.removeCallbacksAndMessages(null);
    }

    public void setCallback(VisibilityCallback callback) {
        this.callback = callback;
    }

    public void requestCheck() {
        if (checkPending) {
            return;
        }

        // With nothing tracked no task is posted and the throttle clock is not advanced.
        if (trackedViews.size() == 0) {
            return;
        }

        long now = System.currentTimeMillis();
        if (lastCheckTime != -1 && (now - lastCheckTime) <= THROTTLE_INTERVAL_MILLIS) {
            return;
        }

        checkPending = true;
        handler.postDelayed(checkTask, CHECK_DELAY_MILLIS);
        lastCheckTime = now;
    }

    /**
     * listen visibility,position for item or not
     *
     * @param view     view
     * @param data     item data
     * @param position minimum visible percent of the view
     */
    public void track(View view, T data, int position) {
        TrackedItem<T> item = new TrackedItem<T>(data);
        untrack(view);
        item.view = new WeakReference<>(view);
        // The check task passes this position field to the calculator as the minimum visible
        // percent.
        item.position = position;
        trackedViews.put(view, item);

        requestCheck();
    }

    /**
     * Listener would be called at most every 300ms after a draw, with the visible and invisible items
     */
    public interface VisibilityCallback {
        void onVisibilityChanged(Set<TrackedItem<?>> visibles, Set<TrackedItem<?>> invisibles);
    }

    public static class TrackedItem<T> {
        public final T data;
        /** Weak, so the entry it is the value of never keeps its view (the weak key) alive. */
        public WeakReference<View> view;
        public int position;
        /**
         * Holds the metrics from the last check that found the view visible; an invisible result
         * leaves it unchanged.
         */
        public VisibilityMetrics listener;
        public FeedAdVideoView videoView;

        public TrackedItem(T data) {
            this.data = data;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof TrackedItem)) {
                return false;
            }

            TrackedItem<?> other = (TrackedItem<?>) obj;
            // Equal when both refer to the same view instance and have equal data, which decides
            // deduplication in the result sets.
            return other.view.get() == view.get() && other.data.equals(data);
        }

        @Override
        public int hashCode() {
            return Objects.hash(view.get(), data);
        }
    }

    // VisibilityMetrics item visibility metrics
    public static class VisibilityMetrics {
        public final int percent;
        public final int left;
        public final int top;

        public VisibilityMetrics(int percent, int left, int top) {
            this.percent = percent;
            this.left = left;
            this.top = top;
        }
    }

    public static class VisibilityCalculator {

        /**
         * Reused by each call, so calls must not overlap; the tracker calls it only from the task
         * on the main looper.
         */
        private final Rect tempRect;
        private final VisibilityMetrics emptyMetrics;

        public VisibilityCalculator() {
            tempRect = new Rect();
            emptyMetrics = new VisibilityMetrics(0, 0, 0);
        }

        public Pair<Boolean, VisibilityMetrics> calculate(View view, int minVisiblePercent) {
            // A view that is INVISIBLE, GONE or has no parent counts as not visible, with the
            // shared zero metrics.
            if (view == null || view.getVisibility() != View.VISIBLE || view.getParent() == null) {
                return new Pair<Boolean, VisibilityMetrics>(false, emptyMetrics);
            }

            // getGlobalVisibleRect returns false when no part of the view is visible, and
            // otherwise fills tempRect with the visible part in global coordinates.
            if (!view.getGlobalVisibleRect(tempRect)) {
                return new Pair<Boolean, VisibilityMetrics>(false, emptyMetrics);
            }

            // Longs keep the area products from overflowing int for large views.
            long visibleViewArea = (long) tempRect.height() * tempRect.width();
            long totalViewArea = (long) view.getHeight() * view.getWidth();

            // Compared as 100 times visible against percent times total to avoid division, and a
            // zero total area is never visible. For example, a 200x100 view showing 200x60 gives
            // 1,200,000 against 1,000,000 for 50 percent, so it is visible and reported as 60
            // percent.
            boolean visible = totalViewArea > 0 && 100L * visibleViewArea >= minVisiblePercent * totalViewArea;
            if (visible) {
                // The percent is truncated toward zero; left and top are the visible part's
                // top-left corner in global coordinates.
                return new Pair<Boolean, VisibilityMetrics>(true, new VisibilityMetrics((int) (100f * visibleViewArea / totalViewArea), tempRect.left, tempRect.top));
            }


            return new Pair<Boolean, VisibilityMetrics>(false, emptyMetrics);
        }
    }

    public class VisibilityCheckTask implements Runnable {

        /**
         * Reused across runs and cleared right after the callback returns, so a callback that
         * keeps the sets must copy them.
         */
        private final Set<TrackedItem<?>> visible;
        private final Set<TrackedItem<?>> invisible;

        public VisibilityCheckTask() {
            visible = new HashSet<>();
            invisible = new HashSet<>();
        }

        @Override
        public void run() {
            Set<Map.Entry<View, TrackedItem<T>>> entrys = trackedViews.entrySet();

            for (Map.Entry<View, TrackedItem<T>> entry : entrys) {
                View view = entry.getKey();
                TrackedItem<T> trackedItem = entry.getValue();
                Pair<Boolean, VisibilityMetrics> p = calculator.calculate(view, trackedItem.position);
                if (p.first) {
                    trackedItem.listener = p.second;
                    visible.add(trackedItem);
                } else {
                    invisible.add(trackedItem);
                }
            }

            if (callback != null) {
                callback.onVisibilityChanged(visible, invisible);
            }

            visible.clear();
            invisible.clear();
            // Clearing the flag last lets the next draw schedule another check.
            checkPending = false;
        }
    }
}
