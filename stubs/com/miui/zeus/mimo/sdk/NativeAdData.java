// Stand-in for the Xiaomi Mimo ad SDK's native ad data: the app a download ad offers.
package com.miui.zeus.mimo.sdk;

public class NativeAdData {
    private final String appName;
    private final String appDeveloper;
    private final String appVersion;
    private final String appPrivacy;
    private final String appPermission;
    private final String appIntroduction;

    public NativeAdData(String appName, String appDeveloper, String appVersion, String appPrivacy, String appPermission,
                        String appIntroduction) {
        this.appName = appName;
        this.appDeveloper = appDeveloper;
        this.appVersion = appVersion;
        this.appPrivacy = appPrivacy;
        this.appPermission = appPermission;
        this.appIntroduction = appIntroduction;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDeveloper() {
        return appDeveloper;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppPrivacy() {
        return appPrivacy;
    }

    public String getAppPermission() {
        return appPermission;
    }

    public String getAppIntroduction() {
        return appIntroduction;
    }
}
