/*
 * Interstitial source on TopOn. onLoad reports onRequest and builds a new ATInterstitial for the
 * luck id. It attaches the shared status forwarder and its own listener, then either treats a
 * cached ad as loaded or starts a load. When loaded it reports success and, unless preloading,
 * shows at once. Load failure, video error and close each report first and then recycle, which
 * drops the interstitial.
 */
package com.talrevo.luck.na_and_vi;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.talrevo.luck.listener.YBaseParams;

import ad.info.factory.AdInfoFactory;

/**
 * The interstitial (full-screen video) source on TopOn: shows the ad once loaded, unless preloading.
 */
public class YTOVideo extends YBaseParams {
    /**
     * Replaced on each onLoad and set to null by onRecycle, so onShow after a recycle does
     * nothing.
     */
    private ATInterstitial interstitial;

    @Override
    public void onLoad() {
        yPostListener.onRequest(luckId);
        // luckId serves as TopOn's placement id, and activity must be set before this call.
        interstitial = new ATInterstitial(activity, luckId);
        interstitial.setAdSourceStatusListener(sourceStatusForwarder);
        // The listener is attached before load starts, so TopOn's load callbacks reach it.
        interstitial.setAdListener(listener);
        // An ad already in TopOn's cache takes the loaded path synchronously, inside onLoad,
        // without a new load.
        if (interstitial.isAdReady()) {
            listener.onInterstitialAdLoaded();
        } else {
            interstitial.load();
        }
    }

    @Override
    public void onShow() {
        if (interstitial != null) {
            // Shows on the activity given to setActivity.
            interstitial.show(activity);
        }
    }

    @Override
    public void onRecycle() {
        if (interstitial != null) {
            // Detaching the listener stops further interstitial events here; the status forwarder
            // stays attached to the dropped object.
            interstitial.setAdListener(null);
            interstitial = null;
        }
        // The base class clears yatAdInfo last.
        super.onRecycle();
    }

    /**
     * Field initialisers run in the constructor, so this listener exists before onLoad can use it.
     */
    private final ATInterstitialListener listener = new ATInterstitialListener() {
        @Override
        public void onInterstitialAdLoaded() {
            yPostListener.onAdLoadSuccess(luckId);
            // With preload on, the ad stays cached; a later onShow, or an onLoad without preload,
            // shows it.
            if (!isPreload) {
                onShow();
            }
        }

        @Override
        public void onInterstitialAdLoadFail(AdError adError) {
            yPostListener.onAdLoadFail(luckId, adError);
            // Recycling drops the interstitial, so onShow does nothing until onLoad runs again.
            onRecycle();
        }

        @Override
        public void onInterstitialAdClicked(ATAdInfo adInfo) {
            yPostListener.onAdClick(AdInfoFactory.Companion.create(luckId, adInfo));
        }

        @Override
        public void onInterstitialAdShow(ATAdInfo adInfo) {
            yPostListener.onAdShow(AdInfoFactory.Companion.create(luckId, adInfo));
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo adInfo) {
            yPostListener.onAdDismiss(AdInfoFactory.Companion.create(luckId, adInfo));
            // Closing recycles, so each shown ad needs a fresh onLoad before the next show.
            onRecycle();
        }

        // Video start and end are not reported.
        @Override
        public void onInterstitialAdVideoStart(ATAdInfo adInfo) {
        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
        }

        @Override
        public void onInterstitialAdVideoError(AdError adError) {
            // This callback carries no ad info, so it reports yatAdInfo, the forwarder's last
            // record, read before onRecycle clears it.
            yPostListener.onFail(AdInfoFactory.Companion.toYAdError(luckId, adError), AdInfoFactory.Companion.create(luckId, yatAdInfo));
            onRecycle();
        }
    };
}
