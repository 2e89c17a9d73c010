package app.yok.flow

import com.talrevo.base.ybuts.LogUtils
import kotlinx.coroutines.delay
import org.json.JSONException

suspend fun trackKeepHeart() {
    try {
        LogUtils.e("startTrackKeepHeart")
        // 1000 * 60 * 60 ms is one hour. If sending throws a JSONException, no next keep-heart is
        // scheduled.
        delay(1000 * 60 * 60.toLong())
        DeviceRegistrar.sendKeepHeart()
        DeviceRegistrar.scheduleKeepHeart(DeviceRegistrar)
    } catch (e: JSONException) {
    }
}
