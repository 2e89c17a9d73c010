// Stand-in for the TopOn (AnyThink) ad SDK: the custom network plug-in API (see core.api.StandInAdService).
package com.anythink.core.api;

/** What a download ad tells of its app. */
public abstract class ATAdAppInfo {
    public abstract String getAppName();

    public abstract long getAppSize();

    public abstract String getAppPackageName();

    public abstract String getAppPermissonUrl();

    public abstract String getAppPrivacyUrl();

    public abstract String getPublisher();

    public abstract String getAppVersion();

    public abstract String getFunctionUrl();

    public abstract String getAppDownloadCount();
}
