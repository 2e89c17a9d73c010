// Stand-in for the Windmill (ToBid / Sigmob) ad SDK: it hosts custom networks, creating their proxy and format
// adapters by class name and driving them (see custom.WMCustomNetworkHost).
package com.windmill.sdk.custom;

import android.app.Activity;
import android.view.ViewGroup;
import com.windmill.sdk.base.WMAdapterError;
import java.util.Map;

public abstract class WMCustomSplashAdapter extends WMCustomAdapter {
    public abstract void loadAd(Activity activity, ViewGroup adContainer, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract Map<String, Object> getRequestInfo();

    public abstract boolean isReady();

    public abstract void showAd(Activity activity, ViewGroup container, Map<String, Object> serverExtra);

    public abstract void notifyBiddingResult(boolean isWin, String winnerPrice);

    public abstract void release();

    public void callSplashAdShow() {
        event("show");
    }

    public void callSplashAdClick() {
        event("click");
    }

    public void callSplashAdClosed() {
        event("close");
    }

    public void callSplashAdShowError(WMAdapterError error) {
        event("playError:" + error.getErrorCode());
    }
}
