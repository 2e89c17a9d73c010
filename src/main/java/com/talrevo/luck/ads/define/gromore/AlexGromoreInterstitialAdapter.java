/*
 * Serves as a custom interstitial adapter for the mediation framework, loading and showing a
 * full-screen video through TTAdSdk. A load, whether direct or started by startBiddingRequest,
 * first checks that the context is an Activity. It then reads app_id and slot_id into slotId and
 * an AdConfig, initialises the SDK through AdSdkManager, and only then builds an AdSlot and
 * requests the ad. When biddingRequested is set, the loaded ad is reported as a client-side bid
 * with an eCPM; otherwise the load listener is told the ad is cached. show() attaches interaction
 * callbacks that forward to the impression listener and records network info when the ad appears.
 */
package com.talrevo.luck.ads.define.gromore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import java.util.Map;

import adkit.core.mediation.base.common.gromore.AdSdkManager;
import adkit.core.mediation.base.common.gromore.BiddingHelper;
import adkit.core.mediation.base.common.gromore.AdConfig;
import adkit.core.mediation.base.common.gromore.EcpmHelper;

/**
 * 穿山甲 Gromore 全屏广告适配器
 */
public class AlexGromoreInterstitialAdapter extends CustomInterstitialAdapter {
    /**
     * Created in configure(). It stays null until a load passes the app id and slot id check, and
     * the SDK init callback reads it.
     */
    public AdConfig adConfig;
    public String slotId;
    /**
     * Set when the SDK delivers an ad. isAdReady, show and destory all depend on it.
     */
    private TTFullScreenVideoAd fullScreenAd;
    /**
     * Filled in onAdShow, so getNetworkInfoMap returns null until the first impression.
     */
    private Map<String, Object> networkInfo;
    /**
     * Switches the load result between bid reporting and a plain cache-loaded notification.
     * startBiddingRequest sets it, and nothing here resets it.
     */
    public boolean biddingRequested = false;

    /**
     * 返回当前 Adapter 对应的 sdk 版本号
     */
    @Override
    public String getNetworkSDKVersion() {
        return AdSdkManager.getInstance().getNetworkSDKVersion();
    }

    /**
     * 返回此 Adapter 对应的平台名称
     */
    @Override
    public String getNetworkName() {
        return AdSdkManager.getInstance().getNetworkName();
    }

    /**
     * 若广告加载成功，通过 TTFullScreenVideoAd 返回当前广告是否准备完毕
     */
    @Override
    public boolean isAdReady() {
        // False before any ad has been delivered. After delivery it follows the mediation
        // manager's own readiness.
        return fullScreenAd != null &&
                fullScreenAd.getMediationManager().isReady();
    }

    /**
     * Topon 发起的 全屏广告 请求
     *
     * @param context      上下文
     * @param serverExtras network_firm_id 等其他信息，Topon 后台设置的
     * @param localExtras  本地传入的 extras
     */
    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        // The context is cast to Activity later for createAdNative, so other contexts fail at once
        // with an empty error code.
        if (!(context instanceof Activity)) {
            notifyATLoadFail("", "Gromore: context must be activity");
            return;
        }

        // configure() sets slotId and adConfig as side effects, and the init callback below relies
        // on both.
        if (!configure(context, serverExtras, localExtras)) {
            notifyATLoadFail("", "app_id or slot_id is empty!");
            return;
        }

