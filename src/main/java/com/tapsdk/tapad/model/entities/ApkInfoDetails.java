/*
 * Fields line up with AppInfo's apkUrls, apkSize and apkMd5, and the URL list starts empty rather
 * than null.
 */
package com.tapsdk.tapad.model.entities;

import java.util.ArrayList;
import java.util.List;

/** An APK's details from its download-info URL (JSON). */
public class ApkInfoDetails {
    public List<ApkUrlInfo> apkUrlInfoList = new ArrayList<>();
    public long size;
    public String md5;
    public String identifier;
}
