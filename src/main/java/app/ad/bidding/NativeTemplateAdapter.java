/*
 * Requests template ads from BaiduNativeManager and keeps each ExpressResponse and a
 * TemplateAdData wrapping it in parallel lists. It reports the wrappers to NativeAdListener with
 * the first response's ECPM level. The SDK renders the ad view itself: TemplateAdData registers
 * interaction callbacks, calls render and hands back the SDK's view. Bidding results go to the
 * first response only, and the request id is read from it alone.
 */
package app.ad.bidding;

import android.content.Context;
import android.view.View;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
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
 * 百青藤 智能优选 模板: loads template ads that Baidu renders itself.
 */
public class NativeTemplateAdapter extends NativeAdapterBase {
    private final WMCustomNativeAdapter adapter;
    private final NativeAdListener listener;
    private final List<WMNativeAdData> ads = new ArrayList<>();
    /**
     * The response at index i is the one wrapped by the TemplateAdData at index i of ads. loadAd
     * clears and fills both lists together.
     */
    private final List<ExpressResponse> responses = new ArrayList<>();

    public NativeTemplateAdapter(WMCustomNativeAdapter adapter, NativeAdListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void loadAd(Context context, String groupId, Map<String, Object> serviceExtras, Map<String, Object> extras) {
        ads.clear();
        responses.clear();
        BaiduNativeManager manager = new BaiduNativeManager(context, groupId);
        // extras is read without a null check. An Integer floor such as 100 is applied; any other
        // type, such as a Long or text, leaves no floor set.
        Object floor = extras.get("bidFloor");
        if (floor instanceof Integer) {
            manager.setBidFloor((Integer) floor);
        }
        manager.loadExpressAd(new RequestParameters.Builder().downloadAppConfirmPolicy(1).build(), new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                if (list == null || list.isEmpty()) {
                    // An empty result takes the onNoAd path with code 0, so the listener sees it
                    // like any other no-fill.
                    onNoAd(0, "list is null or size be 0 " + groupId);
                    return;
                }
                for (ExpressResponse response : list) {
                    responses.add(response);
                    ads.add(new TemplateAdData(response));
                }
                // The first response's ECPM level is the price reported for the whole batch.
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
        });
    }

    @Override
    public boolean isAvailable() {
        return !ads.isEmpty();
    }

    @Override
    public void notifyBiddingSuccess(String price, LinkedHashMap<String, Object> info) {
        // With no responses loaded, the bidding result is dropped without any report.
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
        // otherwise it gives a fresh single-entry map.
        if (responses.isEmpty() || responses.get(0).getAdDataForKey("request_id") == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("request_id", responses.get(0).getAdDataForKey("request_id"));
        return map;
    }

    /** A template ad: the view is Baidu's; its exposure and clicks are reported. */
    private final class TemplateAdData extends WMNativeAdData {
        private final ExpressResponse response;

        TemplateAdData(ExpressResponse response) {
            this.response = response;
        }

        @Override
        public String getTitle() {
            return response.getTitle();
        }

        @Override
        public String getDesc() {
            // The inner class is not static, so it reads the enclosing adapter's channel id; the
            // description is never text from the ad.
            return adapter.getChannelId();
        }

        @Override
        public View getAdView(Context context) {
            // The callbacks are set on every call, before render. Only click and exposure are
            // forwarded; render success, render failure and union clicks are ignored.
            response.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                @Override
                public void onAdClick() {
                    clicked();
                }

                @Override
                public void onAdExposed() {
                    exposed();
                }

                @Override
                public void onAdRenderFail(View view, String reason, int code) {
                }

                @Override
                public void onAdRenderSuccess(View view, float width, float height) {
                }

                @Override
                public void onAdUnionClick() {
                }
            });
            response.render();
            // The render outcome is not checked; whatever view the response holds is returned as
            // is.
            return response.getExpressAdView();
        }
    }
}
