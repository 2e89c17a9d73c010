// Stand-in for the Windmill (ToBid / Sigmob) ad SDK: it hosts custom networks, creating their proxy and format
// adapters by class name and driving them (see custom.WMCustomNetworkHost).
package com.windmill.sdk;

import com.windmill.sdk.custom.WMCustomAdapterProxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's settings: personalised ads, the app's controller; a change of privacy reaches every network. */
public final class WindMillAd {
    private static final WindMillAd INSTANCE = new WindMillAd();
    private final List<WMCustomAdapterProxy> proxies = new CopyOnWriteArrayList<>();
    private volatile boolean personalized = true;
    private volatile WMAdConfig adConfig;

    public static WindMillAd sharedAds() {
        return INSTANCE;
    }

    public boolean isPersonalizedAdvertisingOn() {
        return personalized;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        personalized = on;
        for (WMCustomAdapterProxy proxy : proxies) {
            proxy.notifyPrivacyStatusChange();
        }
    }

    public WMAdConfig getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(WMAdConfig config) {
        adConfig = config;
    }

    /** The app's WeChat open app id for mini-program ads; the stand-in's app has none. */
    public String getWxOpenAppId() {
        return null;
    }

    public boolean isSupportMultiProcess() {
        return false;
    }

    /** A network's proxy, once initialised, hears privacy changes. */
    public void addProxy(WMCustomAdapterProxy proxy) {
        proxies.add(proxy);
    }

    public void reset() {
        proxies.clear();
        personalized = true;
        adConfig = null;
    }
}
