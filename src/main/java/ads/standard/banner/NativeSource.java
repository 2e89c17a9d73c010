/*
 * Loads a TopOn native ad for luckId and renders it into the inherited view group, reporting every
 * stage through yPostListener. onLoad starts the request; on success the ad is shown at once
 * unless isPreload is set, in which case a later onShow call shows it. onShow needs both a loaded
 * ad and a view group. onRecycle destroys the ad and empties the group.
 */
package ads.standard.banner;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.talrevo.luck.listener.YBaseParams;

import ad.info.factory.AdInfoFactory;

/**
 * The native ad source on TopOn: renders the loaded ad into the view group.
 */
public class NativeSource extends YBaseParams {
    private ATNative atNative;
    private NativeAd nativeAd;

    @Override
    public void onLoad() {
        // The request is reported before the load starts, so every load outcome is preceded by a
        // request event.
        yPostListener.onRequest(luckId);
        atNative = new ATNative(activity, luckId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                yPostListener.onAdLoadSuccess(luckId);
                if (!isPreload) {
                    onShow();
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                yPostListener.onAdLoadFail(luckId, adError);
            }
        });
        atNative.makeAdRequest();
    }

    @Override
    public void onShow() {
        // Before any load, atNative is null and the method falls through to the failure report.
        nativeAd = atNative == null ? null : atNative.getNativeAd();
        // A missing ad and a missing view group are both reported as one failure with no
        // underlying AdError.
        if (nativeAd == null || viewGroup == null) {
            yPostListener.onFail(AdInfoFactory.Companion.toYAdError(luckId, null), AdInfoFactory.Companion.create(luckId, yatAdInfo));
            return;
        }
        nativeAd.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView view, ATAdInfo adInfo) {
                // Keeps the latest impression's info in yatAdInfo, which the failure report above
                // reuses on a later show.
                yatAdInfo = adInfo;
                yPostListener.onAdShow(AdInfoFactory.Companion.create(luckId, adInfo));
            }

            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo adInfo) {
                yPostListener.onAdClick(AdInfoFactory.Companion.create(luckId, adInfo));
            }
        });
        ATNativeAdView adView = new ATNativeAdView(activity);
        // Clears the old content first, so only this ad's view sits in the group.
        viewGroup.removeAllViews();
        viewGroup.addView(adView);
        nativeAd.renderAdContainer(adView, null);
    }

    @Override
    public void onRecycle() {
        if (nativeAd != null) {
            // nativeAd is cleared after it is destroyed, so a second recycle skips this step.
            nativeAd.destory();
            nativeAd = null;
        }
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        // The base class's recycle runs last, after this class's own cleanup.
        super.onRecycle();
    }
}
