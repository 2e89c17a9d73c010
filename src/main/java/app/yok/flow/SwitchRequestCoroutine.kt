/*
 * Sends the switch request and returns its result; exceptions propagate to the caller, and no
 * dispatcher is chosen here.
 */
package app.yok.flow

import app.yok.api.ApiServiceFactory
import com.talrevo.base.yapi.YApiResult

class SwitchRequestCoroutine(private val map: Map<String, @JvmSuppressWildcards Any>) {
    
    suspend operator fun invoke(): YApiResult<String> {
        val apiService = ApiServiceFactory(2).create()
        return apiService.reqSwitch(map)
    }
}
