package com.soldalin.beauty.mobile.app

import android.app.Application
import android.content.Context
import app.di.module.appModule
import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

class QBMyApplication : Application() {

    companion object {
        lateinit var contextDelegate: Context
    }

    override fun onCreate() {
        super.onCreate()
        contextDelegate = this
        MMKV.initialize(this)
        Utils.init(this)
        stopKoin()
        startKoin {
            androidContext(this@QBMyApplication)
            modules(appModule)
        }
    }

    /** Starts the talrevo SDK, once the user has agreed (SplashActivity.next). */
    fun initJLConfig() {
    }
}
