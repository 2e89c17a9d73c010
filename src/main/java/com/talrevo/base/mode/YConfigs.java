/*
 * Collects an app's SDK settings: context and appSource are fixed by the constructor, and every
 * other field is optional, staying null, 0 or false when unset. YConfig.apply copies the fields
 * that have getters. The sm, td and bugly keys have setters only, so nothing in this class hands
 * them out. The setters return void, so calls cannot be chained.
 */
package com.talrevo.base.mode;

import android.content.Context;

/**
 * What an app hands YSky.init: its source id, package, version, channel and the keys of the services behind.
 */
public class YConfigs {
    /**
     * Any Context works here; YConfig.apply keeps only its application context.
     */
    private final Context context;
    private final String appSource;
    /**
     * If left null, YConfig.apply uses the context's own package name instead.
     */
    private String appPackage;
    private String appVersion;
    private String appChannel;
    /**
     * Copied as is into YConfig and then into the registration map, where null becomes an empty
     * string.
     */
    private String userId;
    private String smKey;
    private String tdAppKey;
    private String tdAppName;
    private String tdPartnerCode;
    private String buglyAppId;
    /**
     * Stays 0 unless set, and YConfig copies it as env.
     */
    private int env;
    /**
     * False unless set; YConfig.apply copies it into logDebug.
     */
    private boolean logDebug;

    public YConfigs(Context context, String appSource) {
        this.context = context;
        this.appSource = appSource;
    }

    public Context getContext() {
        return context;
    }

    public String getAppSource() {
        return appSource;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSmKey(String smKey) {
        this.smKey = smKey;
    }

    public void setTDappKey(String tdAppKey) {
        this.tdAppKey = tdAppKey;
    }

    public void setTDappName(String tdAppName) {
        this.tdAppName = tdAppName;
    }

    public void setTDPartnerCode(String tdPartnerCode) {
        this.tdPartnerCode = tdPartnerCode;
    }

    public int getEnv() {
        return env;
    }

    public void setEnv(int env) {
        this.env = env;
    }

    public boolean isLogDebug() {
        return logDebug;
    }

    public void setLogDebug(boolean logDebug) {
        this.logDebug = logDebug;
    }

    public void setBuglyAppId(String buglyAppId) {
        this.buglyAppId = buglyAppId;
    }
}
