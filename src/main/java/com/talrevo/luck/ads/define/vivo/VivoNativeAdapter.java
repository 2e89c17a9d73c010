/*
 * Wraps a vivo unified native express ad so that AnyThink can load it as a native express ad. Both
 * load entry points copy app_id, unit_id and unit_type from the server extras into fields and
 * reach loadExpressAd, which requests an ad. When the ad is ready, loadExpressAd stores the
 * returned view and wraps it in an ExpressNativeAd that it hands to the load and bidding
 * listeners. After that, the vivo ad listener and the media listener forward show, click, close
 * and video events to that wrapper through the shared expressAd field.
 */
package com.talrevo.luck.ads.define.vivo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.talrevo.luck.LuckHelper;
import com.talrevo.luck.listener.VivoInitCallback;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import java.util.Map;

public class VivoNativeAdapter extends CustomNativeAdapter {
    /**
     * Fields start as empty strings, so a missing unit_id key leaves placementId empty and the
     * plain load reports an error.
     */
    private String placementId = "";
    private String unitType = "";
    private String appId = "";
    private static final String logTag = VivoNativeAdapter.class.getSimpleName();
    private NativeResponse nativeResponse;
    /**
     * Set in onAdReady; the ad and media listener callbacks check it for null and do nothing until
     * an ad has been wrapped.
     */
    private ExpressNativeAd expressAd;
    private VivoNativeExpressView expressView;

    /**
     * Destroys the vivo express view and clears this reference; expressAd still points at the same
     * view through its public field.
     */
    @Override
    public void destory() {
        if (nativeResponse != null) {
            nativeResponse = null;
        }
        if (expressView != null) {
            expressView.destroy();
            expressView = null;
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    /**
     * Non-bidding load: a blank unit_id reports a load error and returns before the SDK is
     * touched, and a key mapped to null throws inside the try, is printed, and leaves the earlier
     * values in place.
     */
    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        Log.e(logTag, "loadCustomNetworkAd---");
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
        // Initializes the SDK with no callback, and the ad request follows as soon as this call
        // returns, without a bidding listener, so results go only to mLoadListener.
        LuckHelper.INSTANCE.initVivoSdk(context.getApplicationContext(), appId, null);
        loadExpressAd(context, null);
    }

    /**
     * Bidding entry: it skips the unit_id check, always returns true, and requests the ad only
     * after the SDK reports successful initialization. An init failure or a Throwable thrown while
     * requesting becomes a failed bid on bidListener.
     */
    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener bidListener) {
        Log.e(logTag, "startBiddingRequest---");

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
                    loadExpressAd(context, bidListener);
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

    @Override
    public String getNetworkName() {
        return "vivo";
    }

    @Override
    public String getNetworkSDKVersion() {
        return "5.8.3.1";
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return false;
    }

    /**
     * Exposes the vivo express view as an AnyThink native ad. isNativeExpress returns true, so
     * AnyThink takes the whole rendered view from getAdMediaView, which ignores its arguments and
     * returns the same view every time.
     */
    public static class ExpressNativeAd extends CustomNativeAd {
        public Context context;
        public VivoNativeExpressView expressView;

        public ExpressNativeAd(Context context, VivoNativeExpressView expressView) {
            this.context = context;
            this.expressView = expressView;
        }

        @Override
        public boolean isNativeExpress() {
            return true;
        }

        @Override
        public View getAdMediaView(Object... objects) {
            return expressView;
        }
    }

    /**
     * The context has to be an Activity because it is cast when the request is built. The
     * UnifiedVivoNativeExpressAd lives only in a local variable; the adapter keeps the delivered
     * view instead.
     */
    private void loadExpressAd(Context context, final ATBiddingListener biddingListener) {
        UnifiedVivoNativeExpressAdListener expressAdListener = new UnifiedVivoNativeExpressAdListener() {
            @Override
            public void onAdReady(VivoNativeExpressView vivoNativeExpressView) {
                Log.e(logTag, "express onAdReady................");
                expressView = vivoNativeExpressView;
                // Video events from this view go to the shared media listener, which forwards them
                // to expressAd once it is set on the next line.
                expressView.setMediaListener(mediaListener);
                expressAd = new ExpressNativeAd(context, expressView);
                // A bid is reported only when the view carries a positive price or a non-empty
                // price level. The win notice goes out first, then the bid result in RMB cents
                // with expressAd as the cached ad and a token of appId plus the current
                // milliseconds, so abc and 12345 give abc12345.
                if ((expressView.getPrice() > 0 || !TextUtils.isEmpty(expressView.getPriceLevel())) && biddingListener != null) {
                    expressView.sendWinNotification(expressView.getPrice());
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(expressView.getPrice(), appId + System.currentTimeMillis(), null, ATAdConst.CURRENCY.RMB_CENT), expressAd);
                }
                // The load listener receives the wrapper whether or not a bid was reported.
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded(expressAd);
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                Log.e(logTag, "express onAdFailed................");
                // When bidding, a failure is delivered both as a failed bid and as a load error.
                if (null != biddingListener) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(vivoAdError.getMsg()), null);
                }
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("" + vivoAdError.getCode(), vivoAdError.getMsg());
                }
            }

            @Override
            public void onAdClose(VivoNativeExpressView vivoNativeExpressView) {
                Log.e(logTag, "express onAdClose................");
                // A close from vivo reaches AnyThink as a dislike click on the wrapper.
                if (expressAd != null) {
                    expressAd.notifyAdDislikeClick();
                }
            }

            @Override
            public void onAdShow(VivoNativeExpressView vivoNativeExpressView) {
                Log.e(logTag, "express onAdShow................");
                if (expressAd != null) {
                    expressAd.notifyAdImpression();
                }
            }

            @Override
            public void onAdClick(VivoNativeExpressView vivoNativeExpressView) {
                Log.e(logTag, "express onAdClick................");
                if (expressAd != null) {
                    expressAd.notifyAdClicked();
                }
            }
        };

        AdParams adParams = new AdParams.Builder(placementId).build();
        UnifiedVivoNativeExpressAd adExpress = new UnifiedVivoNativeExpressAd((Activity) context, adParams, expressAdListener);
        adExpress.loadAd();
    }

    /**
     * Shared by every view loaded through this adapter: start, error and completion are forwarded
     * to expressAd, while play, pause and cached are only logged. As an instance field, it is
     * initialized at construction and so exists before any onAdReady attaches it.
     */
    private final MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            Log.i(logTag, "onVideoStart................");
            if (expressAd != null) {
                expressAd.notifyAdVideoStart();
            }
        }

        @Override
        public void onVideoPlay() {
            Log.i(logTag, "onVideoPlay................");
        }

        @Override
        public void onVideoPause() {
            Log.i(logTag, "onVideoPause................");
        }

        @Override
        public void onVideoError(VivoAdError error) {
            Log.i(logTag, "onVideoError:" + error.getCode() + "  " + error.toString());
            if (expressAd != null) {
                // The numeric error code is converted to a string for the play-failure notice,
                // alongside vivo's message.
                expressAd.notifyAdVideoVideoPlayFail(error.getCode() + "", error.getMsg());
            }
        }

        @Override
        public void onVideoCompletion() {
            Log.i(logTag, "onVideoCompletion................");
            if (expressAd != null) {
                expressAd.notifyAdVideoEnd();
            }
        }

        @Override
        public void onVideoCached() {
            Log.i(logTag, "onVideoCached................");
        }
    };

}
