/*
 * Picks one of two implementations when the class loads, based on the running SDK level, and sends
 * every static call through it. On KitKat and later, alarms use setExact and WebView content
 * debugging can be switched on or off. Below KitKat, alarms use the plain set call and debugging
 * requests are dropped. Every alarm path skips a null manager and catches failures, so a
 * scheduling error is printed rather than thrown to the caller.
 */
package app.compat.platform;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;
import android.webkit.WebView;

public class AlarmCompat {
    /**
     * Chosen once at class initialisation; the SDK level cannot change while the process runs, so
     * later calls never check it again.
     */
    private static AlarmCompat.BaseImpl impl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new AlarmCompat.Api19Impl() : new AlarmCompat.BaseImpl();

    public static void setDebuggingEnabled(boolean enable) {
        impl.setDebuggingEnabled(enable);
    }

    public static void setExactAlarm(AlarmManager manager, int type, long triggerAtMillis, PendingIntent operation) {
        impl.setExactAlarm(manager, type, triggerAtMillis, operation);
    }

    public static class BaseImpl {
        private BaseImpl() {
        }

        /**
         * Has an empty body, so below KitKat a debugging request has no effect.
         */
        public void setDebuggingEnabled(boolean enable) {
        }

        public void setExactAlarm(AlarmManager manager, int type, long triggerAtMillis, PendingIntent operation) {
            if (manager != null) {
                try {
                    manager.set(type, triggerAtMillis, operation);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static class Api19Impl extends AlarmCompat.BaseImpl {
        private Api19Impl() {
        }

        @Override
        public void setDebuggingEnabled(boolean enable) {
            try {
                WebView.setWebContentsDebuggingEnabled(enable);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void setExactAlarm(AlarmManager manager, int type, long triggerAtMillis, PendingIntent operation) {
            if (manager != null) {
                try {
                    manager.setExact(type, triggerAtMillis, operation);
                } catch (Throwable e) {
                    // Fall back to the inexact alarm when setExact is missing
                    if (e instanceof NoSuchMethodError) {
                        try {
                            // The inexact alarm may fire later than triggerAtMillis; if this
                            // second attempt also fails, it is only printed.
                            manager.set(type, triggerAtMillis, operation);
                        } catch (Throwable e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        // Any failure other than a missing method is printed and no alarm is set;
                        // there is no fallback for it.
                        e.printStackTrace();
                    }
                }

            }
        }
    }
}
