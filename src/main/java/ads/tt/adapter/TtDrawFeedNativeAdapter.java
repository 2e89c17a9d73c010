/*
 * Requests draw-feed ads from the Pangle SDK for one code id and collects the results in the ads
 * list. loadAd only sends the request; the SDK later calls onDrawFeedAdLoad or onError, which fill
 * ads and report to listener. sendWin, sendLoss and getMediaExtraInfo then act on the first entry,
 * so they only have an effect between a successful load and the next loadAd.
 */
package ads.tt.adapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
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

/**
 * Loads draw-feed ads through TTAdNative and wraps each one in TtFeedAdData. Results stay in ads
 * until the next loadAd call.
 */
public final class TtDrawFeedNativeAdapter extends BaseNativeAdapter{

    public WMCustomNativeAdapter adapter;
    public List<WMNativeAdData> ads = new ArrayList<>();
    public NativeAdListener listener;

    public TtDrawFeedNativeAdapter(WMCustomNativeAdapter windmillNativeAdAdapter, NativeAdListener listener) {
        this.adapter = windmillNativeAdAdapter;
        this.listener = listener;
    }

    @Override
    public void loadAd(Context context, final String codeId, Map<String, Object> paramsMap, Map<String, Object> adapterConfigMap) {
        try {
            // Cleared before the request is sent, so results of an earlier load are dropped even
            // if this one fails.
            ads.clear();
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + codeId);
            TTAdNative ttAdManager = PangleAdapterProxy.getAdNative();
            // Image size is fixed at 1080 by 1920 and the user id is an empty string; the code id
            // is the only per-call input.
            AdSlot.Builder builder = new AdSlot.Builder().setCodeId(codeId).setImageAcceptedSize(1080, 1920).setSupportDeepLink(true).setUserID("");
            // A bidding type of 1 asks for exactly one ad; any other value uses the adapter's
            // configured count.
            if (adapter.getBiddingType() == 1) {
                builder.setAdCount(1);
            } else {
                builder.setAdCount(adapter.getAdCount());
            }

            ttAdManager.loadDrawFeedAd(builder.build(), new TTAdNative.DrawFeedAdListener() {
                public void onError(int i, String s) {
                    if (listener != null) {
                        // Keeps the SDK's numeric code, adds a code parsed from the message text,
                        // and appends the code id to the message.
                        WMAdapterError error = new WMAdapterError(i, PangleAdapterProxy.parseErrorCode(s), s + " codeId " + codeId);
                        listener.onAdLoadFailed(error);
                    }
                }

                public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                    // A null or empty list is reported as a load failure rather than as a load
                    // with no ads.
                    if (list != null && !list.isEmpty()) {
                        WMLogUtil.d(WMLogUtil.TAG,"-------------onFeedAdLoad-----------"+list.size());

                        // Holds the first non-null "price" found; for example, if ad 0's extra
                        // info is null or has no price and ad 1's has 12.5, 12.5 is reported.
                        // Stays null if no ad carries one.
                        Object costPrice = null;
                        for(int i = 0;i < list.size();i++){
                            TTDrawFeedAd drawFeedAd = list.get(i);
                            TtFeedAdData proxy = new TtFeedAdData(drawFeedAd, adapter);
                            ads.add(proxy);

                            if(costPrice == null){
                                Map<String,Object> stringObjectMap = drawFeedAd.getMediaExtraInfo();
                                if(stringObjectMap!=null) {
                                    costPrice = stringObjectMap.get("price");
                                }
                            }

                        }

                        if (listener != null) {
                            // Passes the ads field itself, not a copy, so the next loadAd's
                            // clear() empties the list this call handed over.
                            listener.onAdLoaded(ads,costPrice);
                        }
                    } else {
                        if (listener != null) {
                            WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0 " + codeId);
                            listener.onAdLoadFailed(error);
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            // Catches failures thrown synchronously while building or sending the request;
            // getMessage() may return null.
            if (listener != null) {
                WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage());
                listener.onAdLoadFailed(error);
            }
        }
    }

    @Override
    public void sendLoss(double lossPrice, String loss_reason,  String adnId) {
        if(ads != null && ads.size() > 0){
            // Bidding results are reported on the first ad only. The cast expects the entry to be
            // a TtFeedAdData, as loadAd adds.
            TTFeedAd ttFeedAd = (TTFeedAd) ((TtFeedAdData) ads.get(0)).getTtFeedAd();
            if(ttFeedAd!=null) {
                ttFeedAd.loss(lossPrice,loss_reason,adnId);
            }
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
    public void sendWin(double winPrice) {
        // Like sendLoss, reports only on the first ad and does nothing when the list is empty or
        // its inner feed ad is null.
        if(ads != null && ads.size() > 0){
            TTFeedAd ttFeedAd = (TTFeedAd) ((TtFeedAdData) ads.get(0)).getTtFeedAd();
            if(ttFeedAd!=null) {
                ttFeedAd.win(winPrice);
            }
        }
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        // Returns null when there are no ads or the first entry holds no feed ad.
        if(ads != null && ads.size() > 0){
            TTFeedAd ttFeedAd = (TTFeedAd) ((TtFeedAdData) ads.get(0)).getTtFeedAd();
            if(ttFeedAd!=null) {
                return ttFeedAd.getMediaExtraInfo();
            }
        }
        return null;
    }

}
