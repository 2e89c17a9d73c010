/*
 * Turns the ad's dislike callbacks into a banner close on the adapter; showing or cancelling the
 * dislike choice does nothing.
 */
package ads.tt.adapter;

import com.bytedance.sdk.openadsdk.TTAdDislike;

/**
 * Description   : 广告关闭
 */
public final class BannerDislikeListener implements TTAdDislike.DislikeInteractionCallback {

    private final BytedanceBannerAdapter adapter;

    public BannerDislikeListener(BytedanceBannerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        // Any selected option closes the banner, whatever its position, value or enforce flag.
        adapter.callBannerAdClosed();
    }

}
