// Stand-in for the Windmill (ToBid / Sigmob) ad SDK: it hosts custom networks, creating their proxy and format
// adapters by class name and driving them (see WMCustomNetworkHost).
package com.windmill.sdk.custom;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.BidInfo;
import com.windmill.sdk.models.BidPrice;

/** What every format adapter has: the request's settings and the load callbacks. */
public abstract class WMCustomAdapter {
    WMCustomNetworkHost.Events events;
    int biddingType;
    int fillType;
    String userId = "";
    String channelId = "";
    BidInfo lastBidInfo;

    /** 1: the network bids (its price is asked for); 0: a fixed price. */
    public int getBiddingType() {
        return biddingType;
    }

    /** 1: filled once loaded; 0: once cached. */
    public int getFillType() {
        return fillType;
    }

    /** The outcome of this placement's previous auction; null before the first. */
    public BidInfo getLastBidInfo() {
        return lastBidInfo;
    }

    public String getUserId() {
        return userId;
    }

    public String getChannelId() {
        return channelId;
    }

    protected void event(String name) {
        if (events != null) events.on(name);
    }

    public void callLoadFail(WMAdapterError error) {
        event("loadFail:" + error.getErrorCode());
    }

    public void callLoadSuccess() {
        event("loadSuccess");
    }

    public void callLoadBiddingSuccess(BidPrice price) {
        event("bid:" + price.getPrice());
    }
}
