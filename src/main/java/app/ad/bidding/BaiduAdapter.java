/*
 * Connects the Baidu mobads SDK to the WindMill mediation layer as a custom adapter. initialize
 * reads the app id, copies the permission choices from WindMill's custom controller into
 * MobadsPermissionSettings, then builds and initializes the SDK config and reports the outcome
 * through the proxy callbacks. notifyPrivacyStatusChange reapplies the personalized-ads limit
 * later, and the static buildBiddingInfo assembles a bid report map without needing an instance.
 */
package app.ad.bidding;

import android.content.Context;

import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.czhj.sdk.logger.SigmobLog;
import com.windmill.sdk.WMAdConfig;
import com.windmill.sdk.WMCustomController;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMLogUtil;
import com.windmill.sdk.custom.WMCustomAdapterProxy;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaiduAdapter extends WMCustomAdapterProxy {
    /**
     * Assigned only in initialize when the shared WindMill config supplies a controller; if it
     * stays null, the four permission settings are left untouched.
     */
    private WMCustomController customController;

    /**
     * An insertion-ordered map keeps the keys in the order they are put; ad_time is epoch seconds.
     * A failed bid adds three string entries, so a success map has five keys and a failure map has
     * eight.
     */
    public static LinkedHashMap<String, Object> buildBiddingInfo(boolean isSuccess, String price) {
        LinkedHashMap<String, Object> biddingInfo = new LinkedHashMap<>();
        biddingInfo.put("ecpm", price);
        biddingInfo.put("adn", 10);
        biddingInfo.put("ad_t", 7);
        biddingInfo.put("ad_time", System.currentTimeMillis() / 1000L);
        biddingInfo.put("bid_t", 3);

        if (!isSuccess) {
            biddingInfo.put("reason", "203");
            biddingInfo.put("is_s", "2");
            biddingInfo.put("is_c", "2");
        }

        WMLogUtil.d("------------getBiddingInfo---------------"+String.valueOf(biddingInfo));
        return biddingInfo;
    }

    @Override
    public int getAdapterVersion() {
        // Evaluates to 35000.
        return 35 * 1000;
    }

    @Override
    public void initialize(final Context context, final Map<String, Object> adapterParam) {
        try {
            // A missing appId passes null to setAppsid; a non-String value throws
            // ClassCastException, which the catch below reports as an init failure.
            final String appKey = (String) adapterParam.get("appId");
            SigmobLog.i(this.getClass().getSimpleName() + " initializeADN:" + appKey);

            WMAdConfig adConfig = WindMillAd.sharedAds().getAdConfig();
            if (adConfig != null && adConfig.getCustomController() != null) {
                customController = adConfig.getCustomController();
            }

            if (customController != null) {
                MobadsPermissionSettings.setPermissionLocation(customController.isCanUseLocation());
                MobadsPermissionSettings.setPermissionReadDeviceID(customController.isCanUsePhoneState());
                MobadsPermissionSettings.setPermissionStorage(customController.isCanUseWriteExternal());
                MobadsPermissionSettings.setPermissionAppList(customController.isCanUseAppList());
            }

            // Personal ads are limited exactly when WindMill personalization is off, whether or
            // not a controller exists.
            MobadsPermissionSettings.setLimitPersonalAds(!WindMillAd.sharedAds().isPersonalizedAdvertisingOn());

            new BDAdConfig.Builder().setAppsid(appKey)
                    .setDialogParams(
                            new BDDialogParams.Builder()
                                    .setDlDialogType(0)
                                    .setDlDialogAnimStyle(0)
                                    .build()
                    ).setWXAppid(WindMillAd.sharedAds().getWxOpenAppId()).build(context).init();
            // Reached only if building and initializing the config did not throw.
            callInitSuccess();
        } catch (Throwable e) {
            e.printStackTrace();
            // The message passed on may be null, since not every Throwable carries one.
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        }
    }

    @Override
    public String getSdkVersion() {
        return AdSettings.getSDKVersion();
    }

    @Override
    public int getPlatformId() {
        return 2;
    }

    @Override
    public void notifyPrivacyStatusChange() {
        try {
            // Any exception is printed and swallowed, so a privacy change never propagates a
            // failure to the caller.
            MobadsPermissionSettings.setLimitPersonalAds(!WindMillAd.sharedAds().isPersonalizedAdvertisingOn());
        } catch (Exception error) {
            error.printStackTrace();
        }
    }
}
