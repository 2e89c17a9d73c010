/*
 * Fetches the device check on IO, stores the outcome under "device_black" and reports success or
 * error through the callback, then always calls finish.
 */
package app.yok.flow

import com.talrevo.base.mode.YDeviceBlackBean
import com.talrevo.base.yok.YOkCallBack
import com.talrevo.base.yuts.YMmkvUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deviceBlackCheck(
    callback: YOkCallBack,
    params: MutableMap<String, Any>,
) {
    try {
        val result = withContext(Dispatchers.IO) { deviceBlackFetch(params) }

        if (result.code == 200) {
            // Any result other than "PASS" stores true.
            if ("PASS" == result.data.result) {
                YMmkvUtils.set("device_black", false)
            } else {
                YMmkvUtils.set("device_black", true)
            }
            callback.success()
        } else {
            callback.error()
        }
    } catch (e: Exception) {
        // A failed request or parse ends in error, never success.
        callback.error()
    }
    callback.finish()
}
