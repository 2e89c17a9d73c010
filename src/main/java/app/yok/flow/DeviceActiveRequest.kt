/*
 * Wraps a deviceActive call on the service from ApiServiceFactory(7), passing the map unchanged.
 */
package app.yok.flow

import app.yok.api.ApiServiceFactory
import com.talrevo.base.yapi.YApiResult

class DeviceActiveRequest(private val map: MutableMap<String, Any>) {
    suspend operator fun invoke(): YApiResult<Any> {
        return ApiServiceFactory(7).create().deviceActive(map)
    }
}
