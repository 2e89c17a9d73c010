/*
 * Opens the system's app-details settings screen for this app, addressed by a "package:" uri built
 * from the package name; a null activity does nothing.
 */
package com.soldalin.beauty.mobile.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class PermissionUtil {
    private PermissionUtil() {
    }

    /** Opens the app's page in the system settings, where permissions are granted. */
    public static void GoToSetting(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // Started from the activity itself, so the settings screen opens on top of it.
        activity.startActivity(intent);
    }
}
