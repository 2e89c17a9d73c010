/*
 * Callers branch with when over the two subclasses; because the class is sealed, no other outcome
 * exists.
 */
package com.soldalin.beauty.mobile.bean

/**
 * The outcome of an API call: the payload, or the exception that stopped it.
 */
sealed class QBCommonResultData<out T : Any> {
    data class Success<out T : Any>(val data: T) : QBCommonResultData<T>()
    data class Error(val exception: Exception) : QBCommonResultData<Nothing>()
}
