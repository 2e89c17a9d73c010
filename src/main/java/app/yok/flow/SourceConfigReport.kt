/*
 * Callable that registers the device with YConfig's app source, version and channel, an empty
 * string, the given executor flags and callback.
 */
package app.yok.flow

import com.talrevo.base.data.YConfig
import com.talrevo.base.yok.YSwitchCallBack

class SourceConfigReport(
    private val executorFlags: Int,
    private val callback: YSwitchCallBack,
) : () -> Unit {
    override fun invoke() {
        DeviceRegistrar.registerDevice(
            YConfig.instance.appSource,
            YConfig.instance.version,
            YConfig.instance.channel,
            "", executorFlags, callback
        )
    }
}
