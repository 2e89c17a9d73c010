/*
 * Sends feedback and update-status requests to a remote service and turns each response into a
 * success or error result. Each public method wraps a private helper in safeApiCall. Each helper
 * builds its own client for the same base URL, makes one service call, and treats only a code of
 * 200 as success.
 */
package app.repository.datasource

import com.soldalin.beauty.mobile.bean.Feedback
import com.soldalin.beauty.mobile.bean.QBCommonResultData
import com.soldalin.beauty.mobile.bean.QBUpdateBean
import com.soldalin.beauty.mobile.bean.QBUpdateRequest
import com.soldalin.beauty.mobile.net.QBApiConfig
import com.soldalin.beauty.mobile.net.QBRetrofitClient
import com.soldalin.beauty.mobile.util.safeApiCall
import java.io.IOException

class DataSource {

    private suspend fun requestFeedback(feedback: Feedback): QBCommonResultData<String> {
        val service = QBRetrofitClient(QBApiConfig.NEW_URL).service
        val result = service.getFeedResult(feedback)
        // Any other code, such as 404 or 500, becomes an Error that carries the service's message.
        return if (result.code == 200) {
            QBCommonResultData.Success(result.data)
        } else {
            QBCommonResultData.Error(IOException("Failed to get feedback" + result.message))
        }
    }

    private suspend fun updateStatus(request: QBUpdateRequest): QBCommonResultData<QBUpdateBean> {
        val service = QBRetrofitClient(QBApiConfig.NEW_URL).service
        val result = service.getUpdate(request)
        return if (result.code == 200) {
            QBCommonResultData.Success(result.data)
        } else {
            QBCommonResultData.Error(IOException("Failed to ad" + result.message))
        }
    }

    suspend fun feedback(feedback: Feedback): QBCommonResultData<String> = safeApiCall {
        requestFeedback(feedback)
    }

    /**
     * The private updateStatus helper is reached only through this wrapper.
     */
    suspend fun getUpdateStatus(body: QBUpdateRequest): QBCommonResultData<QBUpdateBean> = safeApiCall {
        updateStatus(body)
    }

}
