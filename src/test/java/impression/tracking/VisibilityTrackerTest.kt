/*
 * Checks that VisibilityTracker splits tracked views into visible and invisible by comparing each
 * view's visible percent with its own threshold, and passes the measured percent with each visible
 * entry. It also checks that tracking holds a view only weakly. Results come through the callback
 * after the main looper is advanced 300 ms.
 */
package impression.tracking

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VisibilityTrackerTest {

    @Test
    fun trackedViewsAreVisibleByTheirVisiblePercent() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity)
        val whole = View(activity)
        val half = View(activity)
        root.addView(whole, FrameLayout.LayoutParams(100, 100))
        val box = FrameLayout(activity)
        // The 100 by 100 view sits 50 px down in a 100 by 100 box, so its lower half is clipped,
        // leaving 50 percent visible.
        box.addView(half, FrameLayout.LayoutParams(100, 100).apply { topMargin = 50 })
        // The 120 px left margin puts the box beside the whole view without overlapping it.
        root.addView(box, FrameLayout.LayoutParams(100, 100).apply { leftMargin = 120 })
        activity.setContentView(root)
        shadowOf(Looper.getMainLooper()).idle()

        val seen = mutableMapOf<String, Int>()
        val hidden = mutableSetOf<String>()
        fun tracker() = VisibilityTracker<String>(activity).apply {
            setCallback { visibles, invisibles ->
                visibles.forEach { seen[it.data as String] = it.listener.percent }
                invisibles.forEach { hidden += it.data as String }
            }
        }
        val tracker = tracker()
        tracker.track(whole, "whole", 50)
        tracker.track(half, "half at 50", 50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // The whole view gives 100, and the half view's 50 meets its threshold of 50, so the
        // threshold counts as inclusive.
        assertEquals(mapOf("whole" to 100, "half at 50" to 50), seen)

        // Released before the next tracker is made, so the first callback adds nothing more.
        tracker.release()
        val strict = tracker()
        strict.track(half, "half at 60", 60)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // 50 percent is below the threshold of 60, so the half view is reported invisible.
        assertEquals(setOf("half at 60"), hidden)
        strict.release()

        // The view is created and tracked inside this function, so only the weak reference and the
        // tracker can still reach it afterwards.
        fun trackOne() = java.lang.ref.WeakReference(View(activity).also { tracker().track(it, "never shown", 50) })
        val dropped = trackOne()
        // Several collections, with sleeps between them, give the weakly held view time to be
        // cleared.
        repeat(3) { System.gc(); Thread.sleep(50) }
        assertNull(dropped.get()) // tracking a view does not keep it
    }
}
