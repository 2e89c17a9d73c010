// Stand-in for the Windmill (ToBid / Sigmob) ad SDK: it hosts custom networks, creating their proxy and format
// adapters by class name and driving them (see custom.WMCustomNetworkHost).
package com.windmill.sdk.models;

/** How a placement's previous auction went, for the networks that take it into their next request. */
public final class BidInfo {
    private final boolean won;
    private final String price;
    private final long bidTime;

    public BidInfo(boolean won, String price, long bidTime) {
        this.won = won;
        this.price = price;
        this.bidTime = bidTime;
    }

    /** "1" when this network won, else "2". */
    public String getWinner() {
        return won ? "1" : "2";
    }

    public String getECpm() {
        return price;
    }

    /** 1: real-time bidding. */
    public String getBidType() {
        return "1";
    }

    public String getExposureStatus() {
        return won ? "1" : "0";
    }

    public String getClickStatus() {
        return "0";
    }

    public String getFailReason() {
        return won ? "" : "203";
    }

    public String getSecondPrice() {
        return price;
    }

    public String getBidTime() {
        return String.valueOf(bidTime);
    }

    public String getRequestId() {
        return "";
    }

    @Override
    public String toString() {
        return "BidInfo{winner=" + getWinner() + ", ecpm=" + price + "}";
    }
}
