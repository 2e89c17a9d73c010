/*
 * Adapts the download-app details of a Mimo NativeAdData to the ATAdAppInfo shape: the constructor
 * copies six values from the ad once, and the overridden getters return those copies, while size,
 * package name and download count return fixed values.
 */
package com.anythink.network.mimo;

import com.anythink.core.api.ATAdAppInfo;
import com.miui.zeus.mimo.sdk.NativeAdData;

public class MimoATDownloadAppInfo extends ATAdAppInfo {
    public String appName;
    public String publisher;
    public String appVersion;
    public String appPrivacyLink;
    public String apppermissionLink;
    public String functionLink;

    /**
     * Each value is read once here, so later getter calls don't consult the ad again; a null
     * nativeAdData throws NullPointerException at the first read.
     */
    public MimoATDownloadAppInfo (NativeAdData nativeAdData){
        publisher = nativeAdData.getAppDeveloper();
        appVersion = nativeAdData.getAppVersion();
        appPrivacyLink = nativeAdData.getAppPrivacy();
        apppermissionLink = nativeAdData.getAppPermission();
        functionLink = nativeAdData.getAppIntroduction();
        appName = nativeAdData.getAppName();
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public long getAppSize() {
        // Always 0, since the ad's size is never read.
        return 0;
    }

    @Override
    public String getAppPackageName() {
        // Returns an empty string rather than null, so callers need no null check.
        return "";
    }

    @Override
    public String getAppPermissonUrl() {
        return apppermissionLink;
    }

    @Override
    public String getAppPrivacyUrl() {
        return appPrivacyLink;
    }

    @Override
    public String getPublisher() {
        return publisher;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public String getFunctionUrl() {
        return functionLink;
    }

    @Override
    public String getAppDownloadCount() {
        return "";
    }
}
