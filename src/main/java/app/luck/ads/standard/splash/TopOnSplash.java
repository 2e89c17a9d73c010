/*
 * Drives one splash ad placement through the ad SDK's ATSplashAd and reports each stage to the
 * shared YPostListener and to JuliangAnalytics. onLoad builds the ad and either shows a cached one
 * at once or starts a load. The load then arrives at splashAdListener, which shows it, reports
 * failure or dismissal, and calls onRecycle to end the cycle. adSourceStatusListener records the
 * latest ad-source info in yatAdInfo so later failure reports can carry it. When the base class
 * sets isPreload, each show starts reload, which loads the next ad without showing it.
 */
package app.luck.ads.standard.splash;

import android.util.Log;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.talrevo.base.ybase.JuliangAnalytics;
import com.talrevo.luck.listener.YBaseParams;
import com.talrevo.luck.listener.YPostListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ad.info.factory.AdInfoFactory;

/**
 * Works on fields inherited from YBaseParams (activity, viewGroup, luckId, luckTypeId, yatAdInfo,
 * yPostListener, isPreload), which must be set before onLoad runs.
 */
public final class TopOnSplash extends YBaseParams {
    /**
     * Only onLoad assigns this; reload loads through a separate local instance, so onShow and
     * onRecycle act on the ad from the last onLoad.
     */
    private ATSplashAd splashAd;
    private final String TAG = "topon_Splash";
    /**
     * Passed as the timeout argument of the ATSplashAd constructor in onLoad; reload uses the
     * constructor without it.
     */
    private final int timeOut = 5000;
    // Set once a follow-up splash ad is being preloaded, so it is not shown automatically when loaded.
    private boolean isReloading;

    /**
     * Reports the request first, then builds, sizes and shows or loads the ad; any exception along
     * the way becomes a single onFail followed by onRecycle.
     */
    @Override
    public void onLoad() {
        // A new load is shown once loaded, whatever an earlier preload left.
        isReloading = false;
        try {
            yPostListener.onRequest(luckId);
            splashAd = new ATSplashAd(activity, luckId, splashAdListener, timeOut, "");
            splashAd.setAdSourceStatusListener(adSourceStatusListener);
            // If the container has no layout params, the null dereference below lands in the catch
            // and is reported as a failure.
            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();

            Map<String, Object> localExtra = new HashMap<>();
            // These are layout-param values, not measured sizes: a container set to MATCH_PARENT
            // passes -1 here, not its pixel width.
            localExtra.put("key_width", layoutParams.width);
            localExtra.put("key_height", layoutParams.height);
            splashAd.setLocalExtra(localExtra);

            ATSplashAd.entryAdScenario(luckId, "");
            // A cached ready ad is shown immediately and no load starts; otherwise onAdLoaded in
            // splashAdListener does the showing once loadAd finishes.
            if (splashAd.isAdReady()) {
                Log.i(TAG, "SplashAd is ready to show.");
                splashAd.show(activity, viewGroup);
            } else {
                Log.i(TAG, "SplashAd isn't ready to show, start to request.");
                splashAd.loadAd();
            }
        } catch (Exception e) {
            // No AdError exists on this path, so a null error is converted; yatAdInfo is whatever
            // the source listener last stored, possibly nothing yet.
            yPostListener.onFail(AdInfoFactory.Companion.toYAdError(luckId, null), AdInfoFactory.Companion.create(luckId, yatAdInfo));
            onRecycle();
        }
    }

    @Override
    public void onShow() {
        // Does nothing when onLoad has not yet built an ad or failed before assigning it.
        if (splashAd != null) {
            splashAd.show(activity, viewGroup);
        }
    }

