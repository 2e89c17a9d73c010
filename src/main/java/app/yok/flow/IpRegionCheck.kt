/*
 * Fetches the IP region flag on IO, caches it as "1" or "0" under "base_ip_region" and passes it
 * to the callback, which gets true whenever the request fails.
 */
package app.yok.flow

import com.talrevo.base.data.makemoneybean.IpRegion
import com.talrevo.base.yuts.YMmkvUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * IP 地区限制检测
 */
suspend fun ipRegionCheck(
    callback: SplashCallback?,
    map: HashMap<String, Any>,
) {
    try {
        val apiResult = withContext(Dispatchers.IO) {
            ipRegionFetch(map)
        }

        // A non-200 reply reports true and stores nothing.
        if (apiResult.code != 200) {
            callback?.onResult(true)
            return
        }

        if (apiResult.data.flag) {
            YMmkvUtils.set("base_ip_region", "1")
            callback?.onResult(true)
        } else {
            YMmkvUtils.set("base_ip_region", "0")
            callback?.onResult(false)
        }

        // The server time is saved only after a 200 reply.
        YMmkvUtils.set("register_fid_time", apiResult.data.ts)
    } catch (e: Exception) {

        callback?.onResult(true)
    }

}
