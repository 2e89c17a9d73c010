/*
 * Forwards a feedback submission to the data source and returns its result unchanged, adding no
 * logic of its own.
 */
package app.repository

import app.repository.datasource.DataSource
import com.soldalin.beauty.mobile.bean.Feedback
import com.soldalin.beauty.mobile.bean.QBCommonResultData

class FeedbackRepository(private val feedbackDataSource: DataSource) {
    suspend fun feedback(feedback: Feedback): QBCommonResultData<String> {
        return feedbackDataSource.feedback(feedback)
    }
}
