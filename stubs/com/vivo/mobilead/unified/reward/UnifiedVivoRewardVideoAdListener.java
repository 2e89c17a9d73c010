// Stand-in for the vivo ads SDK: a plain ad service holding position ids with their prices (cents); loads of a
// held position fill with a plain ad, an unknown position fails; shows call the listeners.
package com.vivo.mobilead.unified.reward;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoRewardVideoAdListener {
    void onAdReady();

    void onAdFailed(VivoAdError error);

    void onAdClick();

    void onAdShow();

    void onAdClose();

    void onRewardVerify();
}
