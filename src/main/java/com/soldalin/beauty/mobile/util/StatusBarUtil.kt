/*
 * Provides status bar helpers: setPaddingSmart pushes a view's content below the status bar, and
 * darkMode picks the icon colour through WindowInsetsControllerCompat.
 */
package com.soldalin.beauty.mobile.util

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.view.WindowInsetsControllerCompat
import app.ui.util.ViewUtils

object StatusBarUtil {

    /** Moves the view's content below the status bar (a fixed height grows with it). */
    fun setPaddingSmart(context: Context, view: View) {
        val statusBar = ViewUtils.getStatusBarHeight(context)
        val lp = view.layoutParams
        // Only a fixed height grows; MATCH_PARENT and WRAP_CONTENT are negative and 0 is skipped,
        // and each call adds the status bar height again.
        if (lp != null && lp.height > 0) {
            lp.height += statusBar
        }
        view.setPadding(view.paddingLeft, view.paddingTop + statusBar, view.paddingRight, view.paddingBottom)
    }

    /** Dark status bar icons when isDark, light ones otherwise. */
    fun darkMode(activity: Activity, isDark: Boolean = true) {
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars = isDark
    }
}
