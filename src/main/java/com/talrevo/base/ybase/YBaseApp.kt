/*
 * JvmStatic gives Java static getYApp and setYApp; yApp is null until set, and SPUtils checks for
 * that.
 */
package com.talrevo.base.ybase

import android.app.Application

/**
 * The application the SDK was started with.
 */
object YBaseApp {
    @JvmStatic
    var yApp: Application? = null
}
