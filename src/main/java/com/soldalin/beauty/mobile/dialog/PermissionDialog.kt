/*
 * One-button notice; confirming only closes it, because onSure does nothing.
 */
package com.soldalin.beauty.mobile.dialog

import android.content.Context

/**
 * The splash's permission notice.
 */
class PermissionDialog(context: Context) : QBTipDialog(
    context, "权限说明", "拍照和保存图片需要相机和存储权限", "知道了", null
) {
    override fun onSure() {
    }
}
