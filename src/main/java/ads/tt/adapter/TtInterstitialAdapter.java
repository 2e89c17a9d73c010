/*
 * Bridges the WindMill interstitial adapter callbacks to one BaseTtAdapter delegate held in ad.
 * loadAd creates the delegate as a FullScreenVideoAdapter for ad types 1 or 2. isAdReady, showAd,
 * getRequestInfo and bidding results then delegate to it until destroy releases and clears it.
 * Load and show failures, including thrown ones, go to callLoadFail and callVideoAdPlayError
 * instead of propagating.
 */
package ads.tt.adapter;

import android.app.Activity;

import com.czhj.sdk.logger.SigmobLog;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomInterstitialAdapter;

import java.util.HashMap;
import java.util.Map;

public class TtInterstitialAdapter extends WMCustomInterstitialAdapter {
    /**
     * Null until a supported load and again after destroy, so every method checks it before
     * delegating.
     */
    private BaseTtAdapter ad;

    @Override
    public boolean isAdReady() {
        // Any Throwable from the delegate's readiness check is swallowed and treated as not ready.
        try {
            if (ad != null) {
                return ad.isReady();
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public Map<String, Object> getRequestInfo() {
        if (ad != null) {
            Map<String, Object> info = ad.getMediaExtraInfo();
            if (info != null) {
                // Only request_id is copied into a fresh map; a missing delegate, info map or id
                // yields null.
                Object requestId = info.get("request_id");
                if (requestId != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("request_id", requestId);
                    return map;
                }
            }
        }
        return null;
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String winnerPrice) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult:" + isWin + ":" + winnerPrice);
        if (ad != null) {
            if (isWin) {
                ad.reportWin(Double.parseDouble(winnerPrice));
            } else {
                // A loss passes the parsed price with the fixed code "102" and an empty string.
                ad.reportLoss(Double.parseDouble(winnerPrice), "102", "");
            }
        }
    }

    @Override
    public void loadAd(Activity activity, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            String adId = (String) serverExtra.get("placementId");
            int adType = getInterstitialAdType();
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + adId + ":" + adType);
            // Only interstitial ad types 1 and 2 are supported
            if (adType != 1 && adType != 2) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "can not get tt adType"));
            } else {
                // Both supported types build the same full-screen video delegate, so type 2
                // behaves like type 1 here.
                ad = new FullScreenVideoAdapter(this);
                ad.load(adId, serverExtra);
            }
        } catch (Throwable e) {
            // Also catches a null serverExtra or a non-String placementId, so they reach the
            // load-fail callback.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "catch TT loadAd error " + e.getMessage()));
        }
    }

    @Override
    public void destroy() {
        if (ad != null) {
            ad.release();
            ad = null;
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> extra, Map<String, Object> serverExtra) {
        try {
            // Showing needs a delegate that reports ready; otherwise the play-error callback fires
            // instead.
            if (ad != null && ad.isReady()) {
                ad.show(activity, serverExtra);
            } else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
            }
        } catch (Throwable e) {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "catch TT presentVideoAd error " + e.getMessage()));
        }
    }
}
