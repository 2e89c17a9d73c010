// Stand-in for the vivo ads SDK: a plain ad service holding position ids with their prices (cents); loads of a
// held position fill with a plain ad, an unknown position fails; shows call the listeners.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdBase;

/** An interstitial: an image ad (loadAd/showAd) or a video ad (loadVideoAd/showVideoAd). */
public class UnifiedVivoInterstitialAd extends VivoAdBase {
    private final Activity activity;
    private final UnifiedVivoInterstitialAdListener listener;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        super(params);
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        load(listener::onAdReady, listener::onAdFailed);
    }

    public void loadVideoAd() {
        load(listener::onAdReady, listener::onAdFailed);
    }

    public void showAd() {
        showFullScreen(activity, false, listener::onAdShow, listener::onAdClick, listener::onAdClose, () -> { });
    }

    public void showVideoAd(Activity activity) {
        showFullScreen(activity, true, listener::onAdShow, listener::onAdClick, listener::onAdClose, () -> { });
    }
}
