/*
 * Loads native ads by passing the request to one of four BaseNativeAdapter handlers, chosen from
 * the native type and native ad type, and acts as that handler's NativeAdListener. The handler
 * reports back through onAdLoaded or onAdLoadFailed, which become WindMill load callbacks, with a
 * bid price first when bidding type is 1. Later queries for ad data, validity, request info and
 * bidding results go to the stored handler.
 */
package ads.tt.adapter;

import android.content.Context;

import com.czhj.sdk.logger.SigmobLog;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomNativeAdapter;
import com.windmill.sdk.models.BidPrice;
import com.windmill.sdk.natives.WMNativeAdData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PangleNativeAdapter extends WMCustomNativeAdapter implements BaseNativeAdapter.NativeAdListener {

    /**
     * Set only after a supported type pair is found, so a rejected load leaves it null or keeps
     * the previous handler.
     */
    private BaseNativeAdapter adHandler;


    @Override
    public void loadAd(Context mContext, Map<String, Object> info, Map<String, Object> localExtra) {
        String requestPlacementId;
        int nativeType;

        try {
            requestPlacementId = (String) localExtra.get("placementId");
            nativeType = getNativeType();

            int nativeAdType = getNativeAdType();
            SigmobLog.i(this.getClass().getSimpleName() + " loadAd:" + requestPlacementId + ":" + nativeType + ":" + nativeAdType);
            BaseNativeAdapter adHandler;
            // Type 1 with ad type 0 uses TtExpressNativeAdapter and with ad type 1
            // TtDrawFeedNativeAdapter; type 2 with ad type 0 uses FeedNativeAdHandler and with ad
            // type 1 NativeFeedAdapter. Any other value calls callLoadFail and returns without
            // touching the field.
            if (nativeType == 1) {
                if (nativeAdType == 0) {
                    adHandler = new TtExpressNativeAdapter(this, this);
                } else if (nativeAdType == 1) {
                    adHandler = new TtDrawFeedNativeAdapter(this, this);
                } else {
                    callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "not support nativeAdType"));
                    return;
                }
            } else if (nativeType == 2) {
                if (nativeAdType == 0) {
                    adHandler = new FeedNativeAdHandler(this, this);
                } else if (nativeAdType == 1) {
                    adHandler = new NativeFeedAdapter(this, this);
                } else {
                    callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "not support nativeAdType"));
                    return;
                }

            } else {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "not support nativeType"));
                return;
            }
            // Stored before loadAd so later getNativeAdData, isAdValid, getRequestInfo and bidding
            // calls reach this handler.
            this.adHandler = adHandler;
            this.adHandler.loadAd(mContext, requestPlacementId, info, localExtra);
        } catch (Throwable th) {
            // Any Throwable, including a failed cast of placementId or one from the handler's
            // loadAd, becomes a load failure.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), th.getMessage()));

        }
    }

    @Override
    public void notifyBiddingResult(boolean successful, String str) {
        SigmobLog.i(this.getClass().getSimpleName() + " notifyBiddingResult:" + successful + ":" + str);

        if (adHandler != null) {
            // str must parse as a double, and the NumberFormatException is not caught; nothing is
            // sent before a handler exists.
            double price = Double.parseDouble(str);
            if (successful) {
                adHandler.sendWin(price);
            } else {
                adHandler.sendLoss(price, "102", "");
            }
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onAdLoaded(List<WMNativeAdData> ads, Object price) {
        SigmobLog.i(this.getClass().getSimpleName() + " onNativeAdLoadSuccess:" + price);

        // Bidding type 1 reports the handler's price first, "0" when it is null, then passes the
        // ads to callLoadSuccess.
        if (getBiddingType() == 1) {
            String str = "0";
            if (price != null) {
                str = String.valueOf(price);
            }
            callLoadBiddingSuccess(new BidPrice(str));
        }
        callLoadSuccess(ads);

    }

    @Override
    public void onAdLoadFailed(WMAdapterError error) {
        SigmobLog.i(this.getClass().getSimpleName() + " onNativeAdFailToLoad:" + error.toString());
        callLoadFail(error);
    }

    @Override
    public List<WMNativeAdData> getNativeAdData() {
        BaseNativeAdapter baseNativeAdapter = adHandler;
        // Null before any accepted load.
        if (baseNativeAdapter != null) {
            return baseNativeAdapter.getAds();
        }
        return null;
    }

    @Override
    public boolean isAdValid() {
        // Any Throwable from hasAds counts as invalid.
        try {
            BaseNativeAdapter nativeAdHandler = adHandler;
            if (nativeAdHandler != null && nativeAdHandler.hasAds()) {
                return true;
            }

        } catch (Throwable th) {
        }

        return false;
    }

    @Override
    public Map<String, Object> getRequestInfo() {
        // Returns a new map holding only request_id from the handler's media extra, or null when
        // there is no handler, no extra or no such entry.
        BaseNativeAdapter nativeAdHandler = adHandler;
        if (nativeAdHandler != null) {
            Map<String, Object> info = nativeAdHandler.getMediaExtraInfo();
            if (info != null) {
                Object tmp = info.get("request_id");
                if (tmp != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("request_id", tmp);
                    return map;
                }

            }
        }

        return null;
    }
}
