package app.yok.flow

import app.yok.api.ApiServiceFactory
import com.talrevo.base.mode.YDeviceBlackBean
import com.talrevo.base.yapi.YApiResult

suspend fun deviceBlackFetch(params: MutableMap<String, Any>): YApiResult<YDeviceBlackBean> {
    // Runs on the caller's dispatcher; deviceBlackCheck moves it to IO.
    return ApiServiceFactory(7).create().deviceBlack(params)
}
