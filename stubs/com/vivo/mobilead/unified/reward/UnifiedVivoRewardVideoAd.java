// Stand-in for the vivo ads SDK: a plain ad service holding position ids with their prices (cents); loads of a
// held position fill with a plain ad, an unknown position fails; shows call the listeners.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdBase;

/** A reward video: the reward is verified when its video completes. */
public class UnifiedVivoRewardVideoAd extends VivoAdBase {
    private final UnifiedVivoRewardVideoAdListener listener;

    public UnifiedVivoRewardVideoAd(Context context, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        super(params);
        this.listener = listener;
    }

    public void loadAd() {
        load(listener::onAdReady, listener::onAdFailed);
    }

    public void showAd(Activity activity) {
        showFullScreen(activity, true, listener::onAdShow, listener::onAdClick, listener::onAdClose, listener::onRewardVerify);
    }
}
