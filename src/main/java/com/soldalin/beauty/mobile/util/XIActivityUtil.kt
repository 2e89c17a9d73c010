/*
 * Keeps a lazily created singleton stack of open activities; popAllActivity finishes them starting
 * from the most recently pushed.
 */
package com.soldalin.beauty.mobile.util

import android.app.Activity
import java.util.Stack

/**
 * The app's open activities (BaseActivity adds and removes itself).
 */
class XIActivityUtil private constructor() {

    private val activities = Stack<Activity>()

    fun pushActivity(activity: Activity) {
        activities.push(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /** Finishes every open activity. */
    fun popAllActivity() {
        while (activities.isNotEmpty()) {
            // Each activity is popped before finish, so its later removeActivity call in onDestroy
            // finds nothing to remove.
            activities.pop().finish()
        }
    }

    companion object {
        val INSTANCE: XIActivityUtil by lazy { XIActivityUtil() }
    }
}
