/*
 * Requests track tags on the IO dispatcher and hands them to the callback as a JSONObject. The
 * callback gets null when there is no data, or an error message otherwise.
 */
package app.yok.flow

import app.yok.api.ApiServiceFactory
import com.google.gson.Gson
import com.talrevo.base.yapi.YApiResult
import com.talrevo.base.ybuts.LogUtils
import com.talrevo.base.yok.YTrackTagCallBack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun getTrackTags(callBack: YTrackTagCallBack, headMap: Map<String, Any>) {
    try {
        val ykResult: YApiResult<Any> = withContext(Dispatchers.IO) {
            ApiServiceFactory(7).create().trackTags(headMap)
        }
        if (ykResult.code == 200) { //请求成功
            if (ykResult.data != null) {
                // The untyped data is serialised with Gson and parsed again into a JSONObject. A
                // JSON array or a primitive throws here and reaches the catch.
                val bean = Gson().toJson(ykResult.data)
                val jsonObject = JSONObject(bean)
                callBack.success(jsonObject)
            } else {
                callBack.success(null)
            }
        } else {
            callBack.error(ykResult.message)
        }
    } catch (e: Exception) {
        LogUtils.e(e.message)
        // e.toString() includes the exception class name, unlike the server message used for a
        // non-200 code.
        callBack.error(e.toString())
    }
}
