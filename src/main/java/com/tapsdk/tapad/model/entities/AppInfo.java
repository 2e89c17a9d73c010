/*
 * A plain serializable holder whose apkUrls starts as an empty list, so ApkUrlInfo must stay
 * serializable for this class to serialize.
 */
package com.tapsdk.tapad.model.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The app a download ad offers: its APK URLs, size, MD5, package and name. */
public class AppInfo implements Serializable {
    public List<ApkUrlInfo> apkUrls = new ArrayList<>();
    public long apkSize;
    public String apkMd5;
    public String packageName;
    public String appName;
    public int apkVerifyType;
    /** The URL of the APK details (fresh download URLs), asked when the given ones have expired. */
    public String getDownloadInfoUrl;

    public static final class Constants {
        /**
         * Zero, which is also apkVerifyType's value when nothing sets it, since an int field
         * starts at zero.
         */
        public static final int APK_VERIFY_TYPE_NOT_VERIFY = 0;

        private Constants() {
        }
    }
}
