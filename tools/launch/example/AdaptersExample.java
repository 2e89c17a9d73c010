package example;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.anythink.core.api.StandInAdService;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.talrevo.base.mode.LuckTypeId;
import com.talrevo.base.mode.YATAdInfo;
import com.talrevo.base.mode.YAdError;
import com.talrevo.base.mode.YBean;
import com.talrevo.luck.LuckHelper;
import com.talrevo.luck.ads.LuckSource;
import com.talrevo.luck.ads.define.gromore.AlexGromoreInterstitialAdapter;
import com.talrevo.luck.ads.define.gromore.AlexGromoreNativeAdapter;
import com.talrevo.luck.ads.define.vivo.VivoInterstitialAdapter;
import com.talrevo.luck.ads.define.vivo.VivoNativeAdapter;
import com.talrevo.luck.ads.define.vivo.VivoRewardVideoAdapter;
import com.talrevo.luck.listener.YBaseParams;
import com.talrevo.luck.listener.YResultCallBack;
import com.talrevo.luck.na_and_vi.YTOVideo;
import com.vivo.mobilead.manager.VivoAdManager;
import com.windmill.sdk.custom.WMCustomNetworkHost;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import ads.standard.banner.BannerAd;
import ads.standard.banner.NativeSource;
import ads.standard.banner.RewardSource;
import ads.tt.adapter.BytedanceBannerAdapter;
import ads.tt.adapter.BytedanceSplashAdapter;
import ads.tt.adapter.PangleAdapterProxy;
import ads.tt.adapter.PangleInterstitialAdapter;
import ads.tt.adapter.PangleNativeAdapter;
import ads.tt.adapter.SplashEyeAdapter;
import ads.tt.adapter.TtInterstitialAdapter;
import app.ad.bidding.BaiduAdapter;
import app.ad.bidding.BaiduFeedInterstitialAdapter;
import app.ad.bidding.NativeAdapterRouter;
import app.ad.helper.AdPlacementHelper;
import com.talrevo.luck.ads.AdManagerBase;
import app.ad.manager.AtAdManager;
import app.luck.ads.standard.splash.TopOnSplash;

/**
 * The ad module's example, as an app and its ad dashboards would use it: holds TopOn placements (plain ones, GroMore
 * and vivo custom network ones, and none for "nobody"), starts the module, loads through its sources, preloading,
 * AtAdManager and AdPlacementHelper, then hosts the CSJ and Baidu custom networks as Windmill would. Each result is logged
 * on one line; ads show in this screen or full screen (README: its start command).
 */
public class AdaptersExample extends Activity {
    private static final String TAG = "AdaptersExample";
    private LinearLayout screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(screen);
        setContentView(scroll);

        // the dashboards: TopOn placements, and the codes the CSJ, vivo and Baidu networks hold
        StandInAdService.hold("interstitial", "reward", "native", "banner", "splash", "preload-interstitial",
                "preload-native", "manager-interstitial", "manager-reward", "helper-interstitial", "helper-reward",
                "helper-splash", "helper-native");
        StandInAdService.holdCustom("gromore-interstitial", AlexGromoreInterstitialAdapter.class.getName(),
                map("app_id", "gm-app", "slot_id", "gm-interstitial"));
        StandInAdService.holdCustom("gromore-native", AlexGromoreNativeAdapter.class.getName(),
                map("app_id", "gm-app", "slot_id", "gm-feed"));
        StandInAdService.holdCustom("vivo-interstitial", VivoInterstitialAdapter.class.getName(),
                map("app_id", "vivo-app", "unit_id", "v-interstitial", "unit_type", "image"));
        StandInAdService.holdCustom("vivo-native", VivoNativeAdapter.class.getName(), map("app_id", "vivo-app", "unit_id", "v-native"));
        StandInAdService.holdCustom("vivo-reward", VivoRewardVideoAdapter.class.getName(), map("app_id", "vivo-app", "unit_id", "v-reward"));
        TTAdSdk.holdCodeId("gm-interstitial", false, 1234);
        TTAdSdk.holdCodeId("gm-feed", true, 800);
        TTAdSdk.holdCodeId("csj-banner", true, 450);
        TTAdSdk.holdCodeId("csj-video", false, 900);
        TTAdSdk.holdCodeId("csj-feed", false, 300);
        VivoAdManager.getInstance().holdPosition("v-interstitial", 500);
        VivoAdManager.getInstance().holdPosition("v-native", 300);
        VivoAdManager.getInstance().holdPosition("v-reward", 700);
        BaiduNativeManager.holdPlacement("bd-feed", 300);

        LuckHelper.init(getApplication(), "luck-app", "luck-key");
        source(new YTOVideo(), "interstitial", LuckTypeId.INSERT, null);
        source(new RewardSource(), "reward", LuckTypeId.REWARD, null);
        source(new NativeSource(), "native", LuckTypeId.NATIVE, group(200));
        source(new BannerAd(), "banner", LuckTypeId.BANNER, group(150));
        source(new TopOnSplash(), "splash", LuckTypeId.SPLASH, group(640));
        source(new YTOVideo(), "gromore-interstitial", LuckTypeId.INSERT, null);
        source(new NativeSource(), "gromore-native", LuckTypeId.NATIVE, group(200));
        source(new YTOVideo(), "vivo-interstitial", LuckTypeId.INSERT, null);
        source(new NativeSource(), "vivo-native", LuckTypeId.NATIVE, group(200));
        source(new RewardSource(), "vivo-reward", LuckTypeId.REWARD, null);
        source(new YTOVideo(), "nobody", LuckTypeId.INSERT, null);
        Map<String, LuckTypeId> preload = new LinkedHashMap<>();
        preload.put("preload-interstitial", LuckTypeId.INSERT);
        preload.put("preload-native", LuckTypeId.NATIVE);
        LuckHelper.INSTANCE.preloadAd(this, preload, log("preload"));
        managed("manager-interstitial", AtAdManager.instance.createInterstitial(this, "luck", "manager-interstitial"));
        managed("manager-reward", AtAdManager.instance.createReward(this, "luck", "manager-reward"));
        AdPlacementHelper.getInstance().loadInterstitial(this, "helper-interstitial", log("AdPlacementHelper"));
        AdPlacementHelper.getInstance().loadRewardVideo(this, "helper-reward", log("AdPlacementHelper"));
        AdPlacementHelper.getInstance().loadSplashAd(this, "helper-splash", log("AdPlacementHelper"));
        AdPlacementHelper.getInstance().loadNative(this, "helper-native", log("AdPlacementHelper"));

