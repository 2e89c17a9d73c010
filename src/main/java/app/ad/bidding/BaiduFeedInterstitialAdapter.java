/*
 * Loads a single Baidu feed ad through BaiduNativeManager and shows it as an interstitial through
 * WindMill's InterstitialViewManager. loadAd adds any earlier bid info as custom request
 * parameters, applies an optional bid floor and sends the request. The asynchronous onNativeLoad
 * callback keeps the first response, wraps it in a NativeAdWrapper and reports the bid price and
 * load success. nativeResponse, adWrapper and the loaded flag are shared by every later call:
 * isAdReady and showAd need all three to be set. showAd clears loaded, so each load allows one
 * show attempt, and notifyBiddingResult passes the auction outcome to the kept response.
 */
package app.ad.bidding;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.czhj.sdk.logger.SigmobLog;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomInterstitialAdapter;
import com.windmill.sdk.models.BidInfo;
import com.windmill.sdk.models.BidPrice;
import com.windmill.sdk.widget.InterstitialViewManager;
import com.windmill.sdk.widget.ViewInteractionListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 百青藤 信息流 插屏适配器
 */
public class BaiduFeedInterstitialAdapter extends WMCustomInterstitialAdapter {

    /**
     * Used inside the anonymous listeners below, where `this` would refer to the listener and not
     * to the adapter.
     */
    private WMCustomInterstitialAdapter adapterSelf = this;
    /**
     * Set only in onNativeLoad. destroy does not clear it, so getRequestInfo and
     * notifyBiddingResult can still reach it after destroy.
     */
    private NativeResponse nativeResponse;
    /**
     * True only between a successful onNativeLoad and the next loadAd, showAd or destroy.
     */
    private boolean loaded = false;
    private NativeAdWrapper adWrapper;

