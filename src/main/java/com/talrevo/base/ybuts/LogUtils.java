/*
 * Thin wrappers over android.util.Log that send every message under the tag YSky.
 */
package com.talrevo.base.ybuts;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "YSky";

    private LogUtils() {
    }

    /**
     * String.valueOf turns a null message into the text null, so Log is never handed null.
     */
    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logWarning(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    /**
     * The throwable serves as both the message text and the logged stack trace.
     */
    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
