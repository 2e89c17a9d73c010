/*
 * Shows the splash screen, stores the two agreement addresses, then either continues at once if
 * the user has already agreed or first asks through an agreement dialog. Agreeing records the
 * choice and continues; declining closes the screen. Continuing sets up app config and, after two
 * seconds, opens the main screen and finishes this one. Back presses are swallowed throughout.
 */
package com.soldalin.beauty.mobile.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent

import com.soldalin.beauty.mobile.R
import com.soldalin.beauty.mobile.app.QBMyApplication
import com.soldalin.beauty.mobile.dialog.PermissionDialog
import com.soldalin.beauty.mobile.model.SplashViewModel
import com.soldalin.beauty.mobile.ui.base.BaseVMActivity
import com.soldalin.beauty.mobile.ui.home.MainActivity
import com.soldalin.beauty.mobile.util.MmkvUtil

import common.data.local.prefs.agreement.AgreementStore
import common.ext.viewmodel.android.owner.provider.getViewModel

class SplashActivity : BaseVMActivity<SplashViewModel>() {
    private var permissionDialog: PermissionDialog? = null

    private val mHandler = Handler()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Clears any activities above an existing main screen in the task, then finishes so back
     * cannot return here.
     */
    private val mGoMainTask = Runnable {
        val intent = Intent(this@SplashActivity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * 获取用户协议和隐私政策的地址
     */
    private fun getAgreementList() {
        // Written on every launch before the agreement check, overwriting earlier values under the
        // same keys.
        MmkvUtil.set(
            "user_agreement",
            "https://h5.example/protocol-config/camera_sy_sjspmy/4458afdd77bc44c2a3f4efa90344f5f9.html"
        )
        MmkvUtil.set(
            "privacy_agreement",
            "https://h5.example/protocol-config/camera_sy_sjspmy/b9a06bd36b424caa834244f39f1ccba9.html"
        )
    }

    override fun initV(savedInstanceState: Bundle?) {
        getAgreementList()
        // Once the flag is set, later launches skip the dialog and go straight to next().
        if (AgreementStore.config.isAgreed()) {
            next()
        } else {
            AgreementDialog.showAgreementDialog(this, object : AgreementDialog.AgreementCallBack {
                override fun onAgree() {
                    // Saved before next(), so the flag is already set when the delayed jump is
                    // scheduled.
                    AgreementStore.config.setAgreed(true)
                    initUM()
                    next()
                }

                // Declining leaves without ever scheduling the jump to the main screen.
                override fun onDelay() {
                    finish()
                }
            })
        }

    }

    fun next() {
        (QBMyApplication.contextDelegate as QBMyApplication).initJLConfig()
        // Posted on mHandler, the handler whose callbacks onDestroy removes.
        mHandler.postDelayed(mGoMainTask, 2000L)
    }

    private fun initUM() {
    }


    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        // Cancel the pending jump to the main screen
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun initD() {
    }

    override fun startObserve() {
    }

    override fun setLayoutId(): Int {
        return R.layout.ac_splash
    }


    override fun initVM(): SplashViewModel {
        return getViewModel(this, SplashViewModel::class, null, null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key; every other key gets the default handling.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
