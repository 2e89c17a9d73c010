/*
 * Polls YSky.registerId every 100 ms through DeviceRegistrar.initFid with a growing counter, then
 * notifies the callback.
 */
package app.yok.flow

import com.talrevo.base.YSky
import com.talrevo.base.ybuts.LogUtils
import com.talrevo.base.ybuts.StringUtils
import kotlinx.coroutines.delay

/**
 * 等待 fid 就绪，重试 30 次后按无 fid 继续
 */
internal suspend fun waitForFid(callBack: FidCallback, number: Int) {
    if (!StringUtils.isEmpty(YSky.registerId)) {
        DeviceRegistrar.notifyFid(callBack)
    } else {
        LogUtils.e("initFid$number${YSky.registerId}")
        if (number >= 30) {
            // After 30 polls, about 3 s, the callback is told it is waiting, and notification
            // follows 5 s later without a register id.
            callBack.onWaiting(true)
            delay(5000)
            //执行无fid
            DeviceRegistrar.notifyFid(callBack)
            return
        }
        delay(100)
        DeviceRegistrar.initFid(number + 1, callBack)
    }
}
