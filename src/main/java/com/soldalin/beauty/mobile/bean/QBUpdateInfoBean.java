/*
 * Four text fields with getters only; mustUpdate is a String rather than a boolean, so callers
 * compare its text.
 */
package com.soldalin.beauty.mobile.bean;

/**
 * The version config parsed from QBUpdateBean.configValue.
 */
public class QBUpdateInfoBean {
    private String versionId;
    private String versionBody;
    private String downloadUrl;
    private String mustUpdate;

    public String getVersionId() {
        return versionId;
    }

    public String getVersionBody() {
        return versionBody;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMustUpdate() {
        return mustUpdate;
    }
}
