/*
 * Sets view backgrounds and reads total device memory through an implementation chosen once by SDK
 * level. Jelly Bean and later use View.setBackground and MemoryInfo.totalMem. Earlier versions use
 * setBackgroundDrawable and report total memory as 0.
 */
package app.compat.platform;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class BackgroundCompat {
    private static BackgroundCompat.BaseImpl impl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? new BackgroundCompat.Api16Impl() : new BackgroundCompat.BaseImpl();

    public static void setBackground(View view, Drawable background) {
        impl.setBackground(view, background);
    }

    public static long getTotalMemory(ActivityManager.MemoryInfo memoryInfo) {
        return impl.getTotalMemory(memoryInfo);
    }

    public static class BaseImpl {
        private BaseImpl() {
        }

        public void setBackground(View view, Drawable background) {
            view.setBackgroundDrawable(background);
        }

        public long getTotalMemory(ActivityManager.MemoryInfo memoryInfo) {
            // Returns 0 for every input, including null, so a caller can read 0 as "unknown" on
            // these versions.
            return 0L;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static class Api16Impl extends BackgroundCompat.BaseImpl {
        private Api16Impl() {
        }

        @Override
        public void setBackground(View view, Drawable background) {
            // If setBackground throws, the same drawable is applied through the older
            // setBackgroundDrawable instead.
            try {
                view.setBackground(background);
            } catch (Throwable e) {
                view.setBackgroundDrawable(background);
            }

        }

        @Override
        public long getTotalMemory(ActivityManager.MemoryInfo memoryInfo) {
            // memoryInfo must be non-null and already filled in, for example by
            // ActivityManager.getMemoryInfo; the value is in bytes.
            return memoryInfo.totalMem;
        }
    }
}
