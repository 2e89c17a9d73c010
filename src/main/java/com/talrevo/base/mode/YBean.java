/*
 * Stores the kind as its int id rather than the enum, so getLuckTypeId answers 1 to 5, and a null
 * kind throws at construction.
 */
package com.talrevo.base.mode;

/** One ad request: its kind and its placement (luck id). */
public class YBean {
    private final int luckTypeId;
    private final String luckId;

    public YBean(LuckTypeId luckTypeId, String luckId) {
        this.luckTypeId = luckTypeId.getId();
        this.luckId = luckId;
    }

    public int getLuckTypeId() {
        return luckTypeId;
    }

    public String getLuckId() {
        return luckId;
    }
}
