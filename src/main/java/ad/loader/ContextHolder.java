/*
 * Holds one process-wide application Context, set by the first init call; later calls leave it
 * unchanged.
 */
package ad.loader;

import android.content.Context;

public class ContextHolder {
    public static volatile Context appContext;

    public static void init(Context context) {
        synchronized (ContextHolder.class) {
            if (appContext == null) {
                // Keeping the application context, not the given one, avoids holding an Activity
                // alive.
                appContext = context.getApplicationContext();
            }
        }
    }
}
