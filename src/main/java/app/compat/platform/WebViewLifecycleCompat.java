/*
 * Pauses and resumes a WebView, controls whether zoom controls are shown, reads the large memory
 * class, and picks a context for a dialog builder. Honeycomb and later call public methods
 * directly through Api11Impl. Before Honeycomb, pause and resume look up WebView's onPause and
 * onResume by reflection the first time either is needed and cache them in static fields shared by
 * both. Other calls fall back: the dialog context becomes the supplied default, zoom controls are
 * left as they are, and the memory class is -1.
 */
package app.compat.platform;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class WebViewLifecycleCompat {
    /**
     * Set before the lookup runs, so a failed lookup is never retried; the Method fields then stay
     * null and pause and resume do nothing.
     */
    public static boolean reflectionLoaded = false;
    public static Method resumeMethod;
    public static Method pauseMethod;

    public static Context getContext(Context defaultContext, AlertDialog.Builder builder) {
        // Below Honeycomb the builder has no getContext, so defaultContext is returned.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? WebViewLifecycleCompat.Api11Impl.getContext(builder) : defaultContext;
    }

    public static void resumeWebView(WebView webView) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                WebViewLifecycleCompat.Api11Impl.resumeWebView(webView);
            } else {
                loadReflectedMethods();
                if (resumeMethod != null) {
                    try {
                        // A null argument array calls the no-argument method; any exception from
                        // the call is swallowed.
                        resumeMethod.invoke(webView, (Object[])null);
                    } catch (Exception e) {
                        ;
                    }
                }

            }
        }
    }

    public static void pauseWebView(WebView webView) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                WebViewLifecycleCompat.Api11Impl.pauseWebView(webView);
            } else {
                loadReflectedMethods();
                if (pauseMethod != null) {
                    try {
                        pauseMethod.invoke(webView, (Object[])null);
                    } catch (Exception e) {
                        ;
                    }
                }

            }
        }
    }

    // Looks up the WebView lifecycle methods once for older platforms where they are hidden
    private static void loadReflectedMethods() {
        if (!reflectionLoaded) {
            reflectionLoaded = true;

            try {
                // If onPause is found but the onResume lookup throws, pauseMethod stays set and
                // resumeMethod stays null, so only pausing works.
                pauseMethod = WebView.class.getMethod("onPause");
                resumeMethod = WebView.class.getMethod("onResume");
            } catch (Exception e) {
                ;
            }

        }
    }

    public static void setDisplayZoomControls(WebSettings webSettings, boolean enable) {
        // There is no else branch: before Honeycomb the zoom controls keep their current setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            WebViewLifecycleCompat.Api11Impl.setDisplayZoomControls(webSettings, enable);
        }

    }

    public static int getLargeMemoryClass(ActivityManager activityManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                return WebViewLifecycleCompat.Api11Impl.getLargeMemoryClass(activityManager);
            } catch (Throwable e) {
                ;
            }
        }

        // -1 means unknown; real large memory class values are positive megabyte counts.
        return -1;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class Api11Impl {
        public static Context getContext(AlertDialog.Builder builder) {
            return builder.getContext();
        }

        public static void resumeWebView(WebView webView) {
            webView.onResume();
        }

        public static void pauseWebView(WebView webView) {
            webView.onPause();
        }

        public static void setDisplayZoomControls(WebSettings webSettings, boolean enable) {
            webSettings.setDisplayZoomControls(enable);
        }

        public static int getLargeMemoryClass(ActivityManager activityManager) {
            return activityManager.getLargeMemoryClass();
        }
    }
}