    /**
     * Shared by the ad from onLoad and every ad from reload, so all their callbacks run here and
     * read the same isReloading flag.
     */
    private ATSplashAdListener splashAdListener = new ATSplashAdListener() {
        @Override
        public void onAdLoaded(boolean isTimeout) {
            if (yPostListener != null) {
                yPostListener.onAdLoadSuccess(luckId);
            }
            // A load that completes after the timeout still reports load success but is neither
            // shown nor sent to analytics.
            if (isTimeout) {
                return;
            }
            // With isReloading true, as after reload, the freshly loaded ad is kept but not shown;
            // a fresh onLoad clears the flag so its ad is shown.
            if (!isReloading && splashAd != null) {
                onShow();
            }
            try {
                // No ATAdInfo is available in this callback, so platform and ids stay empty and
                // eCPM is sent as 0.
                JSONObject event = new JSONObject();
                event.putOpt("ad_platform", "");
                event.putOpt("ad_id", "");
                event.putOpt("ad_type", luckTypeId);
                event.putOpt("ad_page", activity.getClass().getCanonicalName());
                event.putOpt("ad_placement_name", "");
                event.putOpt("ad_placement_id", luckId);
                event.putOpt("ad_ecpm", 0);
                JuliangAnalytics.INSTANCE.ad_filled_success(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNoAdError(AdError adError) {
            // The log message reads as a splash load error; a null error appends the text "null".
            Log.d(TAG, "开屏广告加载错误......" + (adError == null ? null : adError.getFullErrorInfo()));
            // The failure is reported even when adError is null; only the analytics event below
            // needs a non-null error.
            yPostListener.onFail(AdInfoFactory.Companion.toYAdError(luckId, adError), AdInfoFactory.Companion.create(luckId, yatAdInfo));
            if (adError != null) {
                try {
                    JSONObject event = new JSONObject();
                    event.putOpt("ad_platform", "");
                    event.putOpt("ad_id", "");
                    event.putOpt("ad_type", luckTypeId);
                    event.putOpt("ad_page", activity.getClass().getCanonicalName());
                    event.putOpt("ad_placement_name", "");
                    event.putOpt("ad_placement_id", luckId);
                    event.putOpt("ad_ecpm", 0);
                    event.putOpt("complete", false);
                    event.putOpt("duration", 0);
                    event.putOpt("ad_app_name", "");
                    event.putOpt("error_info", adError.getFullErrorInfo());
                    JuliangAnalytics.INSTANCE.ad_show_failed(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs whether or not the analytics step succeeded, ending this load cycle.
            onRecycle();
        }

        @Override
        public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
            Log.d(TAG, "onAdDismiss");
            yPostListener.onAdDismiss(AdInfoFactory.Companion.create(luckId, atAdInfo));
            onRecycle();
        }

        @Override
        public void onAdLoadTimeout() {
            Log.i(TAG, "开屏广告加载超时.......");
            yPostListener.onFail(AdInfoFactory.Companion.toYAdError(luckId, null), AdInfoFactory.Companion.create(luckId, yatAdInfo));
            onRecycle();
        }

        @Override
        public void onAdShow(ATAdInfo atAdInfo) {
            yPostListener.onAdShow(AdInfoFactory.Companion.create(luckId, atAdInfo));
            if (atAdInfo != null) {
                try {
                    JSONObject event = new JSONObject();
                    int adPlatform = atAdInfo.getNetworkFirmId();
                    // The network firm id fills both ad_platform and, further down, ad_app_name.
                    event.putOpt("ad_platform", adPlatform);
                    event.putOpt("ad_id", atAdInfo.getNetworkPlacementId());
                    atAdInfo.getTopOnAdFormat();
                    event.putOpt("ad_type", luckTypeId);
                    event.putOpt("ad_page", activity.getClass().getCanonicalName());
                    event.putOpt("ad_placement_name", "");
                    event.putOpt("ad_placement_id", luckId);
                    event.putOpt("ad_ecpm", atAdInfo.getEcpm());
                    event.putOpt("complete", false);
                    event.putOpt("duration", 0);
                    event.putOpt("ad_app_name", adPlatform);
                    JuliangAnalytics.INSTANCE.ad_show_success(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Starting the next load only after a show means at most one extra ad is requested per
            // displayed ad.
            if (isPreload) {
                reload();
            }
        }

        @Override
        public void onAdClick(ATAdInfo atAdInfo) {
            yPostListener.onAdClick(AdInfoFactory.Companion.create(luckId, atAdInfo));
            if (atAdInfo != null) {
                try {
                    JSONObject event = new JSONObject();
                    int adPlatform = atAdInfo.getNetworkFirmId();
                    event.putOpt("ad_platform", adPlatform);
                    event.putOpt("ad_id", atAdInfo.getNetworkPlacementId());
                    atAdInfo.getTopOnAdFormat();
                    event.putOpt("ad_type", luckTypeId);
                    event.putOpt("ad_page", activity.getClass().getCanonicalName());
                    event.putOpt("ad_placement_name", "");
                    event.putOpt("ad_placement_id", luckId);
                    event.putOpt("ad_ecpm", atAdInfo.getEcpm());
                    event.putOpt("complete", false);
                    event.putOpt("duration", 0);
                    event.putOpt("ad_app_name", adPlatform);
                    JuliangAnalytics.INSTANCE.ad_click(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Each callback overwrites yatAdInfo before forwarding, so a later overall failure reports the
     * last source attempted; forwarding is skipped when no YPostListener is set.
     */
    private ATAdSourceStatusListener adSourceStatusListener = new ATAdSourceStatusListener() {
        @Override
        public void onAdSourceAttempt(ATAdInfo atAdInfo) {
            yatAdInfo = atAdInfo;
            if (yPostListener != null) {
                yPostListener.onAdSourceAttempt(AdInfoFactory.Companion.create(luckId, atAdInfo));
            }
        }

        public void onAdSourceLoadFilled(ATAdInfo atAdInfo) {
            yatAdInfo = atAdInfo;
            if (yPostListener != null) {
                yPostListener.onAdSourceLoadFilled(AdInfoFactory.Companion.create(luckId, atAdInfo));
            }
        }

        public void onAdSourceLoadFail(ATAdInfo atAdInfo, AdError adError) {
            yatAdInfo = atAdInfo;
            if (yPostListener != null) {
                yPostListener.onAdSourceLoadFail(AdInfoFactory.Companion.create(luckId, atAdInfo), AdInfoFactory.Companion.toYAdError(luckId, adError));
            }
        }

        @Override
        public void onAdSourceBiddingAttempt(ATAdInfo atAdInfo) {
            yatAdInfo = atAdInfo;
            if (yPostListener != null) {
                yPostListener.onAdSourceBiddingAttempt(AdInfoFactory.Companion.create(luckId, atAdInfo));
            }
        }

        @Override
        public void onAdSourceBiddingFilled(ATAdInfo atAdInfo) {
            yatAdInfo = atAdInfo;
            if (yPostListener != null) {
                yPostListener.onAdSourceBiddingFilled(AdInfoFactory.Companion.create(luckId, atAdInfo));
            }
        }

        @Override
        public void onAdSourceBiddingFail(ATAdInfo atAdInfo, AdError adError) {
            yatAdInfo = atAdInfo;
            if (yPostListener != null) {
                yPostListener.onAdSourceBiddingFail(AdInfoFactory.Companion.create(luckId, atAdInfo), AdInfoFactory.Companion.toYAdError(luckId, adError));
            }
        }

    };

    // Preloads the next splash ad after the current one has been shown.
    public final void reload() {
        // Set before loadAd so that onAdLoaded for this load sees it and skips showing.
        isReloading = true;
        // Unlike onLoad, this load sets no timeout, container size extras or scenario entry.
        ATSplashAd atSplashAd = new ATSplashAd(activity, luckId, splashAdListener);
        atSplashAd.setAdSourceStatusListener(adSourceStatusListener);
        atSplashAd.loadAd();
    }

    @Override
    public void onRecycle() {
        if (splashAd != null) {
            splashAd.onDestory();
        }
        super.onRecycle();
    }
}
