/*
 * Throttles clicks: each doubleClick call keeps its own last time in the closure, so separate
 * views are throttled independently.
 */
package com.soldalin.beauty.mobile.util

import android.os.SystemClock
import android.view.View

object RxUtils {

    private const val WINDOW_MS = 1000L

    /** A click handler that ignores repeated clicks within a second. */
    fun doubleClick(view: View, onEvent: OnEvent) {
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // Ignored clicks do not move the window: clicks at 5000, 5600 and 6000 ms run the
            // first and the third.
            if (last == 0L || now - last >= WINDOW_MS) {
                last = now
                onEvent.onEventClick()
            }
        }
    }

    interface OnEvent {
        fun onEventClick()
    }
}
