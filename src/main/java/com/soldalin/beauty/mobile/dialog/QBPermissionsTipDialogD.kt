/*
 * Two-button tip dialog: confirm calls the set listener's sure() before closing, and cancel just
 * closes. With no listener set, confirm also only closes.
 */
package com.soldalin.beauty.mobile.dialog

import android.content.Context

/**
 * Explains why the camera and storage permissions are needed; confirming asks again or opens the settings.
 */
class QBPermissionsTipDialogD(context: Context) : QBTipDialog(
    context, "权限申请", "拍照和保存图片需要相机和存储权限，请允许后继续使用", "去开启", "取消"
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
