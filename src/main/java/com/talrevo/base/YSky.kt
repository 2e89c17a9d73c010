/*
 * Provides the SDK's static entry, reachable from Java through @JvmStatic. init must run first: it
 * stores the application, initializes MMKV, applies the configs, and starts a chain of callbacks
 * on DeviceRegistrar. deviceIdCheck runs with a SourceConfigReport. When the switch config
 * arrives, the device is registered with its fingerprint. A successful registration first starts
 * the background checks and then reaches the caller. The other methods either launch further jobs
 * on the same registrar or read values kept in MMKV and YConfig.
 */
package com.talrevo.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.provider.Settings
import app.yok.flow.DeviceActiveCallback
import app.yok.flow.deviceBlackCheck
import app.yok.flow.DeviceRegistrar
import app.yok.flow.GetTokenCoroutine
import app.yok.flow.ipRegionCheck
import app.yok.flow.SourceConfigReport
import app.yok.flow.TokenCallback
import app.yok.flow.deviceIdCheck
import app.yok.flow.getTrackTags
import app.yok.flow.isAdPlanJob
import com.talrevo.base.data.YConfig
import com.talrevo.base.data.YRequest
import com.talrevo.base.ext.XCallback
import com.talrevo.base.mode.YConfigs
import com.talrevo.base.mode.YLuckRelevantEntry
import com.talrevo.base.ybase.YBaseApp
import com.talrevo.base.yok.YOkCallBack
import com.talrevo.base.yok.YSwitchCallBack
import com.talrevo.base.yok.YTrackTagCallBack
import com.talrevo.base.yuts.YMmkvUtils
import com.tencent.mmkv.MMKV
import org.json.JSONObject
import java.util.UUID

/**
 * The SDK's entry: device registration, the ad switch, attribution and the device checks.
 */
object YSky {

    private const val SDK_VERSION = "1.0.0"

    /**
     * Waits for the config, reports it and gets the switch config, then registers the device (callback); once
     * registered, the ad plan is fetched and the black-list, IP-region and keep-heart jobs start.
     */
    @JvmStatic
    fun init(configs: YConfigs, callback: XCallback) {
        val app = configs.context.applicationContext as Application
        YBaseApp.yApp = app
        // MMKV must be initialized before the YMmkvUtils call below and before any getter here
        // reads a stored value.
        MMKV.initialize(app)
        YConfig.instance.apply(configs)
        YMmkvUtils.set("app_is_log_debug", configs.isLogDebug)
        val registered = object : XCallback {
            override fun successful(registerInfo: JSONObject) {
                startDeviceChecks()
                callback.successful(registerInfo)
            }

            // Registration errors go straight to the caller and start no device checks.
            override fun error(info: String) = callback.error(info)
        }
        val switched = object : YSwitchCallBack {
            override fun success(entry: YLuckRelevantEntry) {
                // Registration starts only from this success callback, sending the id from getOaid
                // as the fingerprint.
                DeviceActiveCallback(registered).result(getFingerprint())
            }
        }
        DeviceRegistrar.launch { deviceIdCheck(0, SourceConfigReport(0, switched)) }
    }

    private fun startDeviceChecks() {
        val params = DeviceRegistrar.deviceParams()
        DeviceRegistrar.launch {
            deviceBlackCheck(object : YOkCallBack {
                override fun error() {}
                override fun finish() {}
            }, params)
        }
        // The IP-region job gets its own copy of params, so it does not share a map with the
        // black-list job.
        DeviceRegistrar.launch { ipRegionCheck(null, HashMap(params)) }
        // Hands the registrar to its own keep-heart scheduler.
        DeviceRegistrar.scheduleKeepHeart(DeviceRegistrar)
    }

    /** call.finish() once the device's ad plan is known, or when polling gives up. */
    @JvmStatic
    fun isAdPlan(call: YOkCallBack) = DeviceRegistrar.launch { isAdPlanJob(0, call) }

    @JvmStatic
    fun getToken(callback: TokenCallback?) = DeviceRegistrar.launch {
        // deviceParams is read when the job runs, not when getToken is called.
        GetTokenCoroutine(callback, DeviceRegistrar.deviceParams())()
    }

    @JvmStatic
    fun getTrackTags(callback: YTrackTagCallBack) = DeviceRegistrar.launch {
        getTrackTags(callback, DeviceRegistrar.deviceParams())
    }

    /** Whether ads may show: the switch config's answer. */
    @JvmStatic
    fun getYIsShow(): Boolean = YRequest.getSwitchData()?.isShow == true

    @JvmStatic
    fun decode(text: String): String = com.talrevo.base.ext.decode(text)

    /** The device id the server registered (fid); "" before registration. */
    @JvmStatic
    val registerId: String
        get() = YMmkvUtils.getString("fid")

    /** The device's OAID, sent as its fingerprint: the Android id, or a random id kept for the install. */
    @JvmStatic
    @SuppressLint("HardwareIds")
    fun getOaid(): String {
        var oaid = YMmkvUtils.getString("oaid")
        // Only the first call, or a call after the stored value is cleared, looks up an id; later
        // calls return the stored one.
        if (oaid.isEmpty()) {
            oaid = YConfig.instance.context?.let {
                Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID)
            } ?: ""
            // With no context or no Android id, a random UUID is generated and kept in MMKV, so it
            // stays the same until the stored value is lost.
            if (oaid.isEmpty()) oaid = UUID.randomUUID().toString()
            YMmkvUtils.set("oaid", oaid)
        }
        return oaid
    }

    @JvmStatic
    fun getFingerprint(): String = getOaid()

    /** The ShuMeng device id: no ShuMeng SDK is linked, so none. */
    @JvmStatic
    fun getSMId(): String = ""

    @JvmStatic
    fun getAdPlan(): String = YMmkvUtils.getString("aid")

    @JvmStatic
    fun getCnl(): String? = YConfig.instance.channel

    @JvmStatic
    fun getAppSource(): String? = YConfig.instance.appSource

    @JvmStatic
    fun getVersion(): String? = YConfig.instance.version

    /**
     * Returns SDK_VERSION whatever context is passed.
     */
    @JvmStatic
    fun getSDK_Version(context: Context): String = SDK_VERSION
}
