/*
 * Sets a view's background with setBackground on Jelly Bean and later, or setBackgroundDrawable
 * before that. The implementation is chosen on the first call that has a non-null view. A null
 * view makes the call do nothing.
 */
package app.compat.platform;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewBackgroundCompat {
    private static ViewBackgroundCompat.BaseImpl impl = null;

    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            if (impl == null) {
                // Created on first use rather than at class load; later calls reuse the same
                // instance.
                impl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? new ViewBackgroundCompat.Api16Impl() : new ViewBackgroundCompat.BaseImpl();
            }

            impl.setBackground(view, background);
        }
    }

    public static class BaseImpl {
        private BaseImpl() {
        }

        public void setBackground(View view, Drawable background) {
            view.setBackgroundDrawable(background);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static class Api16Impl extends ViewBackgroundCompat.BaseImpl {
        private Api16Impl() {
        }

        @Override
        public void setBackground(View view, Drawable background) {
            view.setBackground(background);
        }
    }
}
