// Stand-in for the Windmill (ToBid / Sigmob) ad SDK: it hosts custom networks, creating their proxy and format
// adapters by class name and driving them (see custom.WMCustomNetworkHost).
package com.windmill.sdk.natives;

/** A native ad as Windmill hands it to the app: what the views show. */
public abstract class WMNativeAdData {
    public abstract String getTitle();

    public abstract String getDesc();
}
