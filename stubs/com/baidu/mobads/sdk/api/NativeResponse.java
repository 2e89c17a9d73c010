// Stand-in for the Baidu (百青藤) ad SDK: a plain ad service holding placement ids; once initialised, loads of a
// held placement fill with a plain ad carrying its ECPM (unless under the bid floor), others find no ad.
package com.baidu.mobads.sdk.api;

import java.util.Map;

/** A self-render ad: its texts, its ECPM and what the bidding's notices said. */
public class NativeResponse {
    private final String id;
    private final int ecpmCents;
    /** The price won at, or the loss reason, as the bidding notices told. */
    public String winPrice;
    public String lossReason;

    NativeResponse(String id, int ecpmCents) {
        this.id = id;
        this.ecpmCents = ecpmCents;
    }

    public String getTitle() {
        return "百度 " + id;
    }

    /**
     * Always empty here, where the Baidu SDK gives the ad's description text.
     */
    public String getDesc() {
        return "";
    }

    public String getECPMLevel() {
        return String.valueOf(ecpmCents);
    }

    public Object getAdDataForKey(String key) {
        return "request_id".equals(key) ? id : null;
    }

    public void biddingSuccess(String price, Map<String, Object> info) {
        winPrice = price;
    }

    public void biddingFail(String reason, Map<String, Object> info) {
        lossReason = reason;
    }
}
