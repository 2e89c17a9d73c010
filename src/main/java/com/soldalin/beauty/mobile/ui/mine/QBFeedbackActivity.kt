/*
 * Collects feedback text and a contact and hands them to FeedbackViewModel. The observer on
 * getFeedback() is registered in startObserve, before the views exist. Any value it delivers
 * counts as success: it shows a toast and closes the screen. Submitting with blank content only
 * shows a prompt.
 */
package com.soldalin.beauty.mobile.ui.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.soldalin.beauty.mobile.R
import com.soldalin.beauty.mobile.bean.Feedback
import com.soldalin.beauty.mobile.model.FeedbackViewModel
import com.soldalin.beauty.mobile.ui.base.BaseVMActivity
import common.ext.viewmodel.android.owner.provider.getViewModel

/**
 * Sends the user's feedback and contact to the app server.
 */
class QBFeedbackActivity : BaseVMActivity<FeedbackViewModel>() {

    override fun setLayoutId(): Int = R.layout.ac_feedback_d

    override fun initVM(): FeedbackViewModel = getViewModel(this, FeedbackViewModel::class, null, null)

    override fun startObserve() {
        mViewModel.getFeedback().observe(this) {
            ToastUtils.showShort("提交成功")
            finish()
        }
    }

    override fun initV(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
            // Content is trimmed first, so whitespace alone counts as empty; the contact may be
            // left empty.
            if (content.isEmpty()) {
                ToastUtils.showShort("请输入反馈内容")
                return@setOnClickListener
            }
            val contact = findViewById<EditText>(R.id.et_contact).text.toString().trim()
            // Sends the fixed string "camera_spxj" with the trimmed texts; the result arrives
            // through the observer registered in startObserve.
            mViewModel.getFeedback(Feedback("camera_spxj", content, contact))
        }
    }

    override fun initD() {
    }
}
