/*
 * Loads and checks ads by placement id through ATNative, ATInterstitial, ATRewardVideoAd and
 * ATSplashAd. Each load method returns at once on a null context or an empty placement. Otherwise
 * it builds a new SDK object, attaches a listener that turns SDK events into YResultCallBack
 * calls, and starts the load; AdInfoFactory converts ad info and errors on the way. Readiness
 * checks build a new SDK object on each call and ask it. The single instance keeps no state, so
 * calls may come in any order. The nested DelegateHandler builds reflective proxies that forward
 * interface calls to another object.
 */
package app.ad.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialExListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.talrevo.base.ybuts.StringUtils;
import com.talrevo.luck.listener.YResultCallBack;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

import ad.info.factory.AdInfoFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AdPlacementHelper {

    /**
     * This is the only field. The load and check methods keep nothing on the instance, so each
     * call stands alone.
     */
    private static AdPlacementHelper instance;

    /**
     * Created on first call, with no locking.
     */
    public static AdPlacementHelper getInstance() {
        if (instance == null) {
            instance = new AdPlacementHelper();
        }
        return instance;
    }

    /**
     * 是否有可以缓存
     */
    public Boolean hasNativeCache(String placementId, Context activity) {
        // A null context or an empty placement gives false without touching the SDK.
        if (activity == null) {
            return false;
        }
        if (StringUtils.isEmpty(placementId)) {

            return false;
        }
        // The listener is empty because no request is made here. The object is built only to query
        // the cache.
        ATNative atNative = new ATNative(activity, placementId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {

            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {

            }
        });
        // A null cache list counts the same as an empty one.
        if (atNative.checkValidAdCaches() != null) {
            // checkValidAdCaches is called a second time to get the value. The result is true when
            // at least one valid cached ad exists for the placement.
            return !atNative.checkValidAdCaches().isEmpty();
        } else {
            return false;
        }
    }

    /**
     * 全屏视频是否加载成功
     */
    public Boolean isInterstitialReady(String placementId, Context activity) {
        // Unlike the load methods, this has no null or empty guard. A new wrapper is built on
        // every call.
        ATInterstitial mInterstitialAd = new ATInterstitial(activity, placementId);
        // The wrapper built by loadInterstitial is not kept anywhere, so this always asks a fresh
        // one.
        return mInterstitialAd.isAdReady();
    }

    /**
     * 加载全屏视频
     */
    public void loadInterstitial(@Nullable Context activity, @NotNull String placementId, @NotNull YResultCallBack callBack) {
        // On a null context or an empty placement this returns at once, and the callback is never
        // invoked.
        if (activity == null) {
            return;
        }
        if (StringUtils.isEmpty(placementId)) {
            return;
        }
        // The wrapper lives only within this call; after it returns, only the listener reports on
        // the load.
        ATInterstitial mInterstitialAd = new ATInterstitial(activity, placementId);
        // Close maps to onAdClose, load to onAdLoadSuccess, load failure to onAdLoadFail and show
        // to onAdShow. Clicks, video start and end, deeplink and download-confirm events are
        // dropped.
        mInterstitialAd.setAdListener(new ATInterstitialExListener() {
            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                // Each event is forwarded before it is logged, always at error level under the
                // same tag. Ad info is converted by AdInfoFactory together with the placement id.
                callBack.onAdClose(placementId, AdInfoFactory.Companion.convertInfo(placementId, entity));
                Log.e("APAdManager-", "广告 onInterstitialAdClose");
            }

            @Override
            public void onInterstitialAdLoaded() {
                // Load success passes only the placement id, with no ad info.
                callBack.onAdLoadSuccess(placementId);
                Log.e("APAdManager-", "广告 onInterstitialAdLoaded");
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                callBack.onAdLoadFail(placementId, AdInfoFactory.Companion.convertError(placementId, adError));
                Log.e("APAdManager-", "广告 onInterstitialAdLoadFail");
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                callBack.onAdShow(placementId, AdInfoFactory.Companion.convertInfo(placementId, entity));
                Log.e("APAdManager-", "广告 onInterstitialAdShow");
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                // A playback error goes to onFail, not onAdLoadFail, so callers see load and video
                // failures on different callbacks.
                callBack.onFail(AdInfoFactory.Companion.convertError(placementId, adError));
                Log.e("APAdManager-", "广告 onInterstitialAdVideoError");
            }

            @Override
            public void onDeeplinkCallback(ATAdInfo adInfo, boolean isSuccess) {
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkConfirmInfo) {
            }
        });
        // Loading starts only after the listener is set, so no early event is missed.
        mInterstitialAd.load();
    }

    /**
     * 激励视频是否准备完成
     */
    public Boolean isRewardVideoReady(String placementId, Context activity) {
        // A new wrapper is built on every call, with no null or empty guard.
        ATRewardVideoAd mRewardedVideoAd = new ATRewardVideoAd(activity, placementId);
        // The wrapper from loadRewardVideo is not kept, so this always asks a fresh one.
        return mRewardedVideoAd.isAdReady();
    }

    /**
     * 加载激励广告
     */
    public void loadRewardVideo(@Nullable Activity activity, @NotNull String placementId, @NotNull YResultCallBack callBack) {
        // Same silent return as loadInterstitial: the callback is never called.
        if (activity == null) {
            return;
        }
        if (StringUtils.isEmpty(placementId)) {
            return;
        }
        // This takes an Activity, where loadInterstitial accepts any Context. As there, the
        // wrapper is local and the listener is the only link to the load.
        ATRewardVideoAd mRewardedVideoAd = new ATRewardVideoAd(activity, placementId);
        mRewardedVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Load success carries only the placement id.
                callBack.onAdLoadSuccess(placementId);
                Log.e("APAdManager-", "广告 onRewardedVideoAdLoaded");
            }


            @Override
            public void onRewardedVideoAdFailed(AdError errorCode) {
                // Here a load failure goes to onFail, not onAdLoadFail as it does for
                // interstitials.
                callBack.onFail(AdInfoFactory.Companion.convertError(placementId, errorCode));
                Log.e("APAdManager-", "广告 onRewardedVideoAdFailed");
            }


            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
            }


            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
            }


            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
            }


            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                // Only load, failure and close reach the callback. Show, click, play and reward
                // events are dropped.
                callBack.onAdClose(placementId, AdInfoFactory.Companion.convertInfo(placementId, entity));
            }


            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
            }


            @Override
            public void onReward(ATAdInfo entity) {
            }
        });
        // Loading starts only after setAdListener, in the same order loadInterstitial uses.
        mRewardedVideoAd.load();
    }

    /**
     * 加载开屏广告
     */
    public void loadSplashAd(Activity activity, String placementId, @NotNull YResultCallBack callBack) {
        // The parameter has no @Nullable mark, yet null is guarded, and as in the other loaders it
        // returns without calling the callback.
        if (activity == null) {
            return;
        }
        if (StringUtils.isEmpty(placementId)) {
            return;
        }
        // Unlike the other loaders, the listener goes into the constructor, so it is attached
        // before loadAd is called.
        ATSplashAd atSplashAd = new ATSplashAd(activity, placementId, new ATSplashAdListener() {
            @Override
            public void onAdLoaded(boolean isTimeout) {
                // A load that ends after the fetch timeout was already told as onFail by
                // onAdLoadTimeout.
                Log.e("APAdManager-", "广告 onAdLoaded");
                if (isTimeout) {
                    return;
                }
                callBack.onAdLoadSuccess(placementId);
            }

            @Override
            public void onNoAdError(AdError errorCode) {
                // No fill is reported through onFail, never through onAdLoadFail.
                callBack.onFail(AdInfoFactory.Companion.convertError(placementId, errorCode));
                Log.e("APAdManager-", "广告 onNoAdError");
            }

            @Override
            public void onAdShow(ATAdInfo entity) {
                // Show info is converted with the placement id before it reaches onAdShow.
                callBack.onAdShow(placementId, AdInfoFactory.Companion.convertInfo(placementId, entity));
                Log.e("APAdManager-", "广告 onAdShow");
            }

            @Override
            public void onAdClick(ATAdInfo entity) {
            }

            @Override
            public void onAdDismiss(ATAdInfo entity, ATSplashAdExtraInfo splashAdExtraInfo) {
                // Dismissal is reported as onAdClose; the splash extra info is not passed on.
                callBack.onAdClose(placementId, AdInfoFactory.Companion.convertInfo(placementId, entity));
                Log.e("APAdManager-", "广告 onAdDismiss");
            }

            @Override
            public void onAdLoadTimeout() {
                // A timeout carries no AdError, so null is converted. Callers get the same onFail
                // as for no fill.
                callBack.onFail(AdInfoFactory.Companion.convertError(placementId, null));
                Log.e("APAdManager-", "广告 onAdLoadTimeout");
            }
        }, 5000, "");
        // loadAd starts the request. Success, failure, show and dismissal then arrive only through
        // the listener above.
        atSplashAd.loadAd();
    }

    /**
     * 加载原生广告
     */
    public void loadNative(@Nullable Activity activity, @NotNull String placementId, @NotNull YResultCallBack callBack) {
        if (activity == null) {
            return;
        }
        if (StringUtils.isEmpty(placementId)) {
            return;
        }
        // The wrapper is kept only by this local, so only the listener reports the result.
        ATNative atNative = new ATNative(activity, placementId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                callBack.onAdLoadSuccess(placementId);
                Log.e("APAdManager-", "广告 onNativeAdLoaded");
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                callBack.onFail(AdInfoFactory.Companion.convertError(placementId, adError));
                Log.e("APAdManager-", "广告 onNativeAdLoadFail");
            }
        });
        // makeAdRequest starts the load. Success then reaches onAdLoadSuccess and failure reaches
        // onFail, never onAdLoadFail.
        atNative.makeAdRequest();
    }

    /**
     * Forwards calls made on a proxy interface to a target object that does not have to implement
     * that interface.
     */
    public static final class DelegateHandler implements InvocationHandler {
        /**
         * This is the receiver for every call that is neither static nor declared by Object.
         */
        private final Object target;

        /**
         * The constructor is private, so handlers are made only through create.
         */
        private DelegateHandler(Object target) {
            this.target = target;
        }

        /**
         * The type must be an interface for Proxy to accept it. The cast is unchecked, so a
         * mismatch shows up only when a method is called.
         */
        public static <T> T create(Object target, Class<T> type) {
            DelegateHandler handler = new DelegateHandler(target);
            // The proxy implements exactly the one given interface and is defined in
            // AdPlacementHelper's class loader.
            return (T) Proxy.newProxyInstance(AdPlacementHelper.class.getClassLoader(), new Class[] { type }, handler);
        }

        /**
         * Example: for create(task, Runnable.class) where task is a Runnable, calling run() on the
         * proxy reaches here with Runnable.run and runs task.run(). Calling toString() on the
         * proxy gives the handler's text, not the task's.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            // Static methods take no receiver, so null is passed.
            if (Modifier.isStatic(method.getModifiers())) {
                // args is null for a method with no parameters, and Method.invoke accepts null in
                // that case.
                return method.invoke((Object) null, args);
            } else {
                // Object methods such as equals, hashCode and toString run on this handler. Every
                // other method runs on the target.
                return method.getDeclaringClass() == Object.class ? method.invoke(this, args) : method.invoke(this.target, args);
            }
        }
    }
}
