/*
 * Mutable record of one monitor ping: url and params are fixed at construction, while retryCount
 * starts at 0 and is a public field that callers raise themselves.
 */
package com.tapsdk.tapad.internal.tracker.entities;

import java.util.Map;

/** One monitor ping: its URL, its parameters, and how often it has been resent. */
public class TrackADMessage {
    public final String url;
    public final Map<String, String> params;
    public int retryCount;

    public TrackADMessage(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
