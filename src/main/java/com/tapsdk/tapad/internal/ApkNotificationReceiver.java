/*
 * Broadcast receiver that only logs the outcome of an ad APK download from the intent's extras; it
 * changes no state and starts no further work.
 */
package com.tapsdk.tapad.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tapsdk.tapad.internal.utils.TapADLogger;

/** Told of each finished ad APK download: its result, the reason of a failure and the file. */
public class ApkNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing result extra logs as 0 and a missing string extra as null.
        TapADLogger.d("APK download result " + intent.getIntExtra("download_result", 0)
                + " " + intent.getStringExtra("reason") + " " + intent.getStringExtra("filePath"));
    }
}
