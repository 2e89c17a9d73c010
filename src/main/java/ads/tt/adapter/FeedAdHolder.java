/*
 * Keeps a TTFeedAd and a channel id as WMNativeAdData: the title is read from the ad and the
 * description is the channel id, each an empty string when null. release() drops the ad, and after
 * that the title reads as empty.
 */
package ads.tt.adapter;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.windmill.sdk.natives.WMNativeAdData;

/**
 * A CSJ feed ad as the native ad data Windmill's splash and interstitial views show.
 */
public final class FeedAdHolder extends WMNativeAdData {
    private TTFeedAd feedAd;
    private final String channelId;

    public FeedAdHolder(TTFeedAd feedAd, String channelId) {
        this.feedAd = feedAd;
        this.channelId = channelId;
    }

    @Override
    public String getTitle() {
        return feedAd == null ? "" : feedAd.getTitle();
    }

    @Override
    public String getDesc() {
        return channelId == null ? "" : channelId;
    }

    public void release() {
        feedAd = null;
    }
}