        // The ad request is built only inside onSuccess, so it runs after SDK initialisation
        // completes. An init failure is reported as a load failure with an empty code.
        AdSdkManager.getInstance().initSDK(context, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                // setMuted receives true only when adConfig.muteType is 0; any other value leaves
                // sound on.
                AdSlot.Builder builder = new AdSlot.Builder()
                        .setCodeId(slotId)
                        .setImageAcceptedSize(adConfig.imageWidth, adConfig.imageHeight)
                        .setMediationAdSlot(new MediationAdSlot
                                .Builder()
                                .setMuted(adConfig.muteType == 0)
                                .build());
                // 如果初始化成功则继续加载插屏广告
                if (!TextUtils.isEmpty(adConfig.userId)) {
                    builder.setUserID(adConfig.userId);
                }
                if (!TextUtils.isEmpty(adConfig.userData)) {
                    builder.setUserData(adConfig.userData);
                }
                AdSlot adSlot = builder
                        .build();
                TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative((Activity) context);
                mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // The numeric SDK error code is passed on as a string.
                        notifyATLoadFail(code + "", message);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
                        // Stored before branching, so isAdReady and show work in both bidding and
                        // non-bidding mode.
                        fullScreenAd = ad;
                        if (biddingRequested) {
                            runOnNetworkRequestThread(new Runnable() {
                                @Override
                                public void run() {
                                    double ecpm = 0;
                                    try {
                                        // The best eCPM string is parsed and divided by 100; for
                                        // example "150" gives 1.5. Any parse error or null in the
                                        // chain is swallowed, leaving 0.
                                        ecpm = Double.parseDouble(fullScreenAd.getMediationManager().getBestEcpm().getEcpm()) / 100;
                                    } catch (Throwable e) {
                                    }
                                    // A zero or negative value falls back to EcpmHelper's
                                    // estimate, so the bid never uses the failed parse result.
                                    if (ecpm <= 0) {
                                        ecpm = EcpmHelper.estimateEcpm(fullScreenAd);
                                    }
                                    // The current time in milliseconds is used as the bid token,
                                    // and adConfig.currency is passed along with it.
                                    mBiddingListener.onC2SBiddingResultWithCache(
                                            ATBiddingResult.success(ecpm, System.currentTimeMillis() + "", null, adConfig.currency),
                                            null
                                    );
                                }
                            });
                        } else {
                            // Non-bidding path, where readiness is signalled straight to the load
                            // listener.
                            if (mLoadListener != null) {
                                mLoadListener.onAdCacheLoaded();
                            }
                        }
                    }

                    // Readiness is reported from onFullScreenVideoAdLoad, not from either cache
                    // callback.
                    @Override
                    public void onFullScreenVideoCached() {

                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

                    }
                });


            }

            @Override
            public void onFail(String message) {
                notifyATLoadFail("", message);
            }
        });


    }

    /**
     * 展示 广告
     */
    @Override
    public void show(Activity activity) {
        // Does nothing when the ad is not ready, and no failure callback is raised.
        if (isAdReady()) {
            fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    // Network info is built from the ad being displayed, at the moment of the
                    // impression.
                    networkInfo = BiddingHelper.buildNetworkInfo(fullScreenAd);
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdShow();
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdClicked();
                    }
                }

                @Override
                public void onAdClose() {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdVideoEnd();
                    }
                }

                @Override
                public void onSkippedVideo() {


                }
            });
            // The interaction listener is attached before showing, so onAdShow and the later
            // events reach mImpressListener.
            fullScreenAd.showFullScreenVideoAd(activity);
        }
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, final ATBiddingListener biddingListener) {
        // The flag must be set before loading so that onFullScreenVideoAdLoad takes the bid path.
        // The method returns true at once, and the bid result arrives later through the inherited
        // mBiddingListener.
        biddingRequested = true;
        loadCustomNetworkAd(context, serverExtras, localExtras);
        return true;
    }

    /**
     * 返回此广告源的信息
     */
    @Override
    public Map<String, Object> getNetworkInfoMap() {
        return networkInfo;
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public void destory() {
        // Does nothing if no ad was loaded or its mediation manager is null.
        if (fullScreenAd != null &&
                fullScreenAd.getMediationManager() != null) {
            fullScreenAd.getMediationManager().destroy();
        }
    }


    /**
     * 读取 app id 与 slot id，并生成广告配置
     *
     * @param context      上下文
     * @param serverExtras network_firm_id 等其他信息，Topon 后台设置的
     * @param localExtras  本地传入的 extras
     * @return app id 与 slot id 都不为空时返回 true
     */
    private boolean configure(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        // The app id is read only to check that it is present; AdSdkManager receives the whole
        // serverExtras map for initialisation.
        String appId = ATInitMediation.getStringFromMap(serverExtras, "app_id");
        // slot id
        slotId = ATInitMediation.getStringFromMap(serverExtras, "slot_id");
        // 若 app id 或 slot id 为空，则返回
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotId)) {
            return false;
        }

        // The config is built from the server extras and then adjusted with parseLocalExtra using
        // the local extras.
        adConfig = new AdConfig(context, serverExtras);
        adConfig.parseLocalExtra(localExtras);

        return true;
    }

}
