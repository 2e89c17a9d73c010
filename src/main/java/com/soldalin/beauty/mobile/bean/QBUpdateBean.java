/*
 * Read-only from here: with no setters, status and configValue stay 0 and null unless filled from
 * outside the class.
 */
package com.soldalin.beauty.mobile.bean;

/**
 * One config entry: status 1 means the key has a value; configValue is a JSON string.
 */
public class QBUpdateBean {
    private int status;
    private String configValue;

    public int getStatus() {
        return status;
    }

    public String getConfigValue() {
        return configValue;
    }
}
