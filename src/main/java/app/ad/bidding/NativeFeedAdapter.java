/*
 * Requests feed ads from BaiduNativeManager and keeps each NativeResponse and its NativeAdWrapper
 * in two parallel lists. It reports the wrappers to NativeAdListener with the first response's
 * ECPM level. Bidding results and the request id go through the first response only. The request
 * call sits in the overridable load step, so a subclass can change the ad type while keeping the
 * rest of this flow.
 */
package app.ad.bidding;

import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomNativeAdapter;
import com.windmill.sdk.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 百青藤 信息流 自渲染: loads feed ads and wraps each in NativeAdWrapper.
 */
public class NativeFeedAdapter extends NativeAdapterBase {
    private final WMCustomNativeAdapter adapter;
    private final NativeAdListener listener;
    private final List<WMNativeAdData> ads = new ArrayList<>();
    /**
     * The response at index i is the one wrapped by the entry at index i of ads. loadAd clears and
     * fills both lists together.
     */
    private final List<NativeResponse> responses = new ArrayList<>();

    public NativeFeedAdapter(WMCustomNativeAdapter adapter, NativeAdListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    /** Asks Baidu for the ads; the portrait video adapter asks for videos instead. */
    protected void load(BaiduNativeManager manager, RequestParameters parameters, BaiduNativeManager.FeedAdListener feedAdListener) {
        manager.loadFeedAd(parameters, feedAdListener);
    }

    @Override
    public void loadAd(Context context, String groupId, Map<String, Object> serviceExtras, Map<String, Object> extras) {
        ads.clear();
        responses.clear();
        BaiduNativeManager manager = new BaiduNativeManager(context, groupId);
        // extras must not be null, since it is read without a check. Only an Integer floor is
        // applied: 100 sets the floor, while a Long 100L or the text "100" is skipped and leaves
        // no floor set.
        Object floor = extras.get("bidFloor");
        if (floor instanceof Integer) {
            manager.setBidFloor((Integer) floor);
        }
        // The listener passed here is always a PortraitVideoAdListener, which is what lets
        // NativeVideoAdapter cast it back.
        load(manager, new RequestParameters.Builder().downloadAppConfirmPolicy(1).build(), new BaiduNativeManager.PortraitVideoAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if (list == null || list.isEmpty()) {
                    // An empty result goes through onNoAd with code 0, the same path a no-fill
                    // from the SDK takes.
                    onNoAd(0, "list is null or size be 0 " + groupId);
                    return;
                }
                for (NativeResponse response : list) {
                    responses.add(response);
                    ads.add(new NativeAdWrapper(context, response, adapter.getChannelId(), extras));
                }
                // The ECPM level of the first response stands as the price for the whole batch.
                listener.onAdLoaded(ads, list.get(0).getECPMLevel());
            }

            @Override
            public void onNativeFail(int code, String msg) {
                listener.onAdFailed(new WMAdapterError(code, msg));
            }

            @Override
            public void onNoAd(int code, String msg) {
                listener.onAdFailed(new WMAdapterError(code, msg));
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onLpClosed() {
            }
        });
    }

    @Override
    public boolean isAvailable() {
        return !ads.isEmpty();
    }

    @Override
    public void notifyBiddingSuccess(String price, LinkedHashMap<String, Object> info) {
        // With nothing loaded, the bidding result is dropped without any report.
        if (!responses.isEmpty()) {
            responses.get(0).biddingSuccess(price, info);
        }
    }

    @Override
    public void notifyBiddingFail(String winECPM, LinkedHashMap<String, Object> info) {
        if (!responses.isEmpty()) {
            responses.get(0).biddingFail(winECPM, info);
        }
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        return ads;
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        // This gives null when nothing is loaded or the first response has no request_id;
        // otherwise it gives a new one-entry map.
        if (responses.isEmpty() || responses.get(0).getAdDataForKey("request_id") == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("request_id", responses.get(0).getAdDataForKey("request_id"));
        return map;
    }
}
