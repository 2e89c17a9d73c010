/*
 * Abstract contract for the native ad delegates that NativeAdapterRouter creates. loadAd starts a
 * request, and the outcome comes back through NativeAdListener. After that, getNativeAdDataList
 * and getExtraInfo read the results, the notifyBidding methods pass on the auction outcome, and
 * isAvailable reports whether the ad is still valid.
 */
package app.ad.bidding;

import android.content.Context;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.natives.WMNativeAdData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 原生广告的Adn实现基类
 */
public abstract class NativeAdapterBase {
    /**
     * 是否有效
     */
    public abstract boolean isAvailable();

    /**
     * 通知 竞胜
     */
    public abstract void notifyBiddingSuccess(String price, LinkedHashMap<String, Object> info);

    /**
     * 通知 竞败
     */
    public abstract void notifyBiddingFail(String winECPM, LinkedHashMap<String, Object> info);

    /**
     * 获取广告列表
     */
    public abstract List<WMNativeAdData> getNativeAdDataList();

    /**
     * 加载广告
     */
    public abstract void loadAd(Context context, String groupId, Map<String, Object> serviceExtras, Map<String, Object> extras);

    /**
     * 获取额外信息
     */
    public abstract Map<String, Object> getExtraInfo();

    /**
     * 广告加载回调
     */
    public interface NativeAdListener {
        /**
         * The router reports winnerPrice as the bid when bidding type is 1, and reports a null or
         * empty value as "0".
         */
        void onAdLoaded(List<WMNativeAdData> list, String winnerPrice);

        /**
         * The router passes msg straight to callLoadFail.
         */
        void onAdFailed(WMAdapterError msg);
    }
}
