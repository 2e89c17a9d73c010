/*
 * Loads Pangle feed ads for a WindMill custom native adapter and passes them on through a
 * NativeAdListener. loadAd clears the ads list, builds a slot whose image size and ad count depend
 * on the load parameters and bidding type, then wraps each returned ad in a TtFeedAdData and
 * reports the list with a price. Error callbacks, empty results and thrown errors go to
 * onAdLoadFailed. Win, loss and media extra info act on the first stored ad only.
 */
package ads.tt.adapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.czhj.sdk.logger.SigmobLog;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.base.WMLogUtil;
import com.windmill.sdk.custom.WMCustomNativeAdapter;
import com.windmill.sdk.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class NativeFeedAdapter extends BaseNativeAdapter {

    /**
     * The same list instance is returned by getAds and passed to onAdLoaded, so a later loadAd
     * clearing it also empties what was handed out.
     */
    public List<WMNativeAdData> ads = new ArrayList<>();
    public NativeAdListener listener;
    public WMCustomNativeAdapter adapter;

    public NativeFeedAdapter(WMCustomNativeAdapter adapter, NativeAdListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }


    @Override
    public void loadAd(Context context, String codeId, Map<String, Object> localExtra, Map<String, Object> adLoadParams) {
        try {

            ads.clear();


            SigmobLog.i(getClass().getSimpleName() + " loadAd " + codeId);


            TTAdNative ttAdNative = PangleAdapterProxy.getAdNative();

            AdSlot adSlot = null;
            AdSlot.Builder builder = new AdSlot.Builder().setCodeId(codeId)
                    //是否支持DeepLink
                    .setSupportDeepLink(true).setUserID("");
            // A missing, empty or "0" imageType asks for 690 by 388 images; any other value asks
            // for 228 by 150.
            Object mRenderMode = adLoadParams.get("imageType");
            if (mRenderMode == null || mRenderMode.equals("") || mRenderMode.equals("0")) {
                //大图模式
                builder.setImageAcceptedSize(690, 388);
            } else {
                builder.setImageAcceptedSize(228, 150);
            }

            // Bidding type 1 requests exactly one ad; other types use the adapter's own ad count.
            if(adapter.getBiddingType() == 1){
                builder.setAdCount(1);
            }else {
                builder.setAdCount(adapter.getAdCount());
            }
            adSlot = builder.build();
            ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, final String msg) {

                    if (listener != null) {
                        // The code id is appended to the message, and the message is also mapped
                        // through parseErrorCode.
                        listener.onAdLoadFailed(new WMAdapterError(code, PangleAdapterProxy.parseErrorCode(msg), msg + " codeId " + codeId));
                    }
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> feedAdList) {
                    Object mPrice = null;
                    // A null or empty list is reported as a failure, so onAdLoaded is only reached
                    // after at least one ad was added.
                    if (feedAdList == null || feedAdList.isEmpty()) {

                        if (listener != null) {
                            WMAdapterError error =
                                    new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0 " + codeId);
                            listener.onAdLoadFailed(error);
                        }

                    } else {

                        WMLogUtil.d(WMLogUtil.TAG, "-------------onFeedAdLoad-----------" + feedAdList.size());

                        for (int i = 0; i < feedAdList.size(); i++) {
                            TTFeedAd feedAd = feedAdList.get(i);
                            TtFeedAdData adData = new TtFeedAdData(feedAd, adapter);
                            ads.add(adData);
                            // The price comes from the first ad whose media map exists and holds a
                            // non-null price; if ad 0 has no map and ad 1 has price 300, 300 is
                            // reported, and if none has one the price stays null.
                            if (mPrice == null) {
                                Map<String, Object> mapMedia = feedAd.getMediaExtraInfo();
                                if (mapMedia != null) {
                                    mPrice = mapMedia.get("price");

                                }
                            }
                        }
                        if (listener != null) {
                            listener.onAdLoaded(ads, mPrice);
                        }


                    }

                }
            });
        } catch (Throwable fetchFeedAdError) {
            if (listener != null) {
                // Covers throwables such as a missing adLoadParams map, reported with the
                // throwable's message.
                WMAdapterError adapterError = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), fetchFeedAdError.getMessage());
                listener.onAdLoadFailed(adapterError);
            }
        }
    }

    @Override
    public boolean hasAds() {
        return ads.size() > 0;
    }

    @Override
    public List<WMNativeAdData> getAds() {
        return ads;
    }


    @Override
    public void sendWin(double price) {
        // The cast relies on loadAd filling the list only with TtFeedAdData.
        if (ads != null && ads.size() > 0) {
            TTFeedAd ttFeedAd = (TTFeedAd) ((TtFeedAdData) ads.get(0)).getTtFeedAd();
            if (ttFeedAd != null) {
                ttFeedAd.win(price);
            }
        }
    }

    @Override
    public void sendLoss(double winnerPrice, String lossReason, String adnId) {
        if (ads != null && ads.size() > 0) {
            TTFeedAd ttFeedAd = (TTFeedAd) ((TtFeedAdData) ads.get(0)).getTtFeedAd();
            if (ttFeedAd != null) {
                ttFeedAd.loss(winnerPrice, lossReason, adnId);
            }
        }
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        // Returns null when nothing has been loaded.
        if (ads != null && ads.size() > 0) {
            TTFeedAd ttFeedAd = (TTFeedAd) ((TtFeedAdData) ads.get(0)).getTtFeedAd();
            if (ttFeedAd != null) {
                return ttFeedAd.getMediaExtraInfo();
            }
        }
        return null;
    }
}
