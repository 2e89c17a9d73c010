/*
 * Sends the map to getAdPlay on the ApiServiceFactory(7) service and returns its typed result.
 */
package app.yok.flow

import app.yok.api.ApiServiceFactory
import com.talrevo.base.mode.YAdPlayBean
import com.talrevo.base.yapi.YApiResult

suspend fun getAdPlayRequest(map: MutableMap<String, Any>): YApiResult<YAdPlayBean> {
    return ApiServiceFactory(7).create().getAdPlay(map)
}
