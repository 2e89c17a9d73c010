/*
 * Declares the SDK server's endpoints as suspend Retrofit calls. Each call posts a map that the
 * Gson converter serializes to JSON and returns a YApiResult of the call's type. The paths have no
 * leading slash, so they resolve under the base URL's path.
 */
package app.yok.api

import com.talrevo.base.data.TokenBean
import com.talrevo.base.data.makemoneybean.IpRegion
import com.talrevo.base.mode.YAdPlayBean
import com.talrevo.base.mode.YDeviceBlackBean
import com.talrevo.base.yapi.YApiResult
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The SDK server's calls.
 */
interface YApiService {
    @POST("yok/v1/device/active")
    suspend fun deviceActive(@Body map: Map<String, @JvmSuppressWildcards Any>): YApiResult<Any>

    @POST("yok/v1/device/black")
    suspend fun deviceBlack(@Body map: Map<String, @JvmSuppressWildcards Any>): YApiResult<YDeviceBlackBean>

    @POST("yok/v1/ad/plan")
    suspend fun getAdPlay(@Body map: Map<String, @JvmSuppressWildcards Any>): YApiResult<YAdPlayBean>

    @POST("yok/v1/ip/region")
    suspend fun ipRegion(@Body map: Map<String, @JvmSuppressWildcards Any>): YApiResult<IpRegion>

    @POST("yok/v1/track/tags")
    suspend fun trackTags(@Body map: Map<String, @JvmSuppressWildcards Any>): YApiResult<Any>

    @POST("yok/v1/token")
    suspend fun getToken(@Body map: Map<String, @JvmSuppressWildcards Any>): YApiResult<TokenBean>

    @POST("yok/v1/switch")
    suspend fun reqSwitch(@Body map: Map<String, @JvmSuppressWildcards Any>): YApiResult<String>

    @POST("yok/v1/keep/heart")
    suspend fun keepHeart(@Body map: Map<String, @JvmSuppressWildcards Any>): YApiResult<Any>
}
