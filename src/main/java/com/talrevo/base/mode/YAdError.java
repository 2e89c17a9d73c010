/*
 * An immutable failure report that ties an error code and message to the failing luck id;
 * AdInfoFactory.toYAdError builds it from TopOn's AdError, with the code kept as a String.
 */
package com.talrevo.base.mode;

/** Why an ad request failed. */
public class YAdError {
    private final String luckId;
    private final String code;
    private final String message;

    public YAdError(String luckId, String code, String message) {
        this.luckId = luckId;
        this.code = code;
        this.message = message;
    }

    public String getLuckId() {
        return luckId;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
