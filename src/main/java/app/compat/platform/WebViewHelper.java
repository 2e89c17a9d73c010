/*
 * Reads a WebView's scale and the default user agent, sets whether media playback needs a user
 * gesture, and reads a location's fix time, through an implementation chosen once at SDK level 17.
 * Both implementations return the scale, falling back to 1.0 on null or failure, and read
 * Location.getTime the same way. Below 17 the user agent is null and the gesture setting is
 * ignored.
 */
package app.compat.platform;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewHelper {

    private static WebViewHelper.BaseImpl impl = Build.VERSION.SDK_INT >= 17 ? new WebViewHelper.Api17Impl() : new WebViewHelper.BaseImpl();
    private static final long MICROS_PER_SECOND = 1000000L;
    public static final boolean DEBUG = false;

    public static float getWebViewScale(WebView webView) {
        return impl.getWebViewScale(webView);
    }

    public static String getDefaultUserAgent(Context context) {
        return impl.getDefaultUserAgent(context);
    }

    public static void setMediaPlaybackRequiresUserGesture(WebSettings webSettings, boolean val) {
        impl.setMediaPlaybackRequiresUserGesture(webSettings, val);
    }

    public static long getLocationTime(Location location) {
        return impl.getLocationTime(location);
    }

    public static class BaseImpl {
        private BaseImpl() {
        }

        public float getWebViewScale(WebView webView) {
            if (webView == null) {
                // 1.0 is the neutral scale, so a caller that multiplies by it sees no change when
                // there is no WebView.
                return 1.0F;
            }
            try {
                return webView.getScale();
            } catch (Exception e) {
                e.printStackTrace();
                return 1.0F;
            }
        }

        public String getDefaultUserAgent(Context context) {
            // null means the user agent is unknown; below API 17 a caller needs its own fallback
            // string.
            return null;
        }

        public void setMediaPlaybackRequiresUserGesture(WebSettings webSettings, boolean val) {
        }

        public long getLocationTime(Location location) {
            // Milliseconds since the epoch in UTC; location must be non-null.
            return location.getTime();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static class Api17Impl extends WebViewHelper.BaseImpl {
        private Api17Impl() {
        }

        @Override
        public float getWebViewScale(WebView webView) {
            if (webView == null) {
                return 1.0F;
            }
            try {
                return webView.getScale();
            } catch (Exception e) {
                e.printStackTrace();
                return 1.0F;
            }
        }

        @Override
        public String getDefaultUserAgent(Context context) {
            try {
                // A static call that needs only a context, so no WebView has to be created. Any
                // error, including a missing method, returns null.
                return WebSettings.getDefaultUserAgent(context);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void setMediaPlaybackRequiresUserGesture(WebSettings webSettings, boolean val) {
            try {
                // A null webSettings raises NullPointerException, which is caught here and only
                // printed.
                webSettings.setMediaPlaybackRequiresUserGesture(val);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        @Override
        public long getLocationTime(Location location) {
            return location.getTime();
        }
    }
}
