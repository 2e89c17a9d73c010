/*
 * Estimates server-corrected wall-clock time by adding a stored offset to the device clock. While
 * no offset is known, each read returns the plain device time and launches a background fetch of a
 * remote timestamp. Once a response is parsed on the main thread, the offset is set and later
 * reads use it.
 */
package app.time

import android.util.Log
import com.talrevo.base.ybase.YBaseApp
import com.talrevo.base.ybuts.LogUtils
import app.util.OutsideServer
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object TimeUtils {

    /**
     * -1 means no offset has been fetched yet; getRealTime compares against it to decide whether
     * to fetch.
     */
    private var timeOffset: Long = -1

    private val coroutineExceptionHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.i("coroutineExceptionHandler", exception.toString())
        }
    }

    /**
     * SupervisorJob keeps one failed fetch from cancelling the scope, and the handler only logs
     * uncaught errors such as network or JSON exceptions.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers
        .IO + coroutineExceptionHandler)

    fun getRealTime(): Long {
        val currentTimeMillis = System.currentTimeMillis()
        // Until a fetch succeeds, every call returns unadjusted device time and may start another
        // concurrent request.
        if (timeOffset == -1L) {
            getTimes()
            return currentTimeMillis
        }
        return currentTimeMillis + timeOffset
    }

    private fun getTimes() {
        try {
            // The fetch starts only once YBaseApp.yApp is set; otherwise it is just logged.
            YBaseApp.yApp?.let {
                scope.launch {
                    with(OkHttpClient.Builder().addInterceptor(OutsideServer.interceptor()).build()) {
                        val request = Request.Builder()
                            .url("https://api.m.taobao.com/rest/api3.do?api=mtop.common.getTimestamp")
                            .build()
                        val response: Response? = newCall(request).execute()
                        if (response?.isSuccessful == true) {
                            withContext(Dispatchers.Main) {
                                // The body must be a JSON object whose "data" object holds a "t"
                                // field; if either key is missing, the offset is left unchanged.
                                JSONObject(response.body?.string()).apply {
                                    if (has("data")) {
                                        JSONObject(getString("data")).apply {
                                            JSONObject(toString()).apply {
                                                if (has("t")) {
                                                    // If the server's t is 1,000,500 and the device
                                                    // clock reads 1,000,000, the offset is 500, so
                                                    // getRealTime adds 500 ms.
                                                    timeOffset = get("t").toString().toLong() - System.currentTimeMillis()
                                                    LogUtils.e("getTimes=${System.currentTimeMillis()}")
                                                    LogUtils.e("getTimes=${get("t")}")
                                                    LogUtils.e("getTimes=${timeOffset}")
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Unsuccessful responses are closed and the offset stays -1, so the
                            // next read retries.
                            response?.close()
                        }
                    }
                }
            }?: LogUtils.i("app is not init ")
        } catch (e: Exception) {
            // failures to start the request are ignored
        }
    }

    interface TimeCallBack {
        fun Result(result: String)
    }
}
