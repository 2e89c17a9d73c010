/*
 * Adapts vivo's unified reward video ad to the AnyThink custom reward-video adapter, so the
 * mediation layer can load, bid on and show vivo ads. Both entry points read app_id and unit_id
 * from the server extras, initialise the vivo SDK through LuckHelper, then call loadBiddingAd.
 * That method builds a fresh UnifiedVivoRewardVideoAd whose listener sends load results to
 * mLoadListener, bid results to the bidding listener and playback events to mImpressionListener.
 * rewardVideoAd and adReady are shared state: onAdReady sets the flag, onAdFailed clears it, and
 * isAdReady and show check both before anything is displayed.
 */
package com.talrevo.luck.ads.define.vivo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.talrevo.luck.LuckHelper;
import com.talrevo.luck.listener.VivoInitCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.util.Map;

/**
 * VIVO的激励视频广告
 */
public class VivoRewardVideoAdapter extends CustomRewardVideoAdapter {

    private static final String TAG = VivoRewardVideoAdapter.class.getSimpleName();
    public String appId;
    public String unitId;
    public UnifiedVivoRewardVideoAd rewardVideoAd;
    /**
     * Set true in onAdReady and false in onAdFailed; read only through isAdReady.
     */
    private boolean adReady;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        Log.d(TAG, "loadCustomNetworkAd---");
        // The unit id is checked before the app id, so when both are missing only the unit-id
        // error is reported; a key present with a null value passes this check and is cast to
        // null.
        if (!serverExtra.containsKey("unit_id")) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "vivo unitId is empty.");
            }
            return;
        }
        unitId = (String) serverExtra.get("unit_id");

        if (!serverExtra.containsKey("app_id")) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "vivo app_id is empty.");
            }
            return;
        }
        appId = (String) serverExtra.get("app_id");

        // The init callback is null here, so the load on the next line starts without waiting for
        // init to finish; the null bidding listener means only mLoadListener hears the outcome.
        LuckHelper.INSTANCE.initVivoSdk(context.getApplicationContext(), appId, null);
        loadBiddingAd(context, null);
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        // Ignores both consent flags and always returns false.
        return false;
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener bidListener) {
        Log.d(TAG, "startBiddingRequest---");
        // Unlike the plain load path, there is no presence check here; a missing key leaves appId
        // or unitId null.
        appId = (String) serverExtras.get("app_id");
        unitId = (String) serverExtras.get("unit_id");

        // The load runs only inside onSuccess, so bidding waits for SDK init; an init failure and
        // a throw from loadBiddingAd are both reported as a failed bid with no cached result.
        LuckHelper.INSTANCE.initVivoSdk(context.getApplicationContext(), appId, new VivoInitCallback() {
            @Override
            public void onSuccess() {
                try {
                    loadBiddingAd(context, bidListener);
                } catch (Throwable e) {
                    if (bidListener != null) {
                        bidListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(e.getMessage()), null);
                    }
                }
            }

            @Override
            public void onFail(@Nullable String msg) {
                if (bidListener != null) {
                    bidListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(msg), null);
                }
            }
        });
        // Returning true means the bid is in progress; its result arrives later through
        // bidListener.
        return true;
    }

    /**
     * Only logs playback events; show, click, close and reward reach the mediation layer through
     * the ad listener built in loadBiddingAd.
     */
    private final MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            Log.d(TAG, "onVideoStart");
        }

        @Override
        public void onVideoPause() {
            Log.d(TAG, "onVideoPause");
        }

        @Override
        public void onVideoPlay() {
            Log.d(TAG, "onVideoPlay");
        }

        @Override
        public void onVideoError(VivoAdError adError) {
            Log.d(TAG, "onVideoError: " + adError.toString());
        }

        @Override
        public void onVideoCompletion() {
            Log.d(TAG, "onVideoCompletion");
        }

        @Override
        public void onVideoCached() {
            Log.d(TAG, "onVideoCached");
        }
    };


    /**
     * bidListener is null on the non-bidding path. Each call replaces rewardVideoAd with a new
     * instance and registers its own listener.
     */
    private void loadBiddingAd(Context context, ATBiddingListener bidListener) {
        UnifiedVivoRewardVideoAdListener adListener = new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                Log.d(TAG, "onAdFailed: " + vivoAdError.toString());
                // A failure is reported to both the bidding listener and the load listener when
                // each is set.
                adReady = false;
                if (bidListener != null) {
                    bidListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(vivoAdError.getMsg()), null);
                }
                if (mLoadListener != null) {
                    // Prefixing with "" turns the int code and the message into strings; a null
                    // message becomes "null".
                    mLoadListener.onAdLoadError("" + vivoAdError.getCode(), "" + vivoAdError.getMsg());
                }
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "onAdClose");
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onAdReady() {
                Log.d(TAG, "onAdReady");
                adReady = true;

                // A bid is reported only when vivo supplies a positive price or a non-empty price
                // level. For example, price 0 with an empty level skips the bid, while price 150
                // sends a win notice for 150 and a success bid of 150. mLoadListener hears of the
                // load in either case.
                if (rewardVideoAd.getPrice() > 0 || !TextUtils.isEmpty(rewardVideoAd.getPriceLevel())) {
                    if (bidListener != null) {
                        rewardVideoAd.sendWinNotification(rewardVideoAd.getPrice());
                        // The price is given in RMB cents. The bid token is appId followed by the
                        // current milliseconds, so appId "a1" at millis 12345 gives "a112345".
                        bidListener.onC2SBiddingResultWithCache(ATBiddingResult.success(rewardVideoAd.getPrice(), appId + System.currentTimeMillis(), null, ATAdConst.CURRENCY.RMB_CENT), null);
                    }
                }

                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick");
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onRewardVerify() {
                Log.d(TAG, "onRewardVerify");
                if (mImpressionListener != null) {
                    mImpressionListener.onReward();
                }
            }


        };
        // The ad listener is passed at construction and the media listener is attached before
        // loadAd, so caching and playback events from this load are logged.
        rewardVideoAd = new UnifiedVivoRewardVideoAd(context, new AdParams.Builder(unitId).build(), adListener);
        rewardVideoAd.setMediaListener(mediaListener);
        rewardVideoAd.loadAd();
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }

    /**
     * 判断广告是否已加载完成
     */
    @Override
    public boolean isAdReady() {
        // rewardVideoAd is null before any load and after destory, which reports not ready
        // regardless of the flag.
        if (rewardVideoAd == null) {
            return false;
        } else {
            return adReady;
        }
    }

    @Override
    public void show(Activity activity) {
        // When the ad is not ready, nothing is shown and no callback is fired.
        if (rewardVideoAd != null && isAdReady()) {
            rewardVideoAd.showAd(activity);
        }
    }

    @Override
    public void destory() {
        try {
            if (rewardVideoAd != null) {
                // Detaches the media listener before dropping the reference; any exception is
                // swallowed so teardown never throws.
                rewardVideoAd.setMediaListener(null);
                rewardVideoAd = null;
            }
        } catch (Exception e) {
            //ignore
        }

    }

    @Override
    public String getNetworkSDKVersion() {
        return "5.8.3.1";
    }

    @Override
    public String getNetworkName() {
        return "vivo";
    }

}
