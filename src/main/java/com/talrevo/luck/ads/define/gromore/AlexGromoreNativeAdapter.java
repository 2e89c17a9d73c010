/*
 * Connects TopOn's custom native ad slot to the Gromore feed ad SDK (TTAdSdk). loadCustomNetworkAd
 * checks the context, reads app_id and slot_id into shared fields, initialises the SDK through
 * AdSdkManager, and then requests either draw feed ads or plain feed ads. Express ads are rendered
 * by FeedAdRenderer and other ads are wrapped in NativeAdWrapper. Both paths end in
 * deliverLoadedAds, which sends a price to mBiddingListener or the ad array to mLoadListener.
 * startBiddingRequest must set biddingMode before loading, because the load callbacks and
 * deliverLoadedAds read that flag.
 */
package com.talrevo.luck.ads.define.gromore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adkit.core.mediation.base.common.gromore.NativeAdWrapper;
import adkit.core.mediation.base.common.gromore.AdSdkManager;
import adkit.core.mediation.base.common.gromore.AdConfig;
import adkit.core.mediation.base.common.gromore.FeedAdRenderer;
import adkit.core.mediation.base.common.gromore.AdItem;
import adkit.core.mediation.base.common.gromore.EcpmHelper;

/**
 * TopOn 接入 Gromore 信息流
 */
public class AlexGromoreNativeAdapter extends CustomNativeAdapter {

    /**
     * Built by initAdConfig on each load and read by the SDK callbacks, so it stays null until a
     * load has passed the id check.
     */
    public AdConfig adConfig;
    public String slotId;

    /**
     * Once startBiddingRequest sets this to true, nothing in this class resets it, so later loads
     * on the same instance keep reporting prices.
     */
    public boolean biddingMode = false;

