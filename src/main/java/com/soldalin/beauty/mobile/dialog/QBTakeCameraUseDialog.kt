/*
 * One-button guidance dialog; onSure does nothing, so confirming only closes it.
 */
package com.soldalin.beauty.mobile.dialog

import android.content.Context

/**
 * How to take a good photo for the effects.
 */
class QBTakeCameraUseDialog(context: Context) : QBTipDialog(
    context, "拍摄说明", "请保持光线充足，正对镜头，人脸完整清晰地位于画面中央", "知道了", null
) {
    override fun onSure() {
    }
}
