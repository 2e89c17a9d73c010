/*
 * Links an ad position id to its luck id; YDetailHelper matches on positionId, and nothing here
 * sets either field.
 */
package com.talrevo.base.mode;

/** An ad position of the app and the placement (luck id) that serves it. */
public class XBean {
    private String positionId;
    private String luckId;

    public String getPositionId() {
        return positionId;
    }

    public String getLuckId() {
        return luckId;
    }
}
