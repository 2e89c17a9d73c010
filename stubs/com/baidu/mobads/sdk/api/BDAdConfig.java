// Stand-in for the Baidu (百青藤) ad SDK: a plain ad service holding placement ids; once initialised, loads of a
// held placement fill with a plain ad carrying its ECPM (unless under the bid floor), others find no ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.text.TextUtils;

/** The SDK's start: init() with the app's id makes the service serve loads. */
public final class BDAdConfig {
    private static volatile String appsid;
    private final String id;

    private BDAdConfig(String id) {
        this.id = id;
    }

    /** The app id the SDK was started with; null before. */
    public static String getAppsid() {
        return appsid;
    }

    public static void reset() {
        appsid = null;
    }

    public void init() {
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("appsid is empty");
        }
        appsid = id;
    }

    public static final class Builder {
        private String appsid;

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        /**
         * The dialog params and the WeChat app id below are dropped here, while the Baidu SDK
         * keeps both in the config it builds.
         */
        public Builder setDialogParams(BDDialogParams params) {
            return this;
        }

        public Builder setWXAppid(String wxAppid) {
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(appsid);
        }
    }
}
