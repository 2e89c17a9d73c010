/*
 * An immutable ad report that YPostListener and YResultCallBack receive; AdInfoFactory builds it
 * from TopOn's ATAdInfo together with a luck id. All four values are fixed in the constructor and
 * never change, so one instance can be handed to several listeners.
 */
package com.talrevo.base.mode;

/** An ad as the luck module reports it: its placement (luck id), network, network placement and ecpm. */
public class YATAdInfo {
    private final String luckId;
    private final int networkFirmId;
    private final String networkPlacementId;
    private final double ecpm;

    public YATAdInfo(String luckId, int networkFirmId, String networkPlacementId, double ecpm) {
        this.luckId = luckId;
        this.networkFirmId = networkFirmId;
        this.networkPlacementId = networkPlacementId;
        this.ecpm = ecpm;
    }

    public String getLuckId() {
        return luckId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public double getEcpm() {
        return ecpm;
    }
}
