/*
 * Test helpers: a loop that pumps the main looper under a real-time limit, a media store that
 * refuses inserts, and a reader for the latest toast's text.
 */
package testutil

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper, moving its clock step by step, while other threads (requests) work in real time,
 * until done() or the real-time limit.
 */
fun pumpUntil(seconds: Long = 20, step: Duration = Duration.ofMillis(100), done: () -> Boolean): Boolean {
    // The deadline uses System.nanoTime, which is real time and not moved by the looper clock.
    val end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos()
    while (System.nanoTime() < end) {
        // Each pass moves the looper clock by one step (100 ms by default) and runs the tasks that
        // fall due.
        shadowOf(Looper.getMainLooper()).idleFor(step)
        if (done()) return true
        // A 5 ms real sleep lets worker threads make progress between passes.
        Thread.sleep(5)
    }
    // A final check after the deadline; if done() is still false, the result is false.
    return done()
}

/** A media store that refuses every insert (answers null), as the system's does for a path or type it rejects. */
fun refuseMediaInserts() = org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY,
    object : standin.MediaStoreProvider() {
        // Every insert returns null, whatever the uri or values.
        override fun insert(uri: android.net.Uri, values: android.content.ContentValues?): android.net.Uri? = null
    })

/** The text of the latest toast, also of one shown with a custom view (blankj ToastUtils). */
fun latestToast(): String? = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
    ?: org.robolectric.shadows.ShadowToast.getLatestToast()?.view
        ?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString()
