/*
 * Chooses a native ad delegate from WindMill's native type and native ad type, then forwards the
 * load request to it. The router passes itself as both constructor arguments of each delegate. The
 * delegate reports back through onAdLoaded or onAdFailed, and the router turns these into WindMill
 * load callbacks. Later data queries, request info, validity checks and bidding results all go to
 * the delegate stored in adapterDelegate. Before any supported load has chosen a delegate, these
 * calls return null or false, or do nothing.
 */
package app.ad.bidding;

import android.content.Context;
import android.text.TextUtils;

import com.czhj.sdk.logger.SigmobLog;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomNativeAdapter;
import com.windmill.sdk.models.BidPrice;
import com.windmill.sdk.natives.WMNativeAdData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 路由适配器
 */
public class NativeAdapterRouter extends WMCustomNativeAdapter implements NativeAdapterBase.NativeAdListener {

    /**
     * Assigned only after a supported type pair is found. An unsupported pair returns before
     * assignment, so any earlier delegate stays in place.
     */
    private NativeAdapterBase adapterDelegate;

    @Override
    public void loadAd(Context context, Map<String, Object> adapterConfig, Map<String, Object> context_info) {
        try {
            String groupId = (String) context_info.get("placementId");
            int nativeType = getNativeType();
            int nativeAdType = getNativeAdType();
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + groupId + ":" + nativeType + ":" + nativeAdType);
            NativeAdapterBase delegate;
            // Type 1 with ad type 0 selects the template delegate, and with ad type 1 the feed
            // delegate. Type 2 supports only ad type 1, the video delegate. For example, type 2
            // with ad type 0 fails with "not support nativeAdType" and no delegate is created.
            switch (nativeType) {
                case 1:
                    if (nativeAdType == 0) {
                        delegate = new NativeTemplateAdapter(this, this);
                    } else if (nativeAdType == 1) {
                        delegate = new NativeFeedAdapter(this, this);
                    } else {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "not support nativeAdType"));
                        return;
                    }
                    break;
                case 2:
                    if (nativeAdType == 1) {
                        delegate = new NativeVideoAdapter(this, this);
                    } else {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "not support nativeAdType"));
                        return;
                    }
                    break;
                default:
                    callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "not support nativeType"));
                    return;
            }

            //加载广告
            this.adapterDelegate = delegate;
            // adapterConfig is passed as serviceExtras and context_info as extras.
            this.adapterDelegate.loadAd(context, groupId, adapterConfig, context_info);
        } catch (Throwable e) {
            // Catches Throwable, so errors thrown by the delegate's own synchronous loadAd also
            // become load failures.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    //想告诉adn 竞胜没有，在这里去调用adn 的方法
    @Override
    public void notifyBiddingResult(boolean isWin, String price) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult:" + isWin + ":" + price);
        // Ignored until a delegate exists. A loss passes the fixed code "203" as winECPM instead
        // of the price.
        if (adapterDelegate != null) {
            LinkedHashMap<String, Object> extMap = BaiduAdapter.buildBiddingInfo(isWin, price);
            if (isWin) {
                //竞胜
                adapterDelegate.notifyBiddingSuccess(price, extMap);
            } else {
                //竞败
                adapterDelegate.notifyBiddingFail("203", extMap);
            }
        }
    }

    /**
     * Does nothing, so the delegate and its ad data stay referenced.
     */
    @Override
    public void destroy() {
    }

    @Override
    public void onAdLoaded(List<WMNativeAdData> list, String winnerPrice) {
        SigmobLog.i(getClass().getSimpleName() + " onNativeAdLoadSuccess:" + winnerPrice);
        // The price is reported before callLoadSuccess. For example, a null winnerPrice becomes
        // BidPrice("0").
        if (getBiddingType() == 1) {
            //C2C竞胜返回实际竞胜价格
            String price = "0";
            if (!TextUtils.isEmpty(winnerPrice)) {
                price = String.valueOf(winnerPrice);
            }
            callLoadBiddingSuccess(new BidPrice(price));
        }

        //加载成功
        callLoadSuccess(list);
    }

    @Override
    public List<WMNativeAdData> getNativeAdData() {
        // Returns null when no delegate has been chosen yet.
        if (adapterDelegate != null) {
            return adapterDelegate.getNativeAdDataList();
        }
        return null;
    }

    @Override
    public Map<String, Object> getRequestInfo() {
        if (adapterDelegate != null) {
            return adapterDelegate.getExtraInfo();
        }
        return null;
    }

    @Override
    public void onAdFailed(WMAdapterError msg) {
        SigmobLog.i(getClass().getSimpleName() + " onNativeAdFailToLoad:" + msg.toString());
        callLoadFail(msg);
    }

    @Override
    public boolean isAdValid() {
        try {
            // Any Throwable from the delegate's isAvailable is treated as invalid and returns
            // false.
            if (adapterDelegate != null) {
                return adapterDelegate.isAvailable();
            }
        } catch (Throwable e) { }
        return false;
    }

}
