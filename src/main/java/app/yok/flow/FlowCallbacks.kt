/*
 * Callback interfaces the flows report through: a token or an error, a yes-or-no result, and the
 * outcome of the fid wait.
 */
package app.yok.flow

import com.talrevo.base.data.TokenBean

interface TokenCallback {
    fun success(token: TokenBean)
    fun error()
}

interface SplashCallback {
    fun onResult(result: Boolean)
}

/** Waits for the device's fid (null when it did not come in time). */
interface FidCallback {
    fun onWaiting(waiting: Boolean)
    fun onFid(fid: String?)
}
