// Stand-in for the Baidu (百青藤) ad SDK: a plain ad service holding placement ids; once initialised, loads of a
// held placement fill with a plain ad carrying its ECPM (unless under the bid floor), others find no ad.
package com.baidu.mobads.sdk.api;

/** What the SDK may read of the device, and whether its ads are personalised. */
public final class MobadsPermissionSettings {
    private static volatile boolean location;
    private static volatile boolean deviceId;
    private static volatile boolean storage;
    private static volatile boolean appList;
    private static volatile boolean limitPersonalAds;

    private MobadsPermissionSettings() {
    }

    /**
     * The setters only record their flags; nothing in this stub reads the device, so they change
     * no behaviour, unlike in the Baidu SDK.
     */
    public static void setPermissionLocation(boolean allowed) {
        location = allowed;
    }

    public static void setPermissionReadDeviceID(boolean allowed) {
        deviceId = allowed;
    }

    public static void setPermissionStorage(boolean allowed) {
        storage = allowed;
    }

    public static void setPermissionAppList(boolean allowed) {
        appList = allowed;
    }

    public static void setLimitPersonalAds(boolean limit) {
        limitPersonalAds = limit;
    }

    public static boolean getLimitPersonalAdsStatus() {
        return limitPersonalAds;
    }

    public static boolean getPermissionReadDeviceID() {
        return deviceId;
    }
}
