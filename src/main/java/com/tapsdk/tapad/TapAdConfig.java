/*
 * mMediaId comes from the constructor; mCustomController stays null unless the app assigns it.
 */
package com.tapsdk.tapad;

/** The app's settings for the SDK: its media id on the ad platform, and what it lets the SDK read. */
public class TapAdConfig {
    public long mMediaId;
    public TapAdCustomController mCustomController;

    public TapAdConfig(long mediaId) {
        mMediaId = mediaId;
    }
}
