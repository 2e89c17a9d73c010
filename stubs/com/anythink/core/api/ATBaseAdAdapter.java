// Stand-in for the TopOn (AnyThink) ad SDK: the custom network plug-in API (see core.api.StandInAdService).
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.Map;

/** The base of a custom network adapter: the host creates it by class name and drives it. */
public abstract class ATBaseAdAdapter {
    protected ATCustomLoadListener mLoadListener;
    protected ATBiddingListener mBiddingListener;

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras);

    public abstract void destory();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkName();

    public abstract String getNetworkSDKVersion();

    /** A bidding network loads and answers mBiddingListener; false: the host calls loadCustomNetworkAd. */
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        return false;
    }

    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return false;
    }

    public Map<String, Object> getNetworkInfoMap() {
        return null;
    }

    public void notifyATLoadFail(String code, String msg) {
        if (mLoadListener != null) {
            mLoadListener.onAdLoadError(code, msg);
        }
    }

    /** Runs the task on the thread network requests answer on: the main thread here. */
    public void runOnNetworkRequestThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Set by the host before it starts the adapter. */
    public void setListeners(ATCustomLoadListener load, ATBiddingListener bidding) {
        mLoadListener = load;
        mBiddingListener = bidding;
    }
}
