// Stand-in for the Windmill (ToBid / Sigmob) ad SDK: it hosts custom networks, creating their proxy and format
// adapters by class name and driving them (see custom.WMCustomNetworkHost).
package com.windmill.sdk.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.windmill.sdk.natives.WMNativeAdData;
import java.util.Map;

/** Shows a native ad as a splash in the app's container. */
public class SplashViewManager {
    private final Activity activity;
    private final int width;
    private final int height;
    private final WMNativeAdData data;
    private final ViewInteractionListener listener;

    public SplashViewManager(Activity activity, int width, int height, WMNativeAdData data, Map<String, Object> options,
                             ViewInteractionListener listener) {
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.data = data;
        this.listener = listener;
    }

    public void show(ViewGroup container) {
        View[] view = new View[1];
        view[0] = NativeAdViews.of(activity, data, listener, () -> {
            container.removeView(view[0]);
            listener.onClose();
        });
        container.addView(view[0], new ViewGroup.LayoutParams(width, height));
        listener.onShow();
    }
}
