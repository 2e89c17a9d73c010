/*
 * Starts the device flows on one main-thread coroutine scope. Each public entry point launches a
 * step, the network calls switch to IO, and the polling steps receive their attempt count raised
 * by one before the next check. deviceParams builds the common request body and registerDevice
 * builds the switch request. The fallbacks return saved or default values without any network
 * call.
 */
package app.yok.flow

import app.yok.api.ApiServiceFactory
import com.talrevo.base.YSky
import com.talrevo.base.data.YRequest
import com.talrevo.base.ext.XCallback
import com.talrevo.base.mode.YLuckRelevantEntry
import com.talrevo.base.ybuts.LogUtils
import com.talrevo.base.yok.YOkCallBack
import com.talrevo.base.yok.YSwitchCallBack
import com.talrevo.base.yuts.XDeviceUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs the device flows of YSky on the main thread (their requests go to IO): each flow calls back in here for
 * its next step, and the polling ones have their count raised here.
 */
object DeviceRegistrar {

    /**
     * SupervisorJob keeps one failed flow from cancelling the others in the scope; Main makes each
     * block start on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    internal fun launch(block: suspend () -> Unit) {
        scope.launch { block() }
    }

    /** The device's fields with its fingerprint and fid, as the device requests send them. */
    fun deviceParams(): MutableMap<String, Any> = XDeviceUtil.deviceTrackRegiste.apply {
        put("fingerprint", YSky.getFingerprint())
        put("fid", YSky.registerId)
    }

    fun isDeviceId(doTime: Int, block: () -> Unit) = launch {
        deviceIdCheck(doTime + 1, block)
    }

    /** Reports the app's source config and asks for the switch config. */
    fun registerDevice(appSource: String?, version: String?, channel: String?, userId: String, flags: Int,
                       callback: YSwitchCallBack) {
        val map = mutableMapOf<String, Any>(
            "app_source" to (appSource ?: ""), "app_version" to (version ?: ""), "channel" to (channel ?: ""),
            "user_id" to userId, "flags" to flags, "fingerprint" to YSky.getFingerprint()
        )
        launch { requestSwitch(callback, map) }
    }

    /** The local switch config: the one saved last, or ads off. */
    fun fallbackSwitch(callback: YSwitchCallBack?) {
        callback?.success(YRequest.getSwitchData() ?: YLuckRelevantEntry(false))
    }

    /** Registers the device again. */
    fun retry(callback: XCallback) {
        DeviceActiveCallback(callback).result(YSky.getFingerprint())
    }

    /** Fetches the ad plan, again after a failure. */
    fun handleFailure() = launch {
        getAdPlayJob(deviceParams())
    }

    fun reportResult(call: YOkCallBack, planNumber: Int) = launch {
        isAdPlanJob(planNumber + 1, call)
    }

    fun sendKeepHeart() = launch {
        try {
            // Posts to the track host; any failure is only logged, so a missed heartbeat ends this
            // launch without affecting the other flows.
            withContext(Dispatchers.IO) { ApiServiceFactory(7).create().keepHeart(deviceParams()) }
        } catch (e: Exception) {
            LogUtils.e("keepHeart $e")
        }
    }

    fun scheduleKeepHeart(registrar: DeviceRegistrar) = registrar.launch { trackKeepHeart() }

    fun initFid(number: Int, callback: FidCallback) = launch { waitForFid(callback, number) }

    fun notifyFid(callback: FidCallback?) {
        // An empty registerId is reported as null, the same value the callback receives for a fid
        // that never came.
        callback?.onFid(YSky.registerId.ifEmpty { null })
    }
}
