/*
 * Both fields have getters only; nothing in the class sets them, so a plain new instance answers
 * false and 0.
 */
package com.talrevo.base.data.makemoneybean;

/** The IP-region verdict (flag) and the server's time. */
public class IpRegion {
    private boolean flag;
    private long ts;

    public boolean getFlag() {
        return flag;
    }

    public long getTs() {
        return ts;
    }
}
