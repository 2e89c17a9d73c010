/*
 * Applies a four-level text size to a WebView and sets window UI options, with behaviour chosen
 * once by SDK level at class load. From Ice Cream Sandwich on, each level maps to a text zoom
 * percentage. Before that, levels map to the WebSettings.TextSize enum, and the window UI option
 * calls are ignored.
 */
package app.compat.platform;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class TextSizeCompat {
    /**
     * These are the size levels accepted by setTextSize; any other value is treated as normal.
     */
    public static final int TEXT_SIZE_NORMAL = 2;
    public static final int TEXT_SIZE_LARGER = 3;
    public static final int TEXT_SIZE_SMALLER = 1;
    public static final int TEXT_SIZE_LARGEST = 4;
    /**
     * Zoom percentages used by the newer implementation; 100 is the page's unscaled text size.
     */
    private static final int LARGEST_ZOOM_PERCENT = 150;
    private static final int LARGER_ZOOM_PERCENT = 125;
    private static final int SMALLEST_ZOOM_PERCENT = 75;
    private static final int NORMAL_ZOOM_PERCENT = 100;
    @SuppressLint({"InlinedApi"})
    public static final int UI_OPTIONS_OVERLAY = 1;
    public static TextSizeCompat.BaseImpl impl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? new TextSizeCompat.Api14Impl() : new TextSizeCompat.BaseImpl();

    public static void setTextSize(WebView webView, int textSize) {
        impl.setTextSize(webView, textSize);
    }

    public static void setUiOptions(Window window, int uiOptions, int uiOptionsMask) {
        impl.setUiOptions(window, uiOptions, uiOptionsMask);
    }

    public static void setUiOptions(Window window, int uiOptions) {
        impl.setUiOptions(window, uiOptions);
    }

    public static class BaseImpl {
        private BaseImpl() {
        }

        public void setTextSize(WebView webView, int textSize) {
            WebSettings.TextSize webSiteTextSize = WebSettings.TextSize.NORMAL;
            // The literals 3, 1 and 4 match TEXT_SIZE_LARGER, TEXT_SIZE_SMALLER and
            // TEXT_SIZE_LARGEST. TEXT_SIZE_NORMAL needs no branch because NORMAL is the starting
            // value.
            if (textSize == 3) {
                webSiteTextSize = WebSettings.TextSize.LARGER;
            } else if (textSize == 1) {
                webSiteTextSize = WebSettings.TextSize.SMALLER;
            } else if (textSize == 4) {
                webSiteTextSize = WebSettings.TextSize.LARGEST;
            }

            webView.getSettings().setTextSize(webSiteTextSize);
        }

        /**
         * Empty below Ice Cream Sandwich, so the window's UI options are left unchanged.
         */
        public void setUiOptions(Window window, int uiOptions, int uiOptionsMask) {
        }

        public void setUiOptions(Window window, int uiOptions) {
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static class Api14Impl extends TextSizeCompat.BaseImpl {
        private Api14Impl() {
        }

        @Override
        public void setTextSize(WebView webView, int textSize) {
            // Example: textSize 3 gives 125, so text is drawn a quarter larger than normal; 1
            // gives 75; 0 or 7 stay at 100.
            int percent = NORMAL_ZOOM_PERCENT;
            if (textSize == 4) {
                percent = LARGEST_ZOOM_PERCENT;
            } else if (textSize == 3) {
                percent = LARGER_ZOOM_PERCENT;
            } else if (textSize == 1) {
                percent = SMALLEST_ZOOM_PERCENT;
            }

            webView.getSettings().setTextZoom(percent);
        }

        @Override
        public void setUiOptions(Window window, int uiOptions, int uiOptionsMask) {
            // Only the bits set in uiOptionsMask are changed; all other option bits keep their
            // current values.
            window.setUiOptions(uiOptions, uiOptionsMask);
        }

        @Override
        public void setUiOptions(Window window, int uiOptions) {
            // Replaces all of the window's UI options with uiOptions.
            window.setUiOptions(uiOptions);
        }
    }
}
