/*
 * Shows a dialog that offers a special effect, with three buttons: try, confirm and cancel. init
 * wires each button once the contentViewId layout is in place. Try and confirm both dismiss the
 * dialog first and then report the choice to the listener set through setOnSelectButtonListener.
 * Cancel only dismisses. The try button is hidden unless firstTry is true, so tryIt can be
 * reported only on a first try.
 */
package com.soldalin.beauty.mobile.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.soldalin.beauty.mobile.R

/**
 * Offers an effect: a free try while firstTry holds, or unlocking it.
 */
class QBUseSpecialEffectDialog(
    activity: Activity,
    position: Int,
    isVideo: Boolean,
    private val firstTry: Boolean
) : QBBaseDialog(activity) {

    /**
     * Optional; while it is null, try and confirm still dismiss the dialog but report nothing.
     */
    private var listener: OnSelectQuitListener? = null

    override val contentViewId: Int = R.layout.dialog_use_effect_d

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_try).apply {
            visibility = if (firstTry) View.VISIBLE else View.GONE
            setOnClickListener {
                dismiss()
                listener?.tryIt()
            }
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
            listener?.sure()
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    interface OnSelectQuitListener {
        fun sure()
        fun tryIt()
    }
}
