// Stand-in for the Sigmob logger of the Windmill SDK.
package com.czhj.sdk.logger;

import android.util.Log;

public final class SigmobLog {
    private SigmobLog() {
    }

    public static void i(String msg) {
        Log.i("Sigmob", String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e("Sigmob", String.valueOf(msg));
    }
}
