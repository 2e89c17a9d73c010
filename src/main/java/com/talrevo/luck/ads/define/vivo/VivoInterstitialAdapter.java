/*
 * Bridges a vivo unified interstitial ad into the AnyThink custom interstitial adapter contract.
 * Both load entry points first copy app_id, unit_id and unit_type from the server extras into
 * fields, then reach createAndLoadAd, which builds the vivo ad object and a listener that turns
 * vivo callbacks into AnyThink load, bidding and impression callbacks. The unit_type field chooses
 * between image and video both when loading and when showing, so it has to stay the same between
 * the two. The ad field and the adReady flag are shared by loading, the readiness check, show and
 * destory.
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
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.talrevo.luck.LuckHelper;
import com.talrevo.luck.listener.VivoInitCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import java.util.Map;

public class VivoInterstitialAdapter extends CustomInterstitialAdapter {
    private String placementId;
    private String unitType;
    private static final String logTag = VivoInterstitialAdapter.class.getSimpleName();
    private String appId;
    private UnifiedVivoInterstitialAd ad;
    /**
     * Set to true in onAdReady and to false in onAdFailed; it is read only through isAdReady,
     * which also requires ad to be non-null.
     */
    private boolean adReady;
    /**
     * Only logs video playback events and forwards nothing to AnyThink listeners; it is attached
     * to each ad built in createAndLoadAd and detached in destory.
     */
    private final MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoError(VivoAdError vivoAdError) {
            Log.d(logTag, "onVideoError: " + vivoAdError.toString());
        }

        @Override
        public void onVideoCompletion() {
            Log.d(logTag, "onVideoCompletion");
        }

        @Override
        public void onVideoPlay() {
            Log.d(logTag, "onVideoPlay");
        }

        @Override
        public void onVideoPause() {
            Log.d(logTag, "onVideoPause");
        }

        @Override
        public void onVideoCached() {
            Log.d(logTag, "onVideoCached");
        }

        @Override
        public void onVideoStart() {
            Log.d(logTag, "onVideoStart");
        }
    };


    /**
     * Detaches the media listener and drops the ad reference, so afterwards isAdReady returns
     * false whatever adReady holds, because it checks ad first; exceptions from the SDK call are
     * swallowed.
     */
    @Override
    public void destory() {
        try {
            if (null != ad) {
                ad.setMediaListener(null);
                ad = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdReady() {
        if (ad == null) {
            return false;
        }
        return adReady;
    }

    /**
     * Non-bidding load: a missing or blank unit_id reports a load error and stops before the SDK
     * is touched. A key that exists but maps to null throws inside the try, is printed, and leaves
     * the remaining fields as they were.
     */
    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        Log.d(logTag, "loadCustomNetworkAd---");
        try {
            if (serverExtras.containsKey("app_id")) {
                appId = serverExtras.get("app_id").toString();
            }
            if (serverExtras.containsKey("unit_id")) {
                placementId = serverExtras.get("unit_id").toString();
            }
            if (serverExtras.containsKey("unit_type")) {
                unitType = serverExtras.get("unit_type").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(placementId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "vivo unitId is empty.");
            }
            return;
        }
        // Starts SDK initialization with no callback, and the ad is created as soon as this call
        // returns rather than when initialization completes.
        LuckHelper.INSTANCE.initVivoSdk(context.getApplicationContext(), appId, null);
        // Passes no bidding listener, so onAdReady and onAdFailed report only to mLoadListener.
        createAndLoadAd(context, null);
    }

    @Override
    public String getNetworkName() {
        return "vivo";
    }

    @Override
    public String getNetworkSDKVersion() {
        return "5.8.3.1";
    }

    @Override
    public void show(Activity activity) {
        if (ad != null && isAdReady()) {
            // Mirrors the branch taken when loading: an image unit is shown with showAd, and any
            // other unit type, including none, with showVideoAd on the given activity.
            if (!TextUtils.isEmpty(unitType) && unitType.equals("image")) {
                ad.showAd();
            } else {
                ad.showVideoAd(activity);
            }
        }
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return false;
    }

    /**
     * Client-side bidding entry: unlike the plain load it does not check unit_id, and it always
     * returns true, with the bid outcome arriving later through bidListener. The ad is created
     * only after the SDK reports successful initialization; an init failure, or a Throwable thrown
     * while creating the ad, is sent to bidListener as a failed bid.
     */
    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener bidListener) {
        Log.d(logTag, "startBiddingRequest---");
        try {
            if (serverExtras.containsKey("app_id")) {
                appId = serverExtras.get("app_id").toString();
            }
            if (serverExtras.containsKey("unit_id")) {
                placementId = serverExtras.get("unit_id").toString();
            }
            if (serverExtras.containsKey("unit_type")) {
                unitType = serverExtras.get("unit_type").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LuckHelper.INSTANCE.initVivoSdk(context.getApplicationContext(), appId, new VivoInitCallback() {
            @Override
            public void onSuccess() {
                try {
                    createAndLoadAd(context, bidListener);
                } catch (Throwable e) {
                    if (null != bidListener) {
                        bidListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(e.getMessage()), null);
                    }
                }

            }

            @Override
            public void onFail(@Nullable String message) {
                if (null != bidListener) {
                    bidListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(message), null);
                }

            }
        });
        return true;
    }

    /**
     * The context has to be an Activity because it is cast before the vivo ad is constructed; a
     * plain application Context throws ClassCastException, which the bidding path turns into a
     * failed bid.
     */
    private void createAndLoadAd(Context context, final ATBiddingListener biddingListener) {
        UnifiedVivoInterstitialAdListener adListener = new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdReady() {
                Log.d(logTag, "onAdReady");
                adReady = true;
                // A bid is reported only when vivo supplies a positive price or a non-empty price
                // level; otherwise only the load listener learns the ad is ready. The win notice
                // is sent before the bid result, and both use the same price, given in RMB cents.
                if ((ad.getPrice() > 0 || !TextUtils.isEmpty(ad.getPriceLevel())) && biddingListener != null) {
                    ad.sendWinNotification(ad.getPrice());
                    // The bid token is appId followed by the current time in milliseconds, so an
                    // appId of abc and a clock value of 12345 give abc12345.
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ad.getPrice(), appId + System.currentTimeMillis(), null, ATAdConst.CURRENCY.RMB_CENT), null);
                }
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdClick() {
                Log.d(logTag, "onAdClick");
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClicked();
                }
            }

            @Override
            public void onAdShow() {
                Log.d(logTag, "onAdShow");
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdShow();
                }
            }

            @Override
            public void onAdClose() {
                Log.d(logTag, "onAdClose");
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClose();
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                Log.d(logTag, "onAdFailed: " + vivoAdError.toString());
                // A failure is reported to both listeners, so in bidding mode a failed bid and a
                // load error are each delivered.
                adReady = false;
                if (null != biddingListener) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(vivoAdError.getMsg()), null);
                }
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("" + vivoAdError.getCode(), "" + vivoAdError.getMsg());
                }
            }
        };
        AdParams adParams = new AdParams.Builder(placementId).build();
        // The field is assigned before loading starts, so the listener callbacks above, which read
        // ad, see this instance.
        ad = new UnifiedVivoInterstitialAd((Activity) context, adParams, adListener);
        ad.setMediaListener(mediaListener);
        // "image" units load a picture ad, every other unit type loads a video ad
        if (!TextUtils.isEmpty(unitType) && unitType.equals("image")) {
            ad.loadAd();
        } else {
            ad.loadVideoAd();
        }
    }

}
