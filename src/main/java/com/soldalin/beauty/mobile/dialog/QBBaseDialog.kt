/*
 * Base class whose subclasses supply the layout, width share and animations. onCreate sets up the
 * window and then calls init, and show and dismiss wrap the enter and exit animations.
 */
package com.soldalin.beauty.mobile.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * A dialog of contentViewId, setWidthScale() of the screen wide, with optional enter and exit animations.
 */
abstract class QBBaseDialog(context: Context) : Dialog(context) {

    abstract val contentViewId: Int

    abstract fun init()

    abstract fun setWidthScale(): Float

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(contentViewId)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The width is the screen width times the scale, so 1080 pixels at 0.8 gives 864; the
        // height wraps the content.
        window?.setLayout((context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT)
        init()
    }

    override fun show() {
        super.show()
        setEnterAnim()?.start()
    }

    override fun dismiss() {
        // With an exit animation, the real dismiss waits for the animation to end; setExitAnim is
        // called again on every dismiss.
        val exit = setExitAnim()
        if (exit == null) {
            super.dismiss()
            return
        }
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@QBBaseDialog.dismiss()
            }
        })
        exit.start()
    }
}
