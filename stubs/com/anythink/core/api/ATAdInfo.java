// Stand-in for the TopOn (AnyThink) ad SDK: a plain ad service (see StandInAdService).
package com.anythink.core.api;

/** The ad that filled a load. */
public class ATAdInfo {
    private final String placementId;
    private final String format;
    private final double ecpm;

    public ATAdInfo(String placementId, String format, double ecpm) {
        this.placementId = placementId;
        this.format = format;
        this.ecpm = ecpm;
    }

    /** The network that filled it: the stand-in's own, 0. */
    public int getNetworkFirmId() {
        return 0;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public String getTopOnAdFormat() {
        return format;
    }

    public double getEcpm() {
        return ecpm;
    }

    @Override
    public String toString() {
        return format + " " + placementId + " ecpm " + ecpm;
    }
}
