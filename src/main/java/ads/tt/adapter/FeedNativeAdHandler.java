/*
 * Requests express feed ads from TTAdNative, wraps each result in ExpressAdWrapper in one shared
 * list, and hands that list to NativeAdListener with a price found in the ads' media extras.
 * loadAd must run first: getAds, hasAds and getMediaExtraInfo read that list, and sendWin and
 * sendLoss report only to its first ad. A failed request, an empty result and an exception while
 * starting the request all end in onAdLoadFailed.
 */
package ads.tt.adapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomNativeAdapter;
import com.windmill.sdk.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads express feed ads through TTAdNative and wraps each one in ExpressAdWrapper, as
 * TtExpressNativeAdapter does for draw ads.
 */
public final class FeedNativeAdHandler extends BaseNativeAdapter {

    public WMCustomNativeAdapter adapter;
    /**
     * getAds returns this same list object and onAdLoaded receives it too. loadAd clears it, so a
     * new load also empties the list that earlier callers hold.
     */
    public List<WMNativeAdData> ads = new ArrayList<>();
    public NativeAdListener listener;

    public FeedNativeAdHandler(WMCustomNativeAdapter adapter, NativeAdListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void loadAd(Context context, final String codeId, Map<String, Object> localExtra, Map<String, Object> adLoadParams) {
        try {
            ads.clear();
            TTAdNative ttAdNative = PangleAdapterProxy.getAdNative();
            float width = 0;
            Object expressWidth = localExtra == null ? null : localExtra.get("ad_key_width");
            if (expressWidth != null) {
                // The value is turned to text and parsed, so an Integer 360 and the text "360"
                // both give 360.0f. Text that is not a number throws and is reported through the
                // catch below. With no value the width stays 0.
                width = Float.parseFloat(String.valueOf(expressWidth));
            }
            // Only the width comes from the caller; the height is always passed as 0.
            AdSlot.Builder builder = new AdSlot.Builder().setCodeId(codeId).setExpressViewAcceptedSize(width, 0);
            // When getBiddingType() returns 1, exactly one ad is asked for; otherwise the
            // adapter's ad count is used.
            builder.setAdCount(adapter.getBiddingType() == 1 ? 1 : adapter.getAdCount());
            ttAdNative.loadNativeExpressAd(builder.build(), new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String msg) {
                    if (listener != null) {
                        listener.onAdLoadFailed(new WMAdapterError(code, PangleAdapterProxy.parseErrorCode(msg), msg + " codeId " + codeId));
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    if (list == null || list.isEmpty()) {
                        // An empty result goes through onError, so its message also gets the
                        // codeId appended.
                        onError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0");
                        return;
                    }
                    // The price is the first non-null "price" found among the ads' media extras.
                    // For an ad with no extras followed by one with price 120, the listener gets
                    // 120; when no ad has one, it gets null.
                    Object price = null;
                    for (TTNativeExpressAd ad : list) {
                        ads.add(new ExpressAdWrapper(ad, adapter));
                        Map<String, Object> mediaExtra = ad.getMediaExtraInfo();
                        if (price == null && mediaExtra != null) {
                            price = mediaExtra.get("price");
                        }
                    }
                    if (listener != null) {
                        listener.onAdLoaded(ads, price);
                    }
                }
            });
        } catch (Throwable throwable) {
            if (listener != null) {
                listener.onAdLoadFailed(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage()));
            }
        }
    }

    /**
     * The cast holds because loadAd adds nothing but ExpressAdWrapper entries. An empty list gives
     * null.
     */
    private TTNativeExpressAd first() {
        return ads.isEmpty() ? null : (TTNativeExpressAd) ((ExpressAdWrapper) ads.get(0)).getAd();
    }

    @Override
    public void sendWin(double price) {
        if (first() != null) {
            first().win(price);
        }
    }

    @Override
    public void sendLoss(double winnerPrice, String lossReason, String adnId) {
        if (first() != null) {
            first().loss(winnerPrice, lossReason, adnId);
        }
    }

    @Override
    public List<WMNativeAdData> getAds() {
        return ads;
    }

    @Override
    public boolean hasAds() {
        return ads.size() > 0;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return first() == null ? null : first().getMediaExtraInfo();
    }
}
