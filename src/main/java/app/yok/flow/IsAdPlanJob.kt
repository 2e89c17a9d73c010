/*
 * Checks key_is_gy once and calls call.finish() if it is set or once planNumber reaches 180.
 * Otherwise it logs, waits one second, and passes call and planNumber to
 * DeviceRegistrar.reportResult.
 */
package app.yok.flow

import com.talrevo.base.ybuts.LogUtils
import com.talrevo.base.yok.YOkCallBack
import com.talrevo.base.yuts.YMmkvUtils
import kotlinx.coroutines.delay

/*
*
* 判断是否归因成功的任务
*
* */
suspend fun isAdPlanJob(
    planNumber : Int,
    call : YOkCallBack
) {
    try {
        if (planNumber >= 180) {
            call.finish()
            return
        }

        if (YMmkvUtils.getBoolean("key_is_gy")) {
            call.finish()
            return
        }
        LogUtils.e("没有拿到归因结果 ${planNumber}")
        delay(1000L)
        DeviceRegistrar.reportResult(call, planNumber)
    } catch (ex : Exception) {
    }
}
