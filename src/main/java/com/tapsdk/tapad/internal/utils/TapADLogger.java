/*
 * Static logging helper that sends debug, warning and error messages to Logcat under one fixed
 * tag; String.valueOf turns a null message into the text null.
 */
package com.tapsdk.tapad.internal.utils;

import android.util.Log;

/** The SDK's log, under one tag. */
public final class TapADLogger {
    private static final String TAG = "TapAD";

    private TapADLogger() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
