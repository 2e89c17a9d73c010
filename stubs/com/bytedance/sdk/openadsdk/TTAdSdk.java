// Stand-in for the CSJ (Pangle) ad SDK with GroMore mediation: a plain ad service holding code ids; loads of a
// held code id fill with a plain ad carrying its price, an unknown code id fails; shows call the interaction
// listeners.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TTAdSdk {
    static final Map<String, CodeId> CODE_IDS = new ConcurrentHashMap<>();
    private static volatile String appId;
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    /** A code id the ad service holds: express or self-render, and its price in cents (ecpm). */
    public static void holdCodeId(String codeId, boolean express, int priceCents) {
        CODE_IDS.put(codeId, new CodeId(express, priceCents));
    }

    public static void reset() {
        CODE_IDS.clear();
        appId = null;
        config = null;
    }

    private static volatile TTAdConfig config;

    /** Takes the app's config; start() then starts the SDK (an empty app id fails). */
    public static boolean init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        return true;
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void start(Callback callback) {
        if (config == null || config.getAppId() == null || config.getAppId().isEmpty()) {
            callback.fail(4000, "app id is empty");
            return;
        }
        appId = config.getAppId();
        callback.success();
    }

    public static boolean isInitSuccess() {
        return appId != null;
    }

    public static boolean isSdkReady() {
        return appId != null;
    }

    public static void updateAdConfig(TTAdConfig adConfig) {
        config = adConfig;
    }

    /** The config the SDK runs with. */
    public static TTAdConfig getConfig() {
        return config;
    }

    public static String getSDKVersion() {
        // This is a fixed string in the stub, whereas the real SDK reports the version of the
        // build it ships in.
        return "6.1.0.0";
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static final class CodeId {
        final boolean express;
        final int priceCents;

        CodeId(boolean express, int priceCents) {
            this.express = express;
            this.priceCents = priceCents;
        }
    }
}
