/*
 * Write-only request body: setters fill appSource, channelName and configKey, nothing here reads
 * them back, and any unset field stays null.
 */
package com.soldalin.beauty.mobile.bean;

/**
 * Body of configInfo/list.json.
 */
public class QBUpdateRequest {
    private String appSource;
    private String channelName;
    private String configKey;

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }
}