        // Windmill's part: its custom networks' proxies, then one request per format adapter
        try {
            WMCustomNetworkHost.initNetwork(this, PangleAdapterProxy.class.getName(), map("appId", "csj-app"), e -> Log.i(TAG, "csj " + e));
            WMCustomNetworkHost.initNetwork(this, BaiduAdapter.class.getName(), map("appId", "bd-app"), e -> Log.i(TAG, "baidu " + e));
            windmill(BytedanceBannerAdapter.class, "csj-banner", map("ad_key_width", 600, "ad_key_height", 150), group(150));
            ViewGroup splash = group(640);
            windmill(BytedanceSplashAdapter.class, "csj-feed", map("ad_key_width", 720, "ad_key_height", 1280), splash);
            new Handler(Looper.getMainLooper()).postDelayed(() -> { // the shown splash closes into its click-eye
                SplashEyeAdapter eye = new SplashEyeAdapter(new CSJSplashAd(this), splash.getChildAt(0), splash);
                int[] size = eye.getSuggestedSize(this);
                eye.show(this, new Rect(), view -> Log.i(TAG, "csj splash eye started, size " + size[0] + "x" + size[1]));
                eye.onFinished();
            }, 500);
            windmill(PangleInterstitialAdapter.class, "csj-feed", new HashMap<>(), null);
            windmill(TtInterstitialAdapter.class, "csj-video", new HashMap<>(), null);
            windmill(PangleNativeAdapter.class, "csj-feed", map("ad_key_width", 600), group(200));
            windmill(BaiduFeedInterstitialAdapter.class, "bd-feed", new HashMap<>(), null);
            windmill(NativeAdapterRouter.class, "bd-feed", new HashMap<>(), group(200));
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "a custom network did not start", e);
        }
    }

    /** A source as LuckSource sets it up, its events going through LuckSource's listener to the app's callback. */
    private void source(YBaseParams source, String luckId, LuckTypeId type, ViewGroup group) {
        YBean bean = new YBean(type, luckId);
        source.setActivity(this).setViewGroup(group).setYBean(bean).setLuckId(luckId).setLuckTypeId(type.getId())
                .setYPostListener(new LuckSource.Builder(this, bean).setYResultCallBack(log(luckId)).builder().listener)
                .setType(0).setStatus(0).onLoad();
    }

    /** An AtAdManager ad: loaded, then shown once ready. */
    private void managed(String placement, AdManagerBase.AdWrapper<?> ad) {
        ad.load();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Log.i(TAG, placement + " ready " + ad.isReady());
            if (ad.isReady()) {
                ad.show(this, null);
            }
        }, 500);
    }

    /** One Windmill request for a format adapter: bids, loads, and once loaded shows in the group (or full screen). */
    private void windmill(Class<?> adapter, String placement, Map<String, Object> local, ViewGroup group)
            throws ReflectiveOperationException {
        String name = adapter.getSimpleName();
        WMCustomNetworkHost[] host = new WMCustomNetworkHost[1];
        host[0] = new WMCustomNetworkHost(this, adapter.getName(), 1, local, map("placementId", placement), event -> {
            Log.i(TAG, name + " " + event);
            if (event.startsWith("bid:")) {
                host[0].notifyBiddingResult(true, event.substring(4));
            } else if (event.startsWith("loadSuccess")) {
                host[0].show(group != null ? group : new FrameLayout(this));
            }
        });
        host[0].load();
    }

    private ViewGroup group(int height) {
        FrameLayout group = new FrameLayout(this);
        group.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        screen.addView(group);
        return group;
    }

    private static YResultCallBack log(String name) {
        return new YResultCallBack() {
            @Override
            public void onAdLoadSuccess(String luckId) {
                Log.i(TAG, name + " " + luckId + " loaded");
            }

            @Override
            public void onAdLoadFail(String luckId, YAdError error) {
                Log.i(TAG, name + " " + luckId + " failed " + error.getCode() + " " + error.getMessage());
            }

            @Override
            public void onFail(YAdError error) {
                Log.i(TAG, name + " failed " + error.getCode() + " " + error.getMessage());
            }

            @Override
            public void onAdShow(String luckId, YATAdInfo adInfo) {
                Log.i(TAG, name + " " + luckId + " shown");
            }

            @Override
            public void onAdClick(String luckId, YATAdInfo adInfo) {
                Log.i(TAG, name + " " + luckId + " clicked");
            }

            @Override
            public void onAdClose(String luckId, YATAdInfo adInfo) {
                Log.i(TAG, name + " " + luckId + " closed");
            }

            @Override
            public void onReward(String luckId, YATAdInfo adInfo) {
                Log.i(TAG, name + " " + luckId + " reward");
            }
        };
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
