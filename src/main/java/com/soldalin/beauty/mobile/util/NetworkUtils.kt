package com.soldalin.beauty.mobile.util

import com.soldalin.beauty.mobile.bean.QBCommonResultData
import java.io.IOException

suspend fun <T : Any> safeApiCall(
    call: suspend () -> QBCommonResultData<T>
): QBCommonResultData<out T> {
    // Any Exception from call becomes an Error holding an IOException.
    return try {
        call()
    } catch (e: Exception) {
        QBCommonResultData.Error(IOException("Failed to ad$e"))
    }
}
