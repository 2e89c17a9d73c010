// Stand-in for the Windmill (ToBid / Sigmob) ad SDK: it hosts custom networks, creating their proxy and format
// adapters by class name and driving them (see custom.WMCustomNetworkHost).
package com.windmill.sdk.custom;

import android.content.Context;
import com.windmill.sdk.natives.WMNativeAdData;
import java.util.List;
import java.util.Map;

public abstract class WMCustomNativeAdapter extends WMCustomAdapter {
    int nativeType = 2;
    int nativeAdType = 1;
    int adCount = 1;

    public abstract void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract void notifyBiddingResult(boolean isWin, String winnerPrice);

    public abstract void destroy();

    public abstract List<WMNativeAdData> getNativeAdData();

    public abstract boolean isAdValid();

    public abstract Map<String, Object> getRequestInfo();

    /** 1: draw (full-screen video feed), 2: feed. */
    public int getNativeType() {
        return nativeType;
    }

    /** 0: express (the network draws), 1: self-render. */
    public int getNativeAdType() {
        return nativeAdType;
    }

    public int getAdCount() {
        return adCount;
    }

    public void callLoadSuccess(List<WMNativeAdData> ads) {
        event("loadSuccess:" + ads.size());
    }
}
