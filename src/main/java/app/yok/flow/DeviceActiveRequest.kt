package app.yok.flow

import app.yok.api.ApiServiceFactory
import com.talrevo.base.yapi.YApiResult
import kotlin.jvm.internal.Ref

/**
 * Same factory argument as getAdPlayRequest; the response data is left untyped.
 */
suspend fun deviceActiveRequest(map: Ref.ObjectRef<MutableMap<String, Any>>): YApiResult<Any> {
    return ApiServiceFactory(7).create().deviceActive(map.element)
}
