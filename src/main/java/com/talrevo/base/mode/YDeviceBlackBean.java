/*
 * Compare result by value; a null result never equals PASS.
 */
package com.talrevo.base.mode;

/** The black-list verdict: "PASS" lets the device through. */
public class YDeviceBlackBean {
    private String result;

    public String getResult() {
        return result;
    }
}
