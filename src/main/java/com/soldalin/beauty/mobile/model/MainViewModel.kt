package com.soldalin.beauty.mobile.model

import androidx.lifecycle.MutableLiveData

import com.soldalin.beauty.mobile.bean.QBCommonResultData
import com.soldalin.beauty.mobile.bean.QBUpdateBean
import com.soldalin.beauty.mobile.bean.QBUpdateRequest
import com.soldalin.beauty.mobile.model.base.BaseViewModel
import app.repository.MaRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

import ua2e6.ua428.ua3b8
import ua394.ua5e0.ua554.ua428.ua5ca_2

class MainViewModel(
                    private val maRepository: MaRepository) : BaseViewModel()
{

    private val data = MutableLiveData<QBUpdateBean>()

    fun getData(): MutableLiveData<QBUpdateBean> {
        return data
    }

    //版本更新
    fun getMainUpdate(body: QBUpdateRequest): Job = launch {
        // The repository call runs inside withContext, so data is written only after it returns.
        val result = withContext(ua3b8.ꖕ()) {
            maRepository.getUpdate(body)
        }
        // Any non-Success result, failures included, shows the already-latest-version message, and
        // data keeps its previous value.
        when (result) {
            is QBCommonResultData.Success -> {
                data.value = result.data
            }
            else -> ua5ca_2.ꐨ("您已是最新版本")
        }
    }
}
