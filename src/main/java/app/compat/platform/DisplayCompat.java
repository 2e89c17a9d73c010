/*
 * Reports display size in pixels. Honeycomb MR2 and later use Display.getSize; earlier versions
 * use getWidth and getHeight. getDisplayWidth and getWindowSize both go through getDisplaySize,
 * which fills a Point the caller supplies instead of returning a new one.
 */
package app.compat.platform;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class DisplayCompat {
    public static DisplayCompat.BaseImpl impl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ? new DisplayCompat.Api13Impl() : new DisplayCompat.BaseImpl();

    public static int getDisplayWidth(Display display) {
        // A new Point is created on each call and only its x value is returned.
        Point displaySize = new Point();
        getDisplaySize(display, displaySize);
        return displaySize.x;
    }

    public static void getDisplaySize(Display display, Point point) {
        impl.getDisplaySize(display, point);
    }

    public static void getWindowSize(Context context, Point point) {
        // "window" is the value of Context.WINDOW_SERVICE, so the result is the default display's
        // size, not the size of any particular window.
        WindowManager windowManager = (WindowManager)context.getSystemService("window");
        Display display = windowManager.getDefaultDisplay();
        getDisplaySize(display, point);
    }

    public static class BaseImpl {
        private BaseImpl() {
        }

        public void getDisplaySize(Display display, Point point) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
    }

    public static class Api13Impl extends DisplayCompat.BaseImpl {
        private Api13Impl() {
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
        public void getDisplaySize(Display display, Point point) {
            display.getSize(point);
        }
    }
}
