/*
 * Base for the app's activities. onCreate fixes the order: push onto XIActivityUtil, then
 * beforeInit, setContentView, initV and initD, so subclasses find their views in initV and initD.
 * A single ProgressDialog is kept and reused across showProgressDialog calls. onDestroy closes
 * that dialog and takes the activity off the stack.
 */
package com.soldalin.beauty.mobile.ui.base

import android.app.ProgressDialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.soldalin.beauty.mobile.util.XIActivityUtil

/**
 * Sets the layout, then runs initV and initD; keeps the activity on the app's stack until destroyed.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var progressDialog: ProgressDialog? = null

    abstract fun setLayoutId(): Int

    abstract fun initV(savedInstanceState: Bundle?)

    abstract fun initD()

    /** Runs after super.onCreate, before the layout is set. */
    protected open fun beforeInit() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        XIActivityUtil.INSTANCE.pushActivity(this)
        beforeInit()
        setContentView(setLayoutId())
        initV(savedInstanceState)
        initD()
    }

    @Suppress("DEPRECATION")
    fun showProgressDialog(@StringRes resId: Int) {
        // Created on first use and reused afterwards, so repeated calls only change the message.
        val dialog = progressDialog ?: ProgressDialog(this).also { progressDialog = it }
        dialog.setMessage(getString(resId))
        dialog.setCancelable(false)
        // Skipped while the activity is finishing, when its window is going away.
        if (!isFinishing) dialog.show()
    }

    fun dismissProgressDialog() {
        progressDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onDestroy() {
        // Dismissed before the activity goes, since a dialog still showing at destroy leaks its
        // window.
        dismissProgressDialog()
        XIActivityUtil.INSTANCE.removeActivity(this)
        super.onDestroy()
    }
}
