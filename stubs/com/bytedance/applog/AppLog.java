// Stand-in for the Ocean Engine (巨量引擎) AppLog analytics SDK, an outside analytics service: what it would
// send is logged.
package com.bytedance.applog;

import android.util.Log;
import java.util.HashMap;
import org.json.JSONObject;

public final class AppLog {
    private static final String TAG = "AppLog";

    private AppLog() {
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "user " + id);
    }

    public static void setHeaderInfo(HashMap<String, Object> header) {
        Log.i(TAG, "header " + header);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "event " + event + " " + params);
    }
}
