/*
 * Read-only attribution fields; aid, adxId, platform and bizId share their names with the MMKV
 * keys that JuliangAnalytics.setMeta sends.
 */
package com.talrevo.base.mode;

/** The attribution (ad plan) of the device. */
public class YAdPlayBean {
    private String aid;
    private String aidName;
    private String adxId;
    private String platform;
    private String bizId;

    public String getAid() {
        return aid;
    }

    public String getAidName() {
        return aidName;
    }

    public String getAdxId() {
        return adxId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getBizId() {
        return bizId;
    }
}
