// Stand-in for the CSJ (Pangle) ad SDK with GroMore mediation: a plain ad service holding code ids; loads of a
// held code id fill with a plain ad carrying its price, an unknown code id fails; shows call the interaction
// listeners.
package com.bytedance.sdk.openadsdk;

/** What the app lets the SDK read of the device; by default nothing. */
public abstract class TTCustomController {
    /**
     * Every permission check here answers false and every value is null, whereas the real class's
     * defaults allow access unless the app overrides them.
     */
    public boolean isCanUseWifiState() {
        return false;
    }

    public String getMacAddress() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }

    public String getDevImei() {
        return null;
    }

    public boolean isCanUseLocation() {
        return false;
    }

    public LocationProvider getTTLocation() {
        return null;
    }

    public boolean alist() {
        return false;
    }

    public boolean isCanUseWriteExternal() {
        return false;
    }

    public String getDevOaid() {
        return null;
    }

    public boolean isCanUseAndroidId() {
        return false;
    }

    public String getAndroidId() {
        return null;
    }

    public boolean isCanUsePermissionRecordAudio() {
        return false;
    }
}
