// Stand-in for the Windmill (ToBid / Sigmob) ad SDK: it hosts custom networks, creating their proxy and format
// adapters by class name and driving them (see custom.WMCustomNetworkHost).
package com.windmill.sdk.splash;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/** A splash's click-eye: after the splash, its small view stays on the app's screen. */
public interface IWMSplashEyeAd {
    void show(Context context, Rect rect, WMSplashEyeAdListener listener);

    void destroy();

    WMSplashEyeAdListener getSplashEyeAdListener();

    int[] getSuggestedSize(Context context);

    View getSplashView();

    void onFinished();
}
