/*
 * Runs NativeFeedAdapter's whole flow but requests portrait video ads, by overriding only the load
 * step.
 */
package app.ad.bidding;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.windmill.sdk.custom.WMCustomNativeAdapter;

/**
 * 百青藤 竖版视频: as the feed adapter, with portrait video ads.
 */
public class NativeVideoAdapter extends NativeFeedAdapter {

    public NativeVideoAdapter(WMCustomNativeAdapter adapter, NativeAdListener listener) {
        super(adapter, listener);
    }

    @Override
    protected void load(BaiduNativeManager manager, RequestParameters parameters, BaiduNativeManager.FeedAdListener feedAdListener) {
        // The cast holds because NativeFeedAdapter.loadAd always passes a PortraitVideoAdListener.
        manager.loadPortraitVideoAd(parameters, (BaiduNativeManager.PortraitVideoAdListener) feedAdListener);
    }
}
