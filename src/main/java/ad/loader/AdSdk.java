package ad.loader;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tapsdk.tapad.TapAdConfig;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.internal.tracker.experiment.ExpTdsTrackerConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import app.ad.manager2.AdConfigLoader;
import app.base.sdk.internal.store.KeyValueStore;
import app.tracker.handler.Tracker;
import app.util.DeviceInfo;
import app.util.OutsideServer;
import net.ellazo.client.ApiClient;
import okhttp3.OkHttpClient;
import sdk.ad.loader.download.log.config.LogLevel;
import sellano.device.util.GuidManager;
import sellano.device.util.UserAgentProvider;
import tracker.experiment.handler.TrackerIds;
import tracker.experiment.handler.TrackerManager;

/**
 * The embedded ad SDK's start: its context, settings, device id, its HTTP clients ("Ad" for the ad
 * server, "AdRecord" for monitor, notice, reward and download-info URLs, OkDownload's for APKs), its
 * section of assets/ads.json and its event tracker. Then {@link #createAdNative} gives the loader of ads.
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
        try {
            OkDownload.setSingletonInstance(new OkDownload.Builder(context.getApplicationContext())
                    .connectionFactory(new DownloadOkHttp3Connection.Factory().setBuilder(client.newBuilder()))
                    .build());
        } catch (IllegalArgumentException startedBefore) {
            // OkDownload is one per process: the first start's stays
        }
        Tracker.getInstance(); // starts the monitor pings' thread, which drops pings until it runs
        AdConfigLoader.loadAdConfig(context, 0);
        TrackerManager.getInstance().init(trackerConfig(context, AdConfigLoader.getAdConfig()), (Application) context.getApplicationContext());
        config = adConfig;
    }

    /** The SDK's event tracker: where its batches go (its ads.json settings) and the app values sent with each event. */
    private static ExpTdsTrackerConfig trackerConfig(Context context, JSONObject settings) {
        ExpTdsTrackerConfig tracker = new ExpTdsTrackerConfig();
        tracker.name = TrackerIds.TRACKER_NAME;
        tracker.trackerName = TrackerIds.TRACKER_NAME;
        tracker.topic = new File(context.getFilesDir(), "trackers/" + TrackerIds.TRACKER_NAME).getPath();
        tracker.host = settings.optString("log_host");
        tracker.project = settings.optString("log_project");
        tracker.logStore = settings.optString("log_store");
        tracker.accessKeyId = settings.optString("log_access_key_id");
        tracker.accessKeySecret = settings.optString("log_access_key_secret");
        tracker.batchSize = settings.optInt("log_batch_size", 1);
        tracker.sdkVersion = BuildInfo.VERSION_CODE;
        tracker.sdkVersionName = BuildInfo.VERSION_NAME;
        tracker.appPackageName = context.getPackageName();
        tracker.appVersion = orEmpty(DeviceInfo.getVersionName(context));
        tracker.ram = orEmpty(DeviceInfo.getTotalMemory(context));
        tracker.rom = orEmpty(DeviceInfo.getTotalStorage(context));
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        tracker.networkType = network == null ? "" : orEmpty(network.getTypeName());
        tracker.mobileType = orEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());
        return tracker;
    }

    /** Each value goes into every event, where an absent one is "". */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public static TapAdConfig getConfig() {
        return config;
    }

    public static TapAdNative createAdNative(Context context) {
        return new NativeAdLoader(context, config);
    }
}
