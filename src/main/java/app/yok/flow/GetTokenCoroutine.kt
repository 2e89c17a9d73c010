/*
 * Fetches a token on the IO dispatcher and reports it to an optional callback. Success is reported
 * only for code 200 with non-null data; every other outcome, including a thrown exception, calls
 * error instead.
 */
package app.yok.flow

import app.yok.api.ApiServiceFactory
import com.talrevo.base.data.TokenBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetTokenCoroutine(private val callback: TokenCallback?, private val map: Map<String, Any>) {
    
    suspend operator fun invoke() {
        try {
            val res = withContext(Dispatchers.IO) {
                ApiServiceFactory(2).create().getToken(map)
            }
            if (res.code == 200 && res.data != null) {
                // A failed cast, or an exception thrown by success itself, is caught below, so
                // error is called.
                callback?.success(res.data as TokenBean)
            } else {
                callback?.error()
            }
        } catch (_: Exception) {
            callback?.error()
        }
    }
}
