/*
 * Fetches update information from the repository on the IO dispatcher inside a coroutine from the
 * base view model's launch, then publishes any successful result through the LiveData that getData
 * returns.
 */
package com.soldalin.beauty.mobile.model

import androidx.lifecycle.MutableLiveData

import com.soldalin.beauty.mobile.bean.QBCommonResultData
import com.soldalin.beauty.mobile.bean.QBUpdateBean
import com.soldalin.beauty.mobile.bean.QBUpdateRequest
import com.soldalin.beauty.mobile.model.base.BaseViewModel
import app.repository.MainRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

import kotlinx.coroutines.Dispatchers
import com.blankj.utilcode.util.ToastUtils

class MainViewModel(
                    private val mainRepository: MainRepository) : BaseViewModel()
{

    private val data = MutableLiveData<QBUpdateBean>()

    fun getData(): MutableLiveData<QBUpdateBean> {
        return data
    }

    //版本更新
    fun getMainUpdate(body: QBUpdateRequest): Job = launch {
        val result = withContext(Dispatchers.IO) {
            mainRepository.getUpdate(body)
        }
        // Any result other than Success, including a failure, shows the toast saying the user
        // already has the latest version, and the LiveData keeps its previous value.
        when (result) {
            is QBCommonResultData.Success -> {
                data.value = result.data
            }
            else -> ToastUtils.showShort("您已是最新版本")
        }
    }
}