    @Override
    public void loadAd(Activity activity, Map<String, Object> adapterConfig, Map<String, Object> info) {
        try {
            // Cleared first so that isAdReady reports false while a new request is pending, even
            // if an earlier ad was loaded.
            loaded = false;
            if (activity == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
                return;
            }

            // A value that is not a String throws ClassCastException here, which the outer catch
            // turns into a load failure.
            String adsId = (String) info.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + adsId);

            BaiduNativeManager baiduNativeManager = new BaiduNativeManager(activity, adsId);
            RequestParameters.Builder builder = new RequestParameters.Builder().downloadAppConfirmPolicy(1);
            // Bid info comes from the previous auction round. When there is none, the request is
            // sent without custom extension parameters.
            BidInfo bidInfo = adapterSelf.getLastBidInfo();
            if (bidInfo != null) {
                SigmobLog.i(getClass().getSimpleName() + " bidInfo:" + bidInfo.toString());
                builder.addCustExt("A", bidInfo.getWinner())
                        .addCustExt("B", bidInfo.getECpm())
                        .addCustExt("C", bidInfo.getBidType())
                        .addCustExt("S", bidInfo.getExposureStatus())
                        .addCustExt("D", bidInfo.getClickStatus())
                        .addCustExt("H", bidInfo.getFailReason())
                        .addCustExt("I", bidInfo.getSecondPrice())
                        .addCustExt("J", bidInfo.getBidTime())
                        .addCustExt("K", bidInfo.getRequestId());
            }

            try {
                // The floor must be an Integer. Any other type, such as a Long, throws a
                // ClassCastException that this inner catch swallows, so the load goes on without a
                // floor.
                Object floor = info.get("bidFloor");
                if (floor != null) {
                    baiduNativeManager.setBidFloor((Integer) floor);
                }
            } catch (Exception e) { e.printStackTrace(); }

            RequestParameters parameters = builder.build();
            // Results arrive asynchronously. Success or failure is reported only from these
            // callbacks, never from loadAd itself.
            baiduNativeManager.loadFeedAd(parameters, new BaiduNativeManager.FeedAdListener() {

                //加载成功
                @Override
                public void onNativeLoad(List<NativeResponse> list) {
                    SigmobLog.i(adapterSelf.getClass().getSimpleName() + " onNativeLoad()");
                    // An empty list is treated as a load failure and leaves loaded false.
                    if (list == null || list.isEmpty()) {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or size be 0 " + adsId));
                        return;
                    }
                    loaded = true;
                    // Only the first response is used and the others are ignored.
                    nativeResponse = list.get(0);
                    adWrapper = new NativeAdWrapper(activity, nativeResponse, adapterSelf.getChannelId(), info);

                    // In bidding type 1 the price is reported before callLoadSuccess. A null or
                    // empty ECPM level is sent as "0"; for example, a level of "" becomes
                    // BidPrice("0").
                    if (getBiddingType() == 1) {
                        //C2C竞胜返回实际竞胜价格
                        String ecpmLevel = "0";
                        if (!TextUtils.isEmpty(nativeResponse.getECPMLevel())) {
                            ecpmLevel = nativeResponse.getECPMLevel();
                        }
                        callLoadBiddingSuccess(new BidPrice(ecpmLevel));
                    }

                    callLoadSuccess();
                }

                @Override
                public void onNativeFail(int i, String s) {
                    SigmobLog.i(adapterSelf.getClass().getSimpleName() + " onNativeFail:" + i + ":" + s);
                    // The SDK's error code and message are passed through unchanged.
                    callLoadFail(new WMAdapterError(i, s));
                }

                @Override
                public void onVideoDownloadFailed() {
                    // Video download events are only logged. They do not change loaded or the load
                    // result.
                    SigmobLog.i(adapterSelf.getClass().getSimpleName() + " onVideoDownloadFailed()");
                }

                //加载失败
                @Override
                public void onNoAd(int i, String s) {
                    SigmobLog.i(adapterSelf.getClass().getSimpleName() + " onNoAd:" + i + ":" + s);
                    callLoadFail(new WMAdapterError(i, s));
                }

                @Override
                public void onLpClosed() {
                    SigmobLog.i(adapterSelf.getClass().getSimpleName() + " onLpClosed()");
                }

                @Override
                public void onVideoDownloadSuccess() {
                    SigmobLog.i(adapterSelf.getClass().getSimpleName() + " onVideoDownloadSuccess()");
                }
            });
        } catch (Exception e) {
            // Covers setup failures such as a bad placementId cast. The message can be null if the
            // exception has none.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public Map<String, Object> getRequestInfo() {
        // Returns a one-entry map holding the response's request_id. It returns null if nothing
        // has loaded, if the key is absent, or if the lookup throws.
        try {
            if (nativeResponse != null) {
                Object requestId = nativeResponse.getAdDataForKey("request_id");
                if (requestId != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("request_id", requestId);
                    return map;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isAdReady() {
        // All three are set together in onNativeLoad, and each of them can be cleared separately.
        return loaded && (nativeResponse != null) && (adWrapper != null);
    }

    //想告诉adn 竞胜没有，在这里去调用adn 的方法
    @Override
    public void notifyBiddingResult(boolean isWin, String winnerPrice) {
        SigmobLog.i(getClass().getSimpleName() + "notifyBiddingResult:" + isWin + ":" + winnerPrice);
        // Does nothing before a response exists. A loss sends the fixed code "203" instead of the
        // winner price, while the ext map is built from the same arguments in both cases.
        if (nativeResponse != null) {
            LinkedHashMap<String, Object> extMap = BaiduAdapter.buildBiddingInfo(isWin, winnerPrice);
            if (isWin) {
                //竞胜
                nativeResponse.biddingSuccess(winnerPrice, extMap);
            } else {
                //竞败
                nativeResponse.biddingFail("203", extMap);
            }
        }
    }

    @Override
    public void destroy() {
        // Releases only the wrapper. Because adWrapper becomes null, isAdReady stays false until a
        // new load completes.
        if (adWrapper != null) {
            adWrapper.release();
            adWrapper = null;
        }
        loaded = false;
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> extInfo, Map<String, Object> codeConfig) {
        try {
            SigmobLog.i(getClass().getSimpleName() + " showAd");
            // Calling showAd without a completed load reports a play error instead of showing
            // anything.
            if (nativeResponse == null || adWrapper == null || !loaded) {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
            } else {
                // Maps each view event to the matching WindMill video callback.
                InterstitialViewManager interstitialViewManager = new InterstitialViewManager(activity, adWrapper, codeConfig, new ViewInteractionListener() {
                    @Override
                    public void onShow() {
                        callVideoAdShow();
                    }

                    @Override
                    public void onClose() {
                        callVideoAdClosed();
                    }

                    @Override
                    public void onError(WMAdapterError error) {
                        callVideoAdPlayError(error);
                    }

                    @Override
                    public void onClick() {
                        callVideoAdClick();
                    }
                });
                interstitialViewManager.show();
            }
            // Runs after both a started show and a rejected one, so every further show needs a new
            // loadAd.
            loaded = false;
        } catch (Exception e) {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

}
