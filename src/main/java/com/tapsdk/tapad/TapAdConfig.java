package com.tapsdk.tapad;

/** The app's settings for the SDK: its media id on the ad platform. */
public class TapAdConfig {
    public long mMediaId;

    public TapAdConfig(long mediaId) {
        mMediaId = mediaId;
    }
}
