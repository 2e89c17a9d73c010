// Stand-in for the CSJ (Pangle) ad SDK with GroMore mediation: a plain ad service holding code ids; loads of a
// held code id fill with a plain ad carrying its price, an unknown code id fails; shows call the interaction
// listeners.
package com.bytedance.sdk.openadsdk;

/** The app's settings for the SDK. */
public class TTAdConfig {
    private final String appId;
    private final TTCustomController customController;
    private String data;

    private TTAdConfig(String appId, TTCustomController customController, String data) {
        this.appId = appId;
        this.customController = customController;
        this.data = data;
    }

    public String getAppId() {
        return appId;
    }

    public TTCustomController getCustomController() {
        return customController;
    }

    /** The JSON settings, such as personal_ads_type. */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public static class Builder {
        private String appId;
        private TTCustomController customController;
        private String data;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * appName, useTextureView, titleBarTheme, allowShowNotify, supportMultiProcess,
         * directDownloadNetworkType and useMediation ignore their values in this stub, while the
         * real builder keeps them in the config.
         */
        public Builder appName(String appName) {
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder customController(TTCustomController controller) {
            this.customController = controller;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public Builder useMediation(boolean use) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(appId, customController, data);
        }
    }
}
