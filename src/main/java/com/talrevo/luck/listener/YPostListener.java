/*
 * Internal event sink between an ad source and LuckSource. It covers the load lifecycle by luck
 * id, ad-source and bidding events as YATAdInfo, and show, click, dismiss and reward events. Every
 * method is abstract. onReward and onAdLoadFail still take TopOn's raw ATAdInfo and AdError, so
 * the implementer converts them.
 */
package com.talrevo.luck.listener;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.talrevo.base.mode.YATAdInfo;
import com.talrevo.base.mode.YAdError;

/** What an ad source reports to LuckSource. */
public interface YPostListener {
    void onAdSourceAttempt(YATAdInfo yatAdInfo);

    void onAdSourceLoadFilled(YATAdInfo yatAdInfo);

    void onAdSourceBiddingAttempt(YATAdInfo yatAdInfo);

    void onAdSourceBiddingFilled(YATAdInfo yatAdInfo);

    void onAdSourceBiddingFail(YATAdInfo yatAdInfo, YAdError yAdError);

    void onAdSourceLoadFail(YATAdInfo yatAdInfo, YAdError yAdError);

    void onAdClick(YATAdInfo atAdInfo);

    void onAdShow(YATAdInfo atAdInfo);

    /**
     * Sent before a source creates its ad; YTOVideo calls it first in onLoad.
     */
    void onRequest(String luckId);

    void onAdLoadSuccess(String luckId);

    void onReward(String luckId, ATAdInfo atAdInfo);

    void onAdDismiss(YATAdInfo atAdInfo);

    /**
     * Carries the converted error and the info the source last recorded, which can come from an
     * earlier ad-source event.
     */
    void onFail(YAdError yAdError, YATAdInfo yatAdInfo);

    void onAdLoadFail(String luckId, AdError adError);

    void onRewardNoComplete(YATAdInfo atAdInfo);

    void onRewardComplete(YATAdInfo atAdInfo);
}
