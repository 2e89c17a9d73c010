/*
 * Fetches ad attribution data once; on a 200 response it saves the returned fields to MMKV and
 * sets key_is_gy, the flag isAdPlanJob checks. Any other code or an exception increments the
 * persisted adPlayNumber counter, waits, then calls DeviceRegistrar.handleFailure.
 */
package app.yok.flow

import com.talrevo.base.ybase.JuliangAnalytics
import com.talrevo.base.yuts.YMmkvUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/*
*
* 联网获取 广告对应数据 任务
*
* */
suspend fun getAdPlayJob(
    map : MutableMap<String, Any>,
) {
    try {
        val adNumber = YMmkvUtils.getInt("adPlayNumber", 0)
        // Only the first attempt, when the counter is zero, waits five seconds before requesting.
        if (adNumber == 0) {
            delay(5 * 1000L)
        }

        val yAdPlay = withContext(Dispatchers.IO) {
            getAdPlayRequest(map)
        }
        if (yAdPlay.code == 200) {
            // If data is null, this throws, and the catch block counts it as a failure.
            val data = yAdPlay.data!!
            YMmkvUtils.set("aid", data.aid)
            YMmkvUtils.set("key_is_gy", true)
            YMmkvUtils.set("ad_plan_name", data.aidName)
            YMmkvUtils.set("adxId", data.adxId)
            YMmkvUtils.set("platform", data.platform)
            YMmkvUtils.set("bizId", data.bizId)
            JuliangAnalytics.setMeta()
            return
        }

        val adPlayNumber = adNumber + 1
        YMmkvUtils.set("adPlayNumber", adPlayNumber)

        // The retry delay grows with the number of attempts made before this one
        when {
            adNumber == 0 -> delay(10 * 1000L)
            adNumber == 1 -> delay(10 * 1000L)
            // For example, a counter of 3 waits 10s, 7 waits 30s, 15 waits 60s, and 30 returns
            // without retrying.
            adNumber <= 5 -> delay(10 * 1000L)
            adNumber <= 9 -> delay(30 * 1000L)
            adNumber > 29 -> return
            else -> delay(60 * 1000L)
        }
        DeviceRegistrar.handleFailure()
    } catch (ex : Exception) {
        val adPlayNumber = YMmkvUtils.getInt("adPlayNumber", 0) + 1
        YMmkvUtils.set("adPlayNumber", adPlayNumber)
        if (YMmkvUtils.getInt("adPlayNumber", 0) > 30) {
            return
        }
        delay(60 * 1000L)
        DeviceRegistrar.handleFailure()
    }
}
