/*
 * Sets up the TTAdSdk ad SDK for the WindMill mediation layer and keeps the shared objects that
 * the format adapters use to load ads. initialize reads appId and useMediation from the info map.
 * It builds a TTAdConfig whose privacy callbacks defer to the host's WMCustomController when one
 * is configured. It then reports success at once, waits on an init already under way in
 * WMInitManager, or starts the SDK itself. After any of these paths it stores one static
 * TTAdNative, which getAdNative hands to the ad adapters, so initialize must run before they load.
 * The built config is kept so that notifyPrivacyStatusChange can push an updated personalization
 * flag later.
 */
package ads.tt.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.czhj.sdk.logger.SigmobLog;
import com.windmill.sdk.WMAdConfig;
import com.windmill.sdk.WMCustomController;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMInitManager;
import com.windmill.sdk.base.WMLogUtil;
import com.windmill.sdk.custom.WMCustomAdapterProxy;

import java.io.File;
import java.io.FileFilter;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PangleAdapterProxy extends WMCustomAdapterProxy {
    private String tag = this.getClass().getSimpleName();
    /**
     * Built by initialize and reused by notifyPrivacyStatusChange; it stays null until initialize
     * reaches build, so privacy changes before that are ignored.
     */
    private TTAdConfig adConfig;
    /**
     * Static, so every adapter reading it through getAdNative shares one instance; each initialize
     * that gets past building the config replaces it.
     */
    private static TTAdNative adNative;
    /**
     * Copied from the WindMill config during initialize; while null, every TTCustomController
     * override falls back to its superclass default.
     */
    private WMCustomController customController;

    public static TTAdNative getAdNative() {
        return adNative;
    }

    // 将已安装的插件版本写入SP，与当前SDK版本一致的标记为已安装
    private void markInstalledPluginVersions(Context mContext, Map<String, Object> info) {
        // Any failure here, such as a ClassCastException from a non-Boolean flag or a
        // NumberFormatException from a version, is only printed, so initialization continues.
        try {
            Object forbidObj = info.get("forbidPluginUpdate");
            // A missing forbidPluginUpdate entry counts as true, so the marking runs unless the
            // caller passes false.
            boolean forbidPluginUpdate = true;
            if (forbidObj != null) {
                forbidPluginUpdate = (Boolean) forbidObj;
            }
            WMLogUtil.d(tag, "getInstalledMaxVer forbidPluginUpdate: " + forbidPluginUpdate);

            if (forbidPluginUpdate) {
                File appPPDir = new File(mContext.getFilesDir(), "pangle_p");
                WMLogUtil.d(tag, "getInstalledMaxVer: " + appPPDir.exists() + ":" + appPPDir.getAbsolutePath());
                if (appPPDir.exists()) {
                    File appPluginPP = new File(appPPDir.getAbsolutePath(), "com.byted.pangle.m");
                    WMLogUtil.d(tag, "getInstalledMaxVer: " + appPluginPP.exists() + ":" + appPluginPP.getAbsolutePath());
                    if (appPluginPP.exists()) {
                        // Only entries named version- followed by digits pass, e.g. version-5102;
                        // listFiles can return null, which the check below handles.
                        File[] files = appPluginPP.listFiles(new FileFilter() {
                            @Override
                            public boolean accept(File f) {
                                return f != null && f.getName().matches("^version-(\\d+)$");
                            }
                        });
                        SharedPreferences.Editor editor = mContext.getSharedPreferences("pangle_meta_data_sp", Context.MODE_PRIVATE)
                                .edit();
                        String sdkVersion = TTAdSdk.getAdManager().getSDKVersion();
                        String[] versions = sdkVersion.split("\\.");
                        StringBuilder buf = new StringBuilder();
                        for (int i = 0; i < versions.length; i++) {
                            buf.append(versions[i]);
                        }
                        int ver = Integer.parseInt(buf.toString());

                        if (files != null && files.length > 0) {
                            WMLogUtil.d(tag, "getInstalledMaxVer: " + files.length);
                            for (File file : files) {
                                // The filter guarantees one hyphen followed by digits, so tts[1]
                                // is the number; with ver 5102, version-5102 is written true and
                                // version-5001 false.
                                String[] tts = file.getName().split("-");
                                int ver1 = Integer.parseInt(tts[1]);
                                WMLogUtil.d(tag, "getInstalledMaxVer: " + ver1 + ":" + ver);
                                if (ver1 == ver) {
                                    editor.putBoolean("INSTALLED_com.byted.pangle.m-" + ver1, true);
                                } else {
                                    editor.putBoolean("INSTALLED_com.byted.pangle.m-" + ver1, false);
                                }
                                // commit writes synchronously, once per matching directory; when
                                // no directory matches, nothing is committed.
                                editor.commit();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adapts an android Location to the LocationProvider returned from getTTLocation; it is only
     * built with a non-null Location, which both getters dereference.
     */
    public final class PangleLocation implements LocationProvider {
        private Location location;

        public PangleLocation(Location location) {
            this.location = location;
        }

        @Override
        public double getLongitude() {
            return location.getLongitude();
        }

        @Override
        public double getLatitude() {
            return location.getLatitude();
        }
    }

    /**
     * Returns the controller captured by initialize; null before initialize or when the WindMill
     * config has none.
     */
    public static WMCustomController getCustomController(PangleAdapterProxy adapterProxy) {
        return adapterProxy.customController;
    }

    /**
     * Pulls the digits after "reason:" and any spaces out of an SDK error message, so "load failed
     * reason: 40029" yields "40029". Only the first match counts, and a null or empty message, or
     * one without the pattern, returns an empty string.
     */
    public static String parseErrorCode(String msg) {
        String errCode = "";
        try {
            if (!TextUtils.isEmpty(msg)) {
                Pattern pattern = Pattern.compile("reason:[\\ ]*(\\d+)");
                Matcher matcher = pattern.matcher(msg);
                if (matcher.find()) {
                    errCode = matcher.group(1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return errCode;
    }

    @Override
    public void notifyPrivacyStatusChange() {
        SigmobLog.i(this.getClass().getSimpleName() + " notifyPrivacyStatusChange");

        // Does nothing until initialize has built adConfig. The data JSON sets personal_ads_type
        // to 1 when WindMill personalized advertising is on and 0 otherwise, matching what
        // initialize sets, and updateAdConfig passes the changed config to the SDK.
        TTAdConfig pConfig = adConfig;
        if (pConfig != null) {
            String data = "[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]";
            if (WindMillAd.sharedAds().isPersonalizedAdvertisingOn()) {
                data = "[{\"name\":\"personal_ads_type\",\"value\":\"1\"}]";
            }
            pConfig.setData(data);
            TTAdSdk.updateAdConfig(pConfig);
        }

    }

    @Override
    public void initialize(Context mContext, Map<String, Object> info) {

        // The outer catch turns any Throwable, including a failed cast of appId or useMediation,
        // into callInitFail with the adapter-load error code.
        try {
            TTAdManager ttAdManager = TTAdSdk.getAdManager();
            // When getAdManager returns null, nothing is built and neither init callback is
            // issued.
            if (ttAdManager != null) {

                String appId = (String) info.get("appId");
                Object useMediationObj = info.get("useMediation");
                // useMediation defaults to false when absent; appId goes to the builder as found.
                boolean useMediation = false;
                if (useMediationObj != null) {
                    useMediation = (Boolean) useMediationObj;
                }

                String appName = "unknown";
                SigmobLog.i(this.getClass().getSimpleName() + " initializeADN:" + appId + ":" + useMediation);
                // The app label is best effort: any Throwable, including a label that is not a
                // String, leaves appName as "unknown".
                try {
                    final PackageManager pm = mContext.getPackageManager();
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(mContext.getPackageName(), 0);
                    appName = (String) pm.getApplicationLabel(applicationInfo);
                } catch (Throwable th) {

                }
                String data = "[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]";
                if (WindMillAd.sharedAds().isPersonalizedAdvertisingOn()) {
                    data = "[{\"name\":\"personal_ads_type\",\"value\":\"1\"}]";
                }

                WMAdConfig wmAdConfig = WindMillAd.sharedAds().getAdConfig();

                // customController is replaced only when the WindMill config supplies one;
                // otherwise any earlier value stays.
                if (wmAdConfig != null && wmAdConfig.getCustomController() != null) {
                    customController = wmAdConfig.getCustomController();
                }

                TTAdConfig.Builder aBuilder = new TTAdConfig.Builder()
                        .appId(appId)
                        .appName(appName)
                        .useTextureView(true)
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .supportMultiProcess(WindMillAd.sharedAds().isSupportMultiProcess())
                        .customController(new TTCustomController() {

                            // Each override below reads customController at the moment the SDK
                            // calls it and returns the controller's answer, or the superclass
                            // default when the field is null.
                            @Override
                            public boolean isCanUseWifiState() {
                                if (customController != null) {
                                    return customController.isCanUseWifiState();

                                }
                                return super.isCanUseWifiState();
                            }

                            @Override
                            public String getMacAddress() {
                                if (customController != null) {
                                    return customController.getMacAddress();

                                }
                                return super.getMacAddress();
                            }

                            @Override
                            public boolean isCanUsePhoneState() {
                                if (customController != null) {
                                    return customController.isCanUsePhoneState();

                                }
                                return super.isCanUsePhoneState();
                            }

                            @Override
                            public String getDevImei() {
                                if (customController != null) {
                                    return customController.getDevImei();

                                }
                                return super.getDevImei();
                            }

                            @Override
                            public boolean isCanUseLocation() {
                                if (customController != null) {
                                    return customController.isCanUseLocation();

                                }
                                return super.isCanUseLocation();
                            }

                            @Override
                            public LocationProvider getTTLocation() {
                                // A location is returned only when the controller gives a non-null
                                // one, wrapped in PangleLocation.
                                if (customController != null && customController.getLocation() != null) {
                                    return new PangleLocation(customController.getLocation());
                                }
                                return super.getTTLocation();
                            }

                            @Override
                            public boolean alist() {
                                if (customController != null) {
                                    return customController.isCanUseAppList();

                                }
                                return super.alist();
                            }

                            @Override
                            public boolean isCanUseWriteExternal() {
                                if (customController != null) {
                                    return customController.isCanUseWriteExternal();

                                }
                                return super.isCanUseWriteExternal();
                            }

                            @Override
                            public String getDevOaid() {
                                if (customController != null) {
                                    return customController.getDevOaid();

                                }
                                return super.getDevOaid();
                            }

                            @Override
                            public boolean isCanUseAndroidId() {
                                if (customController != null) {
                                    return customController.isCanUseAndroidId();

                                }
                                return super.isCanUseAndroidId();
                            }

                            @Override
                            public String getAndroidId() {
                                if (customController != null) {
                                    return customController.getAndroidId();

                                }
                                return super.getAndroidId();
                            }

                            @Override
                            public boolean isCanUsePermissionRecordAudio() {
                                if (customController != null) {
                                    return customController.isCanUsePermissionRecordAudio();

                                }
                                return super.isCanUsePermissionRecordAudio();
                            }

                        })
                        .directDownloadNetworkType(new int[]{4, 6, 5, 3, 2, 1})
                        .data(data);


                // A Throwable from useMediation is only printed, so the config is still built
                // without that setting.
                try {
                    aBuilder.useMediation(useMediation);
                } catch (Throwable th) {
                    th.printStackTrace();
                }


                adConfig = aBuilder.build();
                // Three paths. If the SDK is already initialized, success is reported at once. If
                // another init is under way in WMInitManager, this adapter registers for its
                // result. Otherwise this adapter claims the init and starts the SDK.
                if (!TTAdSdk.isInitSuccess()) {

                    SigmobLog.i(this.getClass().getSimpleName() + " initializeADN:" + WMInitManager.sharedInstance().isInitiating());
                    if (WMInitManager.sharedInstance().isInitiating()) {
                        // The listener passes WMInitManager's shared result to this adapter's own
                        // callInitSuccess or callInitFail.
                        WMInitManager.sharedInstance().addInitListener(this, new WMInitManager.InitListener() {
                            @Override
                            public void onInitSuccess() {
                                SigmobLog.i(PangleAdapterProxy.this.getClass().getSimpleName() + " WMInitManager success");
                                callInitSuccess();
                            }

                            @Override
                            public void onInitError(int errCode, String msg) {
                                SigmobLog.i(PangleAdapterProxy.this.getClass().getSimpleName() + " WMInitManager onError:" + errCode + ":" + msg);
                                callInitFail(errCode, msg);
                            }
                        });
                    } else {
                        // Setting initiating before init makes later initialize calls that still
                        // see the SDK uninitialized wait in the branch above instead of starting
                        // it again.
                        WMInitManager.sharedInstance().setInitiating(true);
                        markInstalledPluginVersions(mContext, info);

                        TTAdSdk.init(mContext, adConfig);
                        // The result of start goes to this adapter and to WMInitManager, which
                        // notifies the adapters waiting in the branch above.
                        TTAdSdk.start(new TTAdSdk.Callback() {
                            @Override
                            public void success() {
                                SigmobLog.i(PangleAdapterProxy.this.getClass().getSimpleName() + " success");
                                callInitSuccess();
                                WMInitManager.sharedInstance().callInitSuccess();
                            }

                            @Override
                            public void fail(int code, String msg) {
                                SigmobLog.i(PangleAdapterProxy.this.getClass().getSimpleName() + " fail:" + code + ":" + msg);
                                callInitFail(code, msg);
                                WMInitManager.sharedInstance().callInitFail(code, msg);
                            }
                        });
                    }
                } else {
                    // 直接回调成功
                    callInitSuccess();
                }
                // Runs on every path once the config is built, without waiting for the start or
                // listener callbacks, and uses the application context.
                adNative = TTAdSdk.getAdManager().createAdNative(mContext.getApplicationContext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        }
    }

    @Override
    public int getPlatformId() {
        return 2;
    }

    @Override
    public String getSdkVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    @Override
    public int getAdapterVersion() {
        return 35000;
    }


}
