/*
 * Holds the SDK's process-wide settings in one shared instance, filled from a YConfigs by apply
 * and read elsewhere, for example by XDeviceUtil for the registration fields. Every field stays
 * null, 0 or false until apply runs, and only apply can change them, since their setters are
 * private. The instance also reads the app's first install time and passes protocol strings to the
 * top-level decode. switchKey reads the system property talrevo.switch.key and falls back to its
 * built-in text, and decode uses that text as the AES key.
 */
package com.talrevo.base.data

import android.content.Context
import app.yok.flow.DeviceRegistrar
import com.talrevo.base.ext.decode
import com.talrevo.base.mode.YConfigs

/**
 * The SDK's configuration, from YConfigs, and the start of its attribution job.
 */
class YConfig private constructor() {

    var context: Context? = null
        private set
    var appSource: String? = null
        private set
    var version: String? = null
        private set
    var channel: String? = null
        private set
    var appPackage: String? = null
        private set
    var userId: String? = null
        private set
    var env: Int = 0
        private set
    var logDebug: Boolean = false
        private set

    /** When the app was first installed, in ms. */
    val firstInstallTime: Long
        get() = context?.let {
            // Asks the package manager on each read; before apply sets context the getter answers
            // 0.
            it.packageManager.getPackageInfo(it.packageName, 0).firstInstallTime
        } ?: 0L

    fun apply(configs: YConfigs) {
        // Keeps the application context rather than the one passed in, so an Activity handed to
        // YConfigs is not held by this singleton.
        context = configs.context.applicationContext
        appSource = configs.appSource
        version = configs.appVersion
        channel = configs.appChannel
        // With no package set in configs, falls back to the context's own package name.
        appPackage = configs.appPackage ?: configs.context.packageName
        userId = configs.userId
        env = configs.env
        logDebug = configs.isLogDebug
    }

    /** Fetches the ad plan (attribution) of the registered device. */
    fun initAdPlay() {
        DeviceRegistrar.handleFailure()
    }

    /**
     * Same as the top-level decode, reachable from Java through the instance.
     */
    fun decode(text: String): String = com.talrevo.base.ext.decode(text)

    companion object {
        // JvmField exposes instance as a static field to Java; getInstance returns that same
        // object.
        @JvmField
        val instance = YConfig()

        @JvmStatic
        fun getInstance(): YConfig = instance

        /** The key of the server's protocol strings: a setting of this project. */
        @JvmStatic
        fun switchKey(): String = System.getProperty("talrevo.switch.key", "jljz-gd-switch-k")
    }
}
