/*
 * Fills the shared dialog_delete layout with the given texts, at 0.8 of the screen width and with
 * no animations. Subclasses set only the texts and what confirm does.
 */
package com.soldalin.beauty.mobile.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.TextView
import com.soldalin.beauty.mobile.R

/**
 * A title, a message and a confirm button, with a cancel button when cancelText is given; the tip dialogs
 * differ only in their texts.
 */
abstract class QBTipDialog(
    context: Context,
    private val title: String,
    private val content: String,
    private val sureText: String,
    private val cancelText: String?
) : QBBaseDialog(context) {

    override val contentViewId: Int = R.layout.dialog_delete

    /** Called by the confirm button before the dialog closes. */
    protected abstract fun onSure()

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text = content
        findViewById<TextView>(R.id.tv_sure).apply {
            text = sureText
            setOnClickListener {
                // onSure runs before dismiss, so a subclass acts while the dialog is still
                // showing.
                onSure()
                dismiss()
            }
        }
        findViewById<TextView>(R.id.tv_cancel).apply {
            // A null cancelText hides the button; setting null text on the hidden view leaves it
            // empty.
            visibility = if (cancelText == null) View.GONE else View.VISIBLE
            text = cancelText
            setOnClickListener { dismiss() }
        }
    }

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null
}
