/*
 * Confirm-or-cancel dialog: confirm runs the listener's sure() and then closes, and with no
 * listener it only closes.
 */
package com.soldalin.beauty.mobile.dialog

import android.content.Context

/**
 * Asks before leaving a result that is not saved.
 */
class QBQuitTipDialog(context: Context) : QBTipDialog(
    context, "提示", "图片还未保存，确定退出吗？", "退出", "取消"
) {
    private var listener: OnSelectQuitListener? = null

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    override fun onSure() {
        listener?.sure()
    }

    interface OnSelectQuitListener {
        fun sure()
    }
}
