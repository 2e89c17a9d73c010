/*
 * Checks that ImpressionHelper, with only an impression listener set and no item provider, reports
 * each attached RecyclerView position exactly once, and that unbind ends its HandlerThread. The
 * listener runs on the helper's own thread, so the test waits in real time on a thread-safe list.
 */
package impression.tracking

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class ImpressionHelperTest {

    @Test
    fun attachedItemsAreReportedOnceEachWithoutAnItemProvider() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(activity).apply { minimumHeight = 100 }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
                override fun getItemCount() = 3
            }
        }
        // A copy-on-write list, because the helper's thread adds to it while the test thread reads
        // it.
        val seen = CopyOnWriteArrayList<Int>()
        val helper = ImpressionHelper<Any>().setImpressionListener { position, _ -> seen += position }
        // Binding comes before setContentView, so the rows' attachment happens while the helper is
        // bound.
        helper.bind(list)
        activity.setContentView(list)
        shadowOf(Looper.getMainLooper()).idle()
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 20 ms for up to 5 s of real time until three positions have arrived.
        while (seen.size < 3 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // Sorted because the arrival order is not asserted; exactly three entries also means no
        // position was reported twice.
        assertEquals(listOf(0, 1, 2), seen.sorted())
        helper.unbind() // its thread ends with it
        // Reads the private handlerThread field by reflection to join it.
        val thread = org.robolectric.util.ReflectionHelpers.getField<android.os.HandlerThread>(helper, "handlerThread")
        thread.join(2000)
        assertFalse(thread.isAlive)
    }
}
