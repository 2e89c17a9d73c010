/*
 * Declares the steps each kind of CSJ native load must supply. A subclass starts a load from a
 * code id and its extras, and reports either the ads with a price or a failure through
 * NativeAdListener. It also passes win and loss outcomes on to its ads, and exposes the loaded ads
 * and their extra info.
 */
package ads.tt.adapter;

import android.content.Context;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.natives.WMNativeAdData;

import java.util.List;
import java.util.Map;

/**
 * One kind of CSJ native load behind PangleNativeAdapter: loads the ads, keeps them, and passes the
 * bidding result on to the first one.
 */
public abstract class BaseNativeAdapter {

    /** What a handler reports back to PangleNativeAdapter. */
    public interface NativeAdListener {
        void onAdLoaded(List<WMNativeAdData> ads, Object price);

        void onAdLoadFailed(WMAdapterError error);
    }

    public abstract void loadAd(Context context, String codeId, Map<String, Object> localExtra, Map<String, Object> adLoadParams);

    public abstract void sendWin(double price);

    public abstract void sendLoss(double winnerPrice, String lossReason, String adnId);

    public abstract List<WMNativeAdData> getAds();

    public abstract boolean hasAds();

    public abstract Map<String, Object> getMediaExtraInfo();
}
