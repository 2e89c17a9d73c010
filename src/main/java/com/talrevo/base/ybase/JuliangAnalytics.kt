/*
 * Feeds values saved in MMKV into the AppLog SDK. setFid sets the user unique id and setMeta
 * attaches attribution header fields. The ad_ methods send named V3 events with parameters the
 * caller builds. The setters read MMKV at call time, so they must run after the values are saved,
 * and again whenever those values change.
 */
package com.talrevo.base.ybase

import com.bytedance.applog.AppLog
import com.talrevo.base.yuts.YMmkvUtils
import org.json.JSONObject

/**
 * The Ocean Engine (巨量) analytics of the SDK: the device id, the ad plan and the ad events.
 */
object JuliangAnalytics {

    fun setFid() {
        // An unsaved fid is sent as an empty string.
        AppLog.setUserUniqueID(YMmkvUtils.getString("fid"))
    }

    /**
     * Missing keys arrive as empty strings, since YMmkvUtils.getString answers empty rather than
     * null.
     */
    fun setMeta() {
        AppLog.setHeaderInfo(hashMapOf<String, Any>(
            "aid" to YMmkvUtils.getString("aid"),
            "ad_plan_name" to YMmkvUtils.getString("ad_plan_name"),
            "adxId" to YMmkvUtils.getString("adxId"),
            "platform" to YMmkvUtils.getString("platform"),
            "bizId" to YMmkvUtils.getString("bizId")
        ))
    }

    /**
     * Each event method passes params through unchanged under a fixed event name.
     */
    fun ad_filled_success(params: JSONObject) = AppLog.onEventV3("ad_filled_success", params)

    fun ad_show_failed(params: JSONObject) = AppLog.onEventV3("ad_show_failed", params)

    fun ad_show_success(params: JSONObject) = AppLog.onEventV3("ad_show_success", params)

    fun ad_click(params: JSONObject) = AppLog.onEventV3("ad_click", params)
}
