/*
 * Fetches switch settings on the IO dispatcher, decodes the payload, saves it and reports it to
 * the callback. A non-200 code, null data or any exception takes DeviceRegistrar.fallbackSwitch
 * instead.
 */
package app.yok.flow

import android.util.Log
import app.time.TimeLog
import com.google.gson.Gson
import com.talrevo.base.data.YRequest
import com.talrevo.base.ext.decode
import com.talrevo.base.mode.YLuckRelevantEntry
import com.talrevo.base.yapi.YApiResult
import com.talrevo.base.ybuts.LogUtils
import com.talrevo.base.yok.YSwitchCallBack
import com.talrevo.base.yuts.YMmkvUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun requestSwitch(callBack: YSwitchCallBack?, headMap: Map<String, Any>) {
    try {
        LogUtils.e("启用本地策略=0")
        val apiResult: YApiResult<String> = withContext(Dispatchers.IO) {
            // SwitchRequestCoroutine is built with the headers and invoked straight away as a
            // function.
            SwitchRequestCoroutine(headMap)()
        }
        LogUtils.e("启用本地策略=1")
        if (apiResult.code == 200 && apiResult.data != null) {
            val decode = decode(apiResult.data!!)
            // The decoded text is logged only when the debug flag stored in MMKV is true, with
            // false as the default.
            if (YMmkvUtils.getBoolean("app_is_log_debug", false)) {
                TimeLog.log(decode)
            }
            val relevantEntry = Gson().fromJson(decode, YLuckRelevantEntry::class.java)
            // Saving happens before the callback, and it still happens when callBack is null.
            YRequest.saveSwitchData(relevantEntry)
            callBack?.success(relevantEntry)
        } else {
            LogUtils.e("启用本地策略=2")
            DeviceRegistrar.fallbackSwitch(callBack)
        }
    } catch (e: Exception) {
        // Decoding and JSON parsing errors also land here, so a malformed payload takes the
        // fallback too.
        LogUtils.e("启用本地策略=4")
        Log.e("wey", "e: $e")
        DeviceRegistrar.fallbackSwitch(callBack)
    }
}
