/*
 * Wraps a cached reward-video AdInfo as the TapRewardVideoAd that RewardCacheConsumer hands to
 * onRewardVideoCached. showRewardVideoAd starts a stub activity and registers a
 * CachedRewardCallbackProxy in AdListenerRegistry under an id, so events raised there reach
 * whatever interaction listener this wrapper holds at that moment. dispose clears that listener
 * and removes the registration. Because the proxy reads the listener on each event, it can be set
 * before or after showing. Bid win and loss go to NativeAdLoader with the consumer's loader,
 * tagged as rewarded.
 */
package ad.loader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tapsdk.tapad.TapRewardVideoAd;
import com.tapsdk.tapad.internal.utils.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Landscape_Activity;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Portrait_Activity;

import java.util.Map;

import ad.download.AdListenerRegistry;
import ad.download.AdType;

public class CachedRewardAdWrapper implements TapRewardVideoAd {
    /**
     * Supplies the AdRequest sent to the stub activity and the loader used for bid reports.
     */
    public final RewardCacheConsumer consumer;
    public final AdInfo info;

    private RewardAdInteractionListener interactionListener;

    // 广告回调ID，注册到AdListenerRegistry上
    private int callbackId;

    public CachedRewardAdWrapper(RewardCacheConsumer consumer, AdInfo info) {
        this.consumer = consumer;
        this.info = info;
        // Integer.MIN_VALUE marks that no callback has been registered, so dispose skips removal
        // until a show stores a real id.
        this.callbackId = Integer.MIN_VALUE;
    }

    /**
     * Package-private so the proxy in this package reads the current listener at each event,
     * rather than one captured at show time.
     */
    RewardAdInteractionListener getInteractionListener() {
        return this.interactionListener;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        Class<?> clazzToLaunch;
        // Landscape is chosen only when orientation is 1. Any other value launches the portrait stub.
        if (info.renderStyles.orientation != 1) {
            clazzToLaunch = Stub_Standard_Portrait_Activity.class;
        } else {
            clazzToLaunch = Stub_Standard_Landscape_Activity.class;
        }
        Intent intent = new Intent(activity, clazzToLaunch);
        Bundle mBundle = new Bundle();
        CachedRewardCallbackProxy callback = new CachedRewardCallbackProxy(this);

        // A proxy whose hash equals the sentinel is not registered and no c_id is put, so the
        // launched activity gets no callback id and dispose has nothing to remove.
        if (callback.hashCode() != Integer.MIN_VALUE) {
            this.callbackId = callback.hashCode();

            AdListenerRegistry.putListener(this.callbackId, callback);
            TapADLogger.d("input callbackId:" + callbackId);
            mBundle.putInt("c_id", this.callbackId);
        }

        // The ad data and the consumer's request travel as parcelables under "data" and "request",
        // next to the optional "c_id".
        mBundle.putParcelable("data", info);
        mBundle.putParcelable("request", consumer.request);
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }

    @Override
    public void dispose() {
        // 清除注册到AdListenerRegistry的回调
        this.interactionListener = null;
        // Only an id stored by showRewardVideoAd is removed, so disposing an ad that was never
        // shown only drops the listener.
        if (this.callbackId != Integer.MIN_VALUE) {
            AdListenerRegistry.removeListener(this.callbackId);
        }
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return info.mediaExtraInfoMap;
    }

    @Override
    public void sendWinNotification(Map<String, Object> bidInfo) {
        NativeAdLoader.reportBidResultOf(consumer.loader, AdType.RewardedAd, true, info, bidInfo);
    }

    @Override
    public void sendLossNotification(Map<String, Object> bidInfo) {
        NativeAdLoader.reportBidResultOf(consumer.loader, AdType.RewardedAd, false, info, bidInfo);
    }
}
