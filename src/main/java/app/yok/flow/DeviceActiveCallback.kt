/*
 * Registers the device once an identifier arrives through result. It adds the fingerprint and
 * install time to the registration map, sends DeviceActiveRequest on the IO dispatcher, and
 * handles the reply on the main thread. A 200 reply with data stores fid and the raw JSON, then
 * calls setFid, the callback's successful and initAdPlay in that order. Any other outcome waits
 * five seconds and passes the same callback to DeviceRegistrar.retry.
 */
package app.yok.flow

import com.talrevo.base.data.YConfig
import com.talrevo.base.ext.XCallback
import com.talrevo.base.ext.XResult
import com.talrevo.base.yuts.XDeviceUtil
import com.talrevo.base.ybase.JuliangAnalytics
import com.talrevo.base.ybuts.LogUtils
import com.talrevo.base.yuts.YMmkvUtils
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 拿到 oaid 后进行设备注册，失败时 5 秒后重试
 */
class DeviceActiveCallback(private val callback: XCallback) : XResult {
    override fun result(oaid: String) {
        val map = XDeviceUtil.deviceTrackRegiste
        map["fingerprint"]=oaid
        map["install_ts"]=YConfig.getInstance().firstInstallTime
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val res = withContext(Dispatchers.IO) {
                    DeviceActiveRequest(map)()
                }
                if (res.code == 200) {
                    if(res.data!=null){
                        val jsonObject= Gson().toJson(res.data)
                        val json= JSONObject(jsonObject)
                        // If fid is missing or is not a string, this line throws before anything
                        // is stored, so the catch below handles it as a failure and retries.
                        YMmkvUtils.set("fid",json.get("fid") as String);
                        YMmkvUtils.set("reg_info", jsonObject);
                        JuliangAnalytics.setFid()
                        callback.successful(json)
                        YConfig.getInstance().initAdPlay()
                        LogUtils.d("设备注册初始化成功 ${res.data}")
                        return@launch
                    }
                    // A 200 reply without data retries without calling callback.error, unlike the
                    // other two failure paths.
                    delay(5000)
                    DeviceRegistrar.retry(callback)
                    LogUtils.d("设备注册初始化失败1，正在重试")
                } else {
                    delay(5000)
                    DeviceRegistrar.retry(callback)
                    LogUtils.d("设备注册初始化失败,正在重试")
                    callback.error("设备注册初始化失败2,正在重试")
                }
            } catch (e: Exception) {
                delay(5000)
                DeviceRegistrar.retry(callback)
                LogUtils.d("设备注册初始化失败,正在重试")
                callback.error("设备注册初始化失败3,正在重试$e")
            }
        }
    }
}
