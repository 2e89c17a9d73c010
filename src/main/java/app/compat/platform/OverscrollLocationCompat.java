/*
 * Wraps single-shot location requests, made by provider name or by Criteria, and list and view
 * overscroll settings behind an implementation chosen once by SDK level. On Gingerbread and later,
 * each call forwards to the LocationManager, ListView or View method of the same name. Below that
 * every method has an empty body, so a listener registered here never gets an update and the
 * overscroll calls change nothing.
 */
package app.compat.platform;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

public class OverscrollLocationCompat {
    /**
     * Public and non-final, so it can be reassigned from outside; every static method reads it at
     * call time.
     */
    public static OverscrollLocationCompat.BaseImpl impl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? new OverscrollLocationCompat.Api9Impl() : new OverscrollLocationCompat.BaseImpl();

    public static void requestSingleProviderUpdate(LocationManager locationManager, String provider, LocationListener listener, Looper looper) {
        impl.requestSingleProviderUpdate(locationManager, provider, listener, looper);
    }

    public static void requestSingleCriteriaUpdate(LocationManager locationManager, Criteria criteria, LocationListener listener, Looper looper) {
        impl.requestSingleCriteriaUpdate(locationManager, criteria, listener, looper);
    }

    public static void setOverscrollHeader(ListView listView, Drawable drawable) {
        impl.setOverscrollHeader(listView, drawable);
    }

    public static void setOverScrollMode(View view, int overscrollMode) {
        impl.setOverScrollMode(view, overscrollMode);
    }

    /**
     * Every method here does nothing, so callers on older platforms get no result rather than an
     * exception.
     */
    public static class BaseImpl {
        public void requestSingleProviderUpdate(LocationManager locationManager, String provider, LocationListener listener, Looper looper) {
        }

        public void requestSingleCriteriaUpdate(LocationManager locationManager, Criteria criteria, LocationListener listener, Looper looper) {
        }

        public void setOverscrollHeader(ListView listView, Drawable drawable) {
        }

        public void setOverScrollMode(View view, int overscrollMode) {
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class Api9Impl extends OverscrollLocationCompat.BaseImpl {
        @Override
        public void requestSingleProviderUpdate(LocationManager locationManager, String provider, LocationListener listener, Looper looper) {
            // Delivers at most one location fix to listener, on the thread of looper. A null
            // locationManager throws NullPointerException here.
            locationManager.requestSingleUpdate(provider, listener, looper);
        }

        @Override
        public void requestSingleCriteriaUpdate(LocationManager locationManager, Criteria criteria, LocationListener listener, Looper looper) {
            // Same as the provider form, except the platform picks the provider that best matches
            // criteria.
            locationManager.requestSingleUpdate(criteria, listener, looper);
        }

        @Override
        public void setOverscrollHeader(ListView listView, Drawable drawable) {
            // Sets the drawable shown above the list's first item when the list is pulled past its
            // top.
            listView.setOverscrollHeader(drawable);
        }

        @Override
        public void setOverScrollMode(View view, int overscrollMode) {
            // overscrollMode is expected to be one of View's OVER_SCROLL_ constants.
            view.setOverScrollMode(overscrollMode);
        }
    }
}
