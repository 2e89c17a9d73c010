/*
 * Sends feedback to the repository off the main thread and publishes the returned string through
 * one LiveData, which the no-argument getFeedback returns; both overloads share that LiveData.
 */
package com.soldalin.beauty.mobile.model

import androidx.lifecycle.MutableLiveData

import com.soldalin.beauty.mobile.bean.Feedback
import com.soldalin.beauty.mobile.bean.QBCommonResultData
import com.soldalin.beauty.mobile.model.base.BaseViewModel
import app.repository.FeedbackRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

import kotlinx.coroutines.Dispatchers

class FeedbackViewModel (private val feedbackRepository: FeedbackRepository) : BaseViewModel(){

    private val feedback = MutableLiveData<String>()

    fun getFeedback(): MutableLiveData<String> {
        return feedback
    }

    fun getFeedback(body: Feedback): Job = launch {
        val result = withContext(Dispatchers.IO) {
            feedbackRepository.feedback(body)
        }
        // Results other than Success are dropped silently, so observers see no change when the
        // request fails.
        if (result is QBCommonResultData.Success) {
            feedback.value = result.data
        }
    }
}
