package ad.loader;

import android.content.Context;

import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdNative;

import org.json.JSONException;

import java.io.IOException;

import app.ad.manager2.AdConfigLoader;
import app.base.sdk.internal.store.KeyValueStore;
import app.tracker.handler.Tracker;
import app.util.OutsideServer;
import net.ellazo.client.ApiClient;
import okhttp3.OkHttpClient;
import sdk.ad.loader.download.log.config.LogLevel;
import sellano.device.util.GuidManager;
import sellano.device.util.UserAgentProvider;

/**
 * The embedded ad SDK's start: its context, settings, device id, its HTTP clients ("Ad" for the ad
 * server, "AdRecord" for monitor, notice, reward and download-info URLs) and its section of
 * assets/ads.json. Then {@link #createAdNative} gives the loader of ads.
 */
public final class AdSdk {
    private static volatile TapAdConfig config;

    private AdSdk() {
    }

    public static void init(Context context, TapAdConfig adConfig, boolean debug) throws IOException, JSONException {
        ContextHolder.init(context);
        KeyValueStore.init(context);
        GlobalConfig.init(debug, GlobalConfig.getLogger(), debug ? LogLevel.DEBUG : LogLevel.NONE);
        GuidManager.INSTANCE.init(context);
        UserAgentProvider.getInstance().addSdkHost(BuildInfo.BASE_URL);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(OutsideServer.interceptor()).build();
        ServiceRegistry.getInstance().register("Ad", new ApiClient.ClientBuilder().baseUrl(BuildInfo.BASE_URL).client(client).build());
        ServiceRegistry.getInstance().register("AdRecord", new ApiClient.ClientBuilder().baseUrl("").client(client).build());
        Tracker.getInstance(); // starts the monitor pings' thread, which drops pings until it runs
        AdConfigLoader.loadAdConfig(context, 0);
        config = adConfig;
    }

    public static TapAdConfig getConfig() {
        return config;
    }

    public static TapAdNative createAdNative(Context context) {
        return new NativeAdLoader(context, config);
    }
}
