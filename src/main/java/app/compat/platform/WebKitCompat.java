/*
 * Sets a WebView's mixed content mode and whether it accepts third-party cookies, using an
 * implementation chosen once at class load. From Lollipop on, both calls forward to the platform,
 * skip null arguments and print any exception. Before Lollipop, both calls do nothing and the
 * platform defaults stay in place.
 */
package app.compat.platform;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebKitCompat {
    private static WebKitCompat.BaseImpl impl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new WebKitCompat.Api21Impl() : new WebKitCompat.BaseImpl();

    public static void setMixedContentMode(WebSettings webSettings, int mode) {
        impl.setMixedContentMode(webSettings, mode);
    }

    public static void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        impl.setAcceptThirdPartyCookies(webView, accept);
    }

    public static class BaseImpl {
        private BaseImpl() {
        }

        /**
         * mode is ignored on these versions.
         */
        public void setMixedContentMode(WebSettings webSettings, int mode) {
        }

        public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static class Api21Impl extends WebKitCompat.BaseImpl {
        private Api21Impl() {
        }

        @Override
        public void setMixedContentMode(WebSettings webSettings, int mode) {
            if (webSettings != null) {
                try {
                    // mode is expected to be one of the WebSettings MIXED_CONTENT_ constants.
                    webSettings.setMixedContentMode(mode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
            if (webView != null) {
                try {
                    // The setting goes through the process-wide CookieManager but applies to this
                    // one WebView, so each WebView needs its own call.
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, accept);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
