/*
 * Scans every installed package and hashes its APK file with Md5Utils, returning true at the first
 * match with the given MD5; the comparison ignores letter case. A null or empty MD5 returns false
 * before any scan.
 */
package app.ads.core.support.device;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

import sellano.device.util.Md5Utils;

/** Whether an installed package's APK has the given MD5, i.e. the downloaded APK is installed. */
public final class ApkVerifier {
    private ApkVerifier() {
    }

    public static boolean verify(Context context, String md5) {
        if (md5 == null || md5.isEmpty()) {
            return false;
        }
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            String apk = info.applicationInfo == null ? null : info.applicationInfo.sourceDir;
            if (apk != null && md5.equalsIgnoreCase(Md5Utils.getFileMd5(new File(apk)))) {
                return true;
            }
        }
        return false;
    }
}
