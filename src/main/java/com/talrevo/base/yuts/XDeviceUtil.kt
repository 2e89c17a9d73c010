/*
 * Builds the registration field map from YConfig's values and the device's Build values.
 */
package com.talrevo.base.yuts

import android.os.Build
import com.talrevo.base.data.YConfig

object XDeviceUtil {

    /** The device and app fields of a registration: a new map on each read. */
    val deviceTrackRegiste: MutableMap<String, Any>
        get() {
            // Unset YConfig fields and a null brand or model become empty strings, so the config
            // and device values are never null.
            val config = YConfig.instance
            // Before YConfig.apply runs, all five config fields are empty strings.
            return mutableMapOf(
                "app_source" to (config.appSource ?: ""),
                "app_version" to (config.version ?: ""),
                "channel" to (config.channel ?: ""),
                "package" to (config.appPackage ?: ""),
                "user_id" to (config.userId ?: ""),
                "brand" to (Build.BRAND ?: ""),
                "model" to (Build.MODEL ?: ""),
                "os_version" to Build.VERSION.RELEASE
            )
        }
}
