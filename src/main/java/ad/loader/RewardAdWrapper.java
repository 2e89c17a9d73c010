/*
 * Wraps a freshly loaded reward-video AdInfo as the TapRewardVideoAd that RewardLoadMapper reports
 * through onRewardVideoAdLoad. showRewardVideoAd launches a portrait or landscape stub activity
 * and registers a RewardCallbackProxy in AdListenerRegistry, passing its id as "c_id", so stub
 * events reach the current interaction listener. dispose drops the listener and unregisters the
 * proxy. Win and loss notifications are sent to NativeAdLoader as rewarded bid results.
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

public class RewardAdWrapper implements TapRewardVideoAd {
    /**
     * Source of the loader for bid reports and of the request parcelled into the stub activity.
     */
    public final RewardLoadMapper consumer;
    public final AdInfo info;

    private RewardAdInteractionListener interactionListener;

    // 广告回调ID，注册到AdListenerRegistry上
    private int callbackId;

    public RewardAdWrapper(RewardLoadMapper consumer, AdInfo info) {
        this.consumer = consumer;
        this.info = info;
        // Integer.MIN_VALUE stands for "not registered" and is the value dispose checks before
        // removing anything.
        this.callbackId = Integer.MIN_VALUE;
    }

    /**
     * Read by RewardCallbackProxy on each event, so a listener set after show still receives later
     * callbacks.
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
        // Only orientation equal to 1 selects the landscape stub. Every other value falls back to portrait.
        if (info.renderStyles.orientation != 1) {
            clazzToLaunch = Stub_Standard_Portrait_Activity.class;
        } else {
            clazzToLaunch = Stub_Standard_Landscape_Activity.class;
        }
        Intent intent = new Intent(activity, clazzToLaunch);
        Bundle mBundle = new Bundle();
        RewardCallbackProxy callback = new RewardCallbackProxy(this);

        // The proxy's hash becomes the registry key; a hash equal to the sentinel would be
        // indistinguishable from "not registered", so that proxy is left out and no c_id is sent.
        if (callback.hashCode() != Integer.MIN_VALUE) {
            this.callbackId = callback.hashCode();

            AdListenerRegistry.putListener(this.callbackId, callback);
            TapADLogger.d("input callbackId:" + callbackId);
            mBundle.putInt("c_id", this.callbackId);
        }

        // "data" carries the ad and "request" the mapper's AdRequest, both as parcelables beside
        // the optional id.
        mBundle.putParcelable("data", info);
        mBundle.putParcelable("request", consumer.request);
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }

    @Override
    public void dispose() {
        // 清除注册到AdListenerRegistry的回调
        this.interactionListener = null;
        // An ad disposed before it is shown still has the sentinel, so only the listener is
        // cleared.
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
