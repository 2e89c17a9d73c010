package app.yok.flow

import app.yok.api.ApiServiceFactory
import com.talrevo.base.mode.YAdPlayBean
import com.talrevo.base.yapi.YApiResult
import kotlin.jvm.internal.Ref

/**
 * Passes map.element through unchanged; the Ref itself is never reassigned here.
 */
suspend fun getAdPlayRequest(map: Ref.ObjectRef<MutableMap<String, Any>>): YApiResult<YAdPlayBean> {
    return ApiServiceFactory(7).create().getAdPlay(map.element)
}
