// Stand-in for the Windmill (ToBid / Sigmob) ad SDK: it hosts custom networks, creating their proxy and format
// adapters by class name and driving them (see WMCustomNetworkHost).
package com.windmill.sdk.custom;

import android.app.Activity;
import android.view.View;
import java.util.Map;

public abstract class WMCustomBannerAdapter extends WMCustomAdapter {
    public abstract void loadAd(Activity activity, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract Map<String, Object> getRequestInfo();

    public abstract boolean isReady();

    public abstract void destroy();

    public abstract void notifyBiddingResult(boolean isWin, String winnerPrice);

    public abstract View getAdView();

    public void callBannerAdShow() {
        event("show");
    }

    public void callBannerAdClick() {
        event("click");
    }

    public void callBannerAdClosed() {
        event("close");
    }
}
