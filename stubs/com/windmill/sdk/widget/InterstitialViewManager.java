// Stand-in for the Windmill (ToBid / Sigmob) ad SDK: it hosts custom networks, creating their proxy and format
// adapters by class name and driving them (see custom.WMCustomNetworkHost).
package com.windmill.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import com.anythink.core.api.StandInAdService;
import com.windmill.sdk.natives.WMNativeAdData;
import java.util.Map;

/** Shows a native ad as an interstitial over the activity. */
public class InterstitialViewManager {
    private final Activity activity;
    private final WMNativeAdData data;
    private final ViewInteractionListener listener;

    public InterstitialViewManager(Activity activity, WMNativeAdData data, Map<String, Object> options, ViewInteractionListener listener) {
        this.activity = activity;
        this.data = data;
        this.listener = listener;
    }

    public void show() {
        Dialog[] shown = new Dialog[1];
        shown[0] = StandInAdService.fullScreen(activity, NativeAdViews.of(activity, data, listener, () -> {
            shown[0].dismiss();
            listener.onClose();
        }));
        listener.onShow();
    }
}
