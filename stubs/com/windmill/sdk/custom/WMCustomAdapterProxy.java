// Stand-in for the Windmill (ToBid / Sigmob) ad SDK: it hosts custom networks, creating their proxy and format
// adapters by class name and driving them (see WMCustomNetworkHost).
package com.windmill.sdk.custom;

import android.content.Context;
import java.util.Map;

/** A custom network's proxy: the host initialises it once, and it tells the outcome. */
public abstract class WMCustomAdapterProxy {
    private WMCustomNetworkHost.Events events;

    public abstract void initialize(Context context, Map<String, Object> info);

    public abstract void notifyPrivacyStatusChange();

    public abstract int getPlatformId();

    public abstract String getSdkVersion();

    public abstract int getAdapterVersion();

    void setEvents(WMCustomNetworkHost.Events events) {
        this.events = events;
    }

    public void callInitSuccess() {
        if (events != null) events.on("initSuccess");
    }

    public void callInitFail(int code, String msg) {
        if (events != null) events.on("initFail:" + code);
    }
}
