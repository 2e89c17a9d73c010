/*
 * Application subclass that, once per process in onCreate, fills a YConfigs with package name,
 * version, channel, user id, placeholder keys, environment and debug flags, and passes it to
 * YSky.init. When init reports success, the callback logs the registration JSON and each
 * identifier YSky exposes; on error it logs only the message. YSky.isAdPlan is then called with
 * callbacks that do nothing.
 */
package com.talrevo.luck.main;

import android.app.Application;
import android.content.Context;

import com.talrevo.base.YSky;
import com.talrevo.base.ext.XCallback;
import com.talrevo.base.mode.YConfigs;
import com.talrevo.base.yok.YOkCallBack;
import com.talrevo.base.ybuts.LogUtils;

import org.json.JSONObject;


import org.jetbrains.annotations.NotNull;

public final class app extends Application {

    /**
     * isAdPlan is called right after init is started, without waiting for init's success callback.
     */
    private final void initJLConfig() {
        YConfigs configs = new YConfigs(this, "test2");
        configs.setAppPackage(getPackageName());
        configs.setAppVersion("1.0.2");
        configs.setAppChannel("xxl");
        configs.setUserId("userId");
        configs.setSmKey("YOUR_SM_PUBLIC_KEY");
        configs.setTDappKey("YOUR_TD_APP_KEY");
        configs.setTDappName("cucumber_and");
        configs.setTDPartnerCode("YOUR_TD_PARTNER_CODE");
        configs.setEnv(2);
        configs.setLogDebug(true);
        configs.setBuglyAppId("YOUR_BUGLY_APP_ID");
        YSky.init(configs, new XCallback() {
            @Override
            public void successful(@NotNull JSONObject registerId) {
                // The getters are read inside the success callback, after init has reported
                // success.
                LogUtils.e("registerId： " + registerId);
                LogUtils.e("数盟ID： " + YSky.getSMId());
                LogUtils.e("OAID： " + YSky.getOaid());
                LogUtils.e("ADID： " + YSky.getAdPlan());
                LogUtils.e("渠道ID： " + YSky.getCnl());
                LogUtils.e("SourceID： " + YSky.getAppSource());
                LogUtils.e("指纹ID： " + YSky.getFingerprint());
                LogUtils.e("注册ID： " + YSky.getRegisterId());
                LogUtils.e("APP版本： " + YSky.getVersion());
                LogUtils.e("SDK版本： " + YSky.getSDK_Version(app.this.getApplicationContext()));
            }

            @Override
            public void error(@NotNull String info) {
                // Failure is only logged; nothing is retried.
                LogUtils.e("启动失败： " + info);
            }
        });
        YSky.isAdPlan(new YOkCallBack() {
            @Override
            public void finish() {
            }

            @Override
            public void error() {
            }
        });
    }

    @Override
    public void attachBaseContext(@NotNull Context base) {
        // Only delegates to the superclass; no extra setup happens here.
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, so configuration starts once the Application is created.
        initJLConfig();
    }
}
