/*
 * Keeps one shared instance that reports the network name and the SDK version, and starts TTAdSdk
 * with mediation turned on for the app_id in the server extras. initSDK answers the callback on
 * one of three paths: failure for a missing app_id, immediate success when the SDK is already up,
 * or otherwise the result of TTAdSdk.start.
 */
package adkit.core.mediation.base.common.gromore;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.Map;

/**
 * Starts the GroMore (CSJ) SDK once, for the app id of the TopOn placement.
 */
public final class AdSdkManager {
    private static final AdSdkManager INSTANCE = new AdSdkManager();

    private AdSdkManager() {
    }

    public static AdSdkManager getInstance() {
        return INSTANCE;
    }

    public String getNetworkName() {
        return "Gromore";
    }

    public String getNetworkSDKVersion() {
        return TTAdSdk.getSDKVersion();
    }

    public void initSDK(Context context, Map<String, Object> serverExtras, MediationInitCallback callback) {
        String appId = ATInitMediation.getStringFromMap(serverExtras, "app_id");
        // An empty or missing app_id fails at once, before any SDK call is made.
        if (TextUtils.isEmpty(appId)) {
            callback.onFail("Gromore: app_id is empty");
        } else if (TTAdSdk.isInitSuccess()) {
            callback.onSuccess();
        } else {
            // Passes the application context, so the SDK does not hold an activity.
            TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder().appId(appId).useMediation(true).build());
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    callback.onSuccess();
                }

                @Override
                public void fail(int code, String msg) {
                    // The failure code is dropped; only the message reaches the callback, prefixed
                    // with the network name.
                    callback.onFail("Gromore: " + msg);
                }
            });
        }
    }
}
