/*
 * LuckHelper.initVivoSdk forwards vivo's success to onSuccess and its failure message, which may
 * be null, to onFail.
 */
package com.talrevo.luck.listener

/** The outcome of starting the vivo ads SDK. */
interface VivoInitCallback {
    fun onSuccess()
    fun onFail(message: String?)
}
