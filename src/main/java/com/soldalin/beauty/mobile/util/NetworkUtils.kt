package com.soldalin.beauty.mobile.util

import com.soldalin.beauty.mobile.bean.QBCommonResultData
import java.io.IOException
import kotlinx.coroutines.CancellationException

suspend fun <T : Any> safeApiCall(
    call: suspend () -> QBCommonResultData<T>
): QBCommonResultData<out T> {
    // Any Exception from call but a cancellation becomes an Error holding an IOException.
    return try {
        call()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        QBCommonResultData.Error(IOException("Failed to ad$e"))
    }
}
