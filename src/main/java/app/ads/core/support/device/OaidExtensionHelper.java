/*
 * init does nothing, and getOaid always returns an empty string whatever context is passed, so
 * callers get no identifier.
 */
package app.ads.core.support.device;

import android.content.Context;

/**
 * The device's OAID through the MSA device-identifier SDK. This build carries no such SDK, so there
 * is nothing to start and the OAID is empty.
 */
public final class OaidExtensionHelper {

    private OaidExtensionHelper() {
    }

    public static void init(Context context) {
    }

    public static String getOaid(Context context) {
        return "";
    }
}
