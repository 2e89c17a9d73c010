// Stand-in for the Windmill (ToBid / Sigmob) ad SDK: it hosts custom networks, creating their proxy and format
// adapters by class name and driving them (see WMCustomNetworkHost).
package com.windmill.sdk.custom;

import android.app.Activity;
import com.windmill.sdk.base.WMAdapterError;
import java.util.HashMap;
import java.util.Map;

public abstract class WMCustomInterstitialAdapter extends WMCustomAdapter {
    int interstitialAdType = 1;

    public abstract void loadAd(Activity activity, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract boolean isAdReady();

    public abstract Map<String, Object> getRequestInfo();

    public abstract void notifyBiddingResult(boolean isWin, String winnerPrice);

    public abstract void destroy();

    public abstract void showAd(Activity activity, HashMap<String, String> extra, Map<String, Object> serverExtra);

    /** 1: a full-screen video; 2: a half-screen interstitial. */
    public int getInterstitialAdType() {
        return interstitialAdType;
    }

    public void callVideoAdShow() {
        event("show");
    }

    public void callVideoAdClick() {
        event("click");
    }

    public void callVideoAdClosed() {
        event("close");
    }

    public void callVideoAdSkipped() {
        event("skipped");
    }

    public void callVideoAdPlayComplete() {
        event("complete");
    }

    public void callVideoAdPlayError(WMAdapterError error) {
        event("playError:" + error.getErrorCode());
    }
}
