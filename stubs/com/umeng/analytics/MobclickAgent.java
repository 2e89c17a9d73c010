// Stand-in for the Umeng analytics SDK (com.umeng.umsdk:common), an outside analytics service: events are logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "event " + eventId);
    }
}