    @Override
    public String getNetworkName() {
        return AdSdkManager.getInstance().getNetworkName();
    }

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {

        // The context is later cast to Activity for createAdNative, so any other context fails
        // here instead of throwing.
        if (!(context instanceof Activity)) {
            notifyATLoadFail("", "Gromore: context must be activity");
            return;
        }

        // Fails when app_id or slot_id is missing or empty, so no SDK init happens without both
        // ids.
        boolean initResult = initAdConfig(context, serverExtra, localExtra);
        if (!initResult) {
            notifyATLoadFail("", "app_id or slot_id is empty!");
            return;
        }

        AdSdkManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onFail(String errorMsg) {
                notifyATLoadFail("", errorMsg);
            }

            @Override
            public void onSuccess() {
                // Bidding prices only the first ad, so a single ad is requested in place of
                // mRequestNum.
                if (biddingMode) {
                    adConfig.adCount = 1;
                }

                AdSlot adSlot = new AdSlot.Builder().setCodeId(slotId).setImageAcceptedSize(adConfig.imageWidth, adConfig.imageHeight).setAdCount(adConfig.adCount).build();
                TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative((Activity) context);
                // Only adStyle "2" selects draw feed loading; any other value, including null,
                // falls through to loadFeedAd because TextUtils.equals accepts null.
                boolean isDraw = TextUtils.equals(adConfig.adStyle, "2");
                if (isDraw) {
                    ttAdNative.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
                        @Override
                        public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                            if (list != null && list.size() > 0) {
                                // The express flag of the first ad decides the path for the whole
                                // list, which assumes all returned ads share one rendering mode.
                                boolean isExpress = ((TTFeedAd)list.get(0)).getMediationManager().isExpress();
                                if (isExpress) {
                                    renderFeedAds(list);
                                } else {
                                    wrapAndDeliverAds(context, list);
                                }
                            } else {
                                notifyATLoadFail("", "Gromore: ExtraLoad no ad.");
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            // The numeric SDK error code is turned into the string code TopOn
                            // expects.
                            notifyATLoadFail("" + code, message);
                        }
                    });
                } else {
                    ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                        @Override
                        public void onFeedAdLoad(List<TTFeedAd> list) {
                            if (list != null && list.size() > 0) {
                                boolean isExpress = list.get(0).getMediationManager().isExpress();
                                if (isExpress) {
                                    renderFeedAds(list);
                                } else {
                                    wrapAndDeliverAds(context, list);
                                }
                            } else {
                                notifyATLoadFail("", "Gromore: ExtraLoad no ad.");
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            notifyATLoadFail("" + code, message);
                        }
                    });
                }
            }
        });
    }

    private boolean initAdConfig(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        //在serverExtra中，key为app_id的，是Gromore创建应用时 app id
        String app_id = ATInitMediation.getStringFromMap(serverExtra, "app_id");
        //在serverExtra中，key为slot_id的，是该广告位在Topon广告平台配置的 广告位ID
        slotId = ATInitMediation.getStringFromMap(serverExtra, "slot_id");

        // 检测必须参数
        if (TextUtils.isEmpty(app_id) || TextUtils.isEmpty(slotId)) {
            return false;
        }

        // 解析
        adConfig = new AdConfig(context, serverExtra);
        adConfig.parseLocalExtra(localExtra);
        // The count asked for by the base adapter; onSuccess overrides it with 1 in bidding mode.
        adConfig.adCount = mRequestNum;

        return true;
    }

    /**
     * 以竞价模式加载广告，竞价结果通过 mBiddingListener 回调
     */
    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        // Set before loading so deliverLoadedAds reports a price instead of calling mLoadListener.
        // The result is sent through the inherited mBiddingListener, and the method always returns
        // true because the outcome arrives asynchronously.
        biddingMode = true;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return AdSdkManager.getInstance().getNetworkSDKVersion();
    }

    // 供加载回调类调用
    public static void deliverAds(AlexGromoreNativeAdapter adapter, List list, CustomNativeAd[] ads) {
        adapter.deliverLoadedAds(list, ads);
    }

    public static void wrapAds(AlexGromoreNativeAdapter adapter, Context context, List list) {
        adapter.wrapAndDeliverAds(context, list);
    }

    public static void renderAds(AlexGromoreNativeAdapter adapter, List list) {
        adapter.renderFeedAds(list);
    }

    /**
     * 渲染广告
     */
    private void renderFeedAds(List<? extends TTFeedAd> list) {
        // Render results arrive asynchronously, and a render failure is reported as a load failure
        // with the code as a string.
        FeedAdRenderer renderer = new FeedAdRenderer(list);
        renderer.render(new FeedAdRenderer.RenderListener() {
            @Override
            public void onRenderSuccess(List<FeedAdRenderer.RenderedAd> renderedList) {
                List<CustomNativeAd> items = new ArrayList<>();
                List<TTFeedAd> ttAds = new ArrayList<>();
                for (FeedAdRenderer.RenderedAd rendered : renderedList) {
                    // Each rendered view stays paired with its source ad, and ttAds keeps the same
                    // order, so index 0 of both lists refers to the same ad when bidding.
                    items.add(new AdItem(rendered.ad, rendered.adView, rendered.renderData));
                    ttAds.add(rendered.ad);
                }

                CustomNativeAd[] customNativeAds = items.toArray(new CustomNativeAd[items.size()]);
                deliverLoadedAds(ttAds, customNativeAds);
            }

            @Override
            public void onRenderFail(String msg, int code) {
                notifyATLoadFail(String.valueOf(code), msg);
            }
        });
    }

    private void wrapAndDeliverAds(Context context, List<? extends TTFeedAd> list) {
        List<CustomNativeAd> items = new ArrayList<>();
        for (TTFeedAd ttFeedAd : list) {
            // Every ad gets the same native size and options from adConfig.
            items.add(new NativeAdWrapper(context, ttFeedAd, adConfig.nativeWidth, adConfig.nativeHeight, adConfig.nativeOptions));
        }
        CustomNativeAd[] customNativeAds = items.toArray(new CustomNativeAd[items.size()]);
        deliverLoadedAds(list, customNativeAds);
    }

    /**
     * 回调广告
     */
    private void deliverLoadedAds(List<? extends TTFeedAd> list, CustomNativeAd... customNativeAds) {
        // Guards both lists: renderers or wrappers may yield nothing even after the SDK returned
        // ads.
        if (list.size() == 0 || customNativeAds.length == 0) {
            notifyATLoadFail("", "Ad list is empty.");
            return;
        }

        if (biddingMode) {
            // Only the first ad is priced, matching the single ad requested in bidding mode.
            final TTFeedAd ttAd = list.get(0);
            runOnNetworkRequestThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mBiddingListener != null) {
                            double price = 0;
                            try {
                                // The SDK's best eCPM string is divided by 100, so "1500" gives
                                // 15.0; a null result or an unparsable string throws, is
                                // swallowed, and leaves price at 0.
                                price = Double.parseDouble(ttAd.getMediationManager().getBestEcpm().getEcpm()) / 100.0;
                            } catch (Throwable e) {
                            }

                            // A zero or negative price, including the parse-failure case, falls
                            // back to EcpmHelper's estimate for the same ad.
                            if (price <= 0) {
                                price = EcpmHelper.estimateEcpm(ttAd);
                            }
                            // The current time in milliseconds serves as the bid token, and the
                            // first wrapped ad is cached together with the result in adConfig's
                            // currency.
                            mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, System.currentTimeMillis() + "", null, adConfig.currency), customNativeAds[0]);
                        }
                    } catch (Throwable e) {
                        // 竞价回调异常时忽略
                    }
                }
            });
        } else {
            // Outside bidding, all wrapped ads are handed to the load listener at once; if no
            // listener is set, the result is silently dropped.
            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded(customNativeAds);
            }
        }
    }

    /**
     * Nothing is released here; loaded ads stay owned by the wrappers returned to TopOn.
     */
    @Override
    public void destory() {

    }
}
