/*
 * Runs a callback once the config's app source, version and channel are all non-empty, polling
 * through DeviceRegistrar every 100 ms and giving up at an attempt cap.
 */
package app.yok.flow

import com.talrevo.base.data.YConfig
import com.talrevo.base.ybuts.LogUtils
import com.talrevo.base.ybuts.StringUtils
import kotlinx.coroutines.delay

internal suspend fun deviceIdCheck(doTime: Int, deviceIdBlock: (() -> Unit)) {
    try {
        // At 50 or more attempts the block still runs, so callers proceed even with missing config
        // values.
        if (doTime >= 50) {
            LogUtils.e("error xOne 缺少参数")
            deviceIdBlock.invoke()
            return
        }
        val yConfig = YConfig.instance
        if (!StringUtils.isEmpty(yConfig.appSource) && !StringUtils.isEmpty(yConfig.version) && !StringUtils.isEmpty(yConfig.channel)) {
            deviceIdBlock.invoke()
        } else {
            delay(100)
            try {
                // doTime is passed on as-is, so reaching the cap depends on isDeviceId raising it.
                DeviceRegistrar.isDeviceId(doTime, deviceIdBlock)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    } catch (e: Exception) {
        // Exceptions, including those thrown by the block, are printed and swallowed.
        e.printStackTrace()
    }
}
