// Stand-in for the Baidu (百青藤) ad SDK: a plain ad service holding placement ids; once initialised, loads of a
// held placement fill with a plain ad carrying its ECPM (unless under the bid floor), others find no ad.
package com.baidu.mobads.sdk.api;

public final class AdSettings {
    private AdSettings() {
    }

    public static String getSDKVersion() {
        // Always this fixed text here, where the Baidu SDK returns its own version.
        return "stand-in";
    }
}
