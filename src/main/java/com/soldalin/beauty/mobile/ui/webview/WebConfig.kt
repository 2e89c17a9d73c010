/*
 * Starts WeActivity with the url key, title and type stored under the extra names that
 * getBundleExtras reads. A type of 0, the default, makes it refetch.
 */
package com.soldalin.beauty.mobile.ui.webview

import android.content.Context
import android.content.Intent

object WebConfig {

    const val ARG_URL = "url"
    const val ARG_TITLE = "title"
    const val ARG_TYPE = "type"


    fun showWeb(context: Context?, url: String?, title: String?, type: Int = 0) {
        val intent = Intent()
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        intent.putExtra(ARG_TYPE, type)
        intent.setClass(context!!, WeActivity::class.java)
        context.startActivity(intent)
    }
}
