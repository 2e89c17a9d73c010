/*
 * Application class whose onCreate sets up global state: the static context, MMKV, utilcode and
 * Koin with appModule. initJLConfig runs only when called. It fetches the auth token on its own
 * thread, configures and starts YSky, and asks for the ad plan, logging each outcome.
 */
package com.soldalin.beauty.mobile.app

import android.app.Application
import android.content.Context
import app.di.module.appModule
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.soldalin.beauty.mobile.util.AuthService
import com.soldalin.beauty.mobile.util.ChannelUtil
import com.talrevo.base.YSky
import com.talrevo.base.ext.XCallback
import com.talrevo.base.mode.YConfigs
import com.talrevo.base.ybuts.LogUtils
import com.talrevo.base.yok.YOkCallBack
import com.tencent.mmkv.MMKV
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.json.JSONObject

class QBMyApplication : Application() {

    companion object {
        /**
         * Set first in onCreate; as a lateinit property, reading it before then throws.
         */
        lateinit var contextDelegate: Context
    }

    override fun onCreate() {
        super.onCreate()
        contextDelegate = this
        MMKV.initialize(this)
        Utils.init(this)
        // Stopping any running Koin first keeps startKoin from failing when it is started a second
        // time in the same process.
        stopKoin()
        startKoin {
            androidContext(this@QBMyApplication)
            modules(appModule)
        }
    }

    /** Starts the talrevo SDK and fetches the image API token, once the user has agreed (SplashActivity.next). */
    fun initJLConfig() {
        Thread({ AuthService.getAuth() }, "auth").start() // the image API's access token
        val configs = YConfigs(this, "camera_spxj")
        configs.setAppPackage(packageName)
        configs.setAppVersion(AppUtils.getAppVersionName())
        configs.setAppChannel(ChannelUtil.getChannel(this))
        configs.setEnv(2)
        configs.setLogDebug(true)
        YSky.init(configs, object : XCallback {
            override fun successful(registerInfo: JSONObject) {
                LogUtils.e("registerId： $registerInfo")
                LogUtils.e("注册ID： ${YSky.registerId} 指纹ID： ${YSky.getFingerprint()} 渠道ID： ${YSky.getCnl()}")
            }

            override fun error(info: String) {
                LogUtils.e("启动失败： $info")
            }
        })
        // Requested right after init, without waiting for the init callback; its error callback
        // does nothing.
        YSky.isAdPlan(object : YOkCallBack {
            override fun finish() {
                LogUtils.e("ADID： ${YSky.getAdPlan()}")
            }

            override fun error() {
            }
        })
    }
}
