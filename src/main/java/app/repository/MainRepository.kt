/*
 * Repository for the update-config request: getUpdate returns the data source's result, success or
 * error, unchanged to the caller.
 */
package app.repository

import app.repository.datasource.DataSource
import com.soldalin.beauty.mobile.bean.QBCommonResultData
import com.soldalin.beauty.mobile.bean.QBUpdateBean
import com.soldalin.beauty.mobile.bean.QBUpdateRequest

class MainRepository(private val mainDatasource: DataSource) {

    suspend fun getUpdate(body: QBUpdateRequest): QBCommonResultData<QBUpdateBean> {
        // Passes the request straight through to the data source, with no caching or mapping here.
        return mainDatasource.getUpdateStatus(body)
    }

}
