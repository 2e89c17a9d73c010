/*
 * App-facing counterpart of YPostListener: every method has an empty default, so an implementation
 * overrides only the events it needs. All parameters are nullable, and errors arrive as YAdError.
 * The show, click, close and reward events get the luck id alongside the ad info.
 */
package com.talrevo.luck.listener

import com.talrevo.base.mode.YATAdInfo
import com.talrevo.base.mode.YAdError

/** What an app hears of one ad request; every event is optional. */
interface YResultCallBack {
    fun onRequest(luckId: String?) {}
    fun onAdLoadSuccess(luckId: String?) {}
    fun onAdLoadFail(luckId: String?, error: YAdError?) {}
    fun onAdSourceAttempt(adInfo: YATAdInfo?) {}
    fun onAdSourceLoadFilled(adInfo: YATAdInfo?) {}
    fun onAdSourceLoadFail(adInfo: YATAdInfo?, error: YAdError?) {}
    fun onAdSourceBiddingAttempt(adInfo: YATAdInfo?) {}
    fun onAdSourceBiddingFilled(adInfo: YATAdInfo?) {}
    fun onAdSourceBiddingFail(adInfo: YATAdInfo?, error: YAdError?) {}
    fun onFail(error: YAdError?) {}
    fun onAdShow(luckId: String?, adInfo: YATAdInfo?) {}
    fun onAdClick(luckId: String?, adInfo: YATAdInfo?) {}
    fun onAdClose(luckId: String?, adInfo: YATAdInfo?) {}
    fun onReward(luckId: String?, adInfo: YATAdInfo?) {}
    fun onRewardNoComplete(adInfo: YATAdInfo?) {}
}
