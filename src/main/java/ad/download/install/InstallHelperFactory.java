package ad.download.install;

import android.app.Activity;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.File;

public final class InstallHelperFactory {
    private InstallHelperFactory() {
    }

    /** Starts installing the APK; null when there is nothing to install. */
    public static InstallHelper create(Activity activity, File apkFile, AdInfo adInfo) {
        if (activity == null || apkFile == null || !apkFile.exists()) {
            return null;
        }
        InstallHelper helper = new InstallHelper(activity, apkFile, adInfo);
        helper.start();
        return helper;
    }
}
