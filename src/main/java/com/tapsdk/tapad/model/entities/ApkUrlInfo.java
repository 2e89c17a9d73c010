/*
 * Serializable because AppInfo holds a list of these, and serializing AppInfo needs every element
 * to be serializable too.
 */
package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/**
 * Where an ad's APK is downloaded: the URL, when it expires (epoch seconds, or seconds from now
 * when below 946656000) and how it is downloaded.
 */
public class ApkUrlInfo implements Serializable {
    public String url;
    public long expire;
    public int apkDownloadType;
}
