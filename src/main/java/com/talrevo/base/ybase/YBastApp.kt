package com.talrevo.base.ybase

import android.app.Application

/**
 * The application the SDK was started with.
 */
object YBastApp {
    @JvmStatic
    var yApp: Application? = null
}
