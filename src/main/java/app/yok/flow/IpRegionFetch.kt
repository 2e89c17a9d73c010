package app.yok.flow

import app.yok.api.ApiServiceFactory
import com.talrevo.base.data.makemoneybean.IpRegion
import com.talrevo.base.yapi.YApiResult

suspend fun ipRegionFetch(map: HashMap<String, Any>): YApiResult<IpRegion> {
    // Runs on the caller's dispatcher; ipRegionCheck wraps it in IO.
    return ApiServiceFactory(2).create().ipRegion(map);
}
