// Stand-in for the TopOn (AnyThink) ad SDK: a plain ad service. It holds a set of placements (its dashboard);
// a load of a held placement fills on the main thread with a plain ad kept in a cache per placement (as the
// SDK caches), a load of any other placement, or before ATSDK.init, fails. Ads show as a plain view: a box that
// can be clicked and a close button.
package com.anythink.core.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInAdService {
    private static final Set<String> HELD = ConcurrentHashMap.newKeySet();
    private static final Map<String, ATAdInfo> CACHE = new ConcurrentHashMap<>();
    private static final Set<String> LOADING = ConcurrentHashMap.newKeySet();
    private static final Map<String, Custom> CUSTOM = new ConcurrentHashMap<>();
    private static final Map<String, Loaded> LOADED = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile String appId;

    private StandInAdService() {
    }

    static void init(Context context, String id) {
        appId = id;
    }

    /** The placements this ad service holds (its dashboard). */
    public static void hold(String... placementIds) {
        HELD.addAll(java.util.Arrays.asList(placementIds));
    }

    /** A placement served by a custom network: the host creates the adapter class and drives it. */
    public static void holdCustom(String placementId, String adapterClass, Map<String, Object> serverExtras) {
        HELD.add(placementId);
        CUSTOM.put(placementId, new Custom(adapterClass, serverExtras));
    }

    /** Forgets the placements held, the ads cached and the app started. */
    public static void reset() {
        HELD.clear();
        CUSTOM.clear();
        LOADED.clear();
        CACHE.clear();
        LOADING.clear();
        appId = null;
    }

    public interface LoadCallback {
        void filled(ATAdInfo info);

        void failed(AdError error);
    }

    /** Loads an ad for the placement on the main thread; a cached one fills at once. */
    public static void load(String placementId, String format, ATAdSourceStatusListener sources, LoadCallback callback) {
        LOADING.add(placementId);
        MAIN.post(() -> {
            LOADING.remove(placementId);
            ATAdInfo cached = CACHE.get(placementId);
            if (cached != null) {
                callback.filled(cached);
                return;
            }
            ATAdInfo info = new ATAdInfo(placementId, format, 10 + Math.abs(placementId.hashCode() % 90));
            if (sources != null) {
                sources.onAdSourceAttempt(info);
            }
            if (appId == null || !HELD.contains(placementId)) {
                AdError error = new AdError("4001", appId == null ? "SDK not initialised" : "placement not held: " + placementId);
                if (sources != null) {
                    sources.onAdSourceLoadFail(info, error);
                }
                callback.failed(error);
                return;
            }
            CACHE.put(placementId, info);
            if (sources != null) {
                sources.onAdSourceLoadFilled(info);
            }
            callback.filled(info);
        });
    }

    private static final class Custom {
        final String adapterClass;
        final Map<String, Object> serverExtras;

        Custom(String adapterClass, Map<String, Object> serverExtras) {
            this.adapterClass = adapterClass;
            this.serverExtras = serverExtras;
        }
    }

    /** A custom network's loaded ad: its adapter, the ad it delivered (native) and its info (bid price). */
    public static final class Loaded {
        public final ATBaseAdAdapter adapter;
        public final BaseAd ad;
        public final ATAdInfo info;

        Loaded(ATBaseAdAdapter adapter, BaseAd ad, ATAdInfo info) {
            this.adapter = adapter;
            this.ad = ad;
            this.info = info;
        }
    }

    public interface CustomCallback {
        void loaded(Loaded loaded);

        void failed(AdError error);
    }

    public static boolean isCustom(String placementId) {
        return appId != null && CUSTOM.containsKey(placementId);
    }

    /**
     * Creates the placement's adapter by class name and asks it to bid (startBiddingRequest) or, when it does not
     * bid, to load (loadCustomNetworkAd); its first answer, a bid, a cached ad or an error, decides.
     */
    public static void loadCustom(Context context, String placementId, String format, ATAdSourceStatusListener sources,
                                  CustomCallback callback) {
        Custom custom = CUSTOM.get(placementId);
        ATBaseAdAdapter adapter;
        try {
            adapter = (ATBaseAdAdapter) Class.forName(custom.adapterClass).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            callback.failed(new AdError("4002", "cannot create adapter " + custom.adapterClass));
            return;
        }
        ATAdInfo attempt = new ATAdInfo(placementId, format, 0);
        boolean[] done = {false};
        java.util.function.BiConsumer<ATAdInfo, BaseAd> filled = (info, ad) -> {
            Loaded loaded = new Loaded(adapter, ad, info);
            LOADED.put(placementId, loaded);
            if (sources != null) sources.onAdSourceLoadFilled(info);
            callback.loaded(loaded);
        };
        java.util.function.Consumer<AdError> failed = error -> {
            if (sources != null) sources.onAdSourceLoadFail(attempt, error);
            callback.failed(error);
        };
        ATCustomLoadListener load = new ATCustomLoadListener() {
            @Override
            public void onAdCacheLoaded(BaseAd... ads) {
                if (!done[0]) {
                    done[0] = true;
                    filled.accept(attempt, ads.length > 0 ? ads[0] : null);
                }
            }

            @Override
            public void onAdLoadError(String code, String msg) {
                if (!done[0]) {
                    done[0] = true;
                    failed.accept(new AdError(code, msg));
                }
            }
        };
        ATBiddingListener bidding = (result, ad) -> {
            if (done[0]) {
                return;
            }
            done[0] = true;
            if (result.isSuccess) {
                ATAdInfo info = new ATAdInfo(placementId, format, result.price);
                if (sources != null) sources.onAdSourceBiddingFilled(info);
                filled.accept(info, ad);
            } else {
                AdError error = new AdError("4003", "no bid: " + result.errorMsg);
                if (sources != null) sources.onAdSourceBiddingFail(attempt, error);
                failed.accept(error);
            }
        };
        adapter.setListeners(load, bidding);
        if (sources != null) sources.onAdSourceAttempt(attempt);
        Map<String, Object> localExtras = new java.util.HashMap<>();
        if (!adapter.startBiddingRequest(context, custom.serverExtras, localExtras, bidding)) {
            adapter.loadCustomNetworkAd(context, custom.serverExtras, localExtras);
        }
    }

    public static Loaded loaded(String placementId) {
        return LOADED.get(placementId);
    }

    /** Takes the custom network's loaded ad to show it. */
    public static Loaded takeLoaded(String placementId) {
        return LOADED.remove(placementId);
    }

    public static ATAdStatusInfo status(String placementId) {
        return new ATAdStatusInfo(LOADING.contains(placementId), CACHE.containsKey(placementId));
    }

    /** Takes the cached ad to show it: a shown ad is used up. */
    public static ATAdInfo take(String placementId) {
        return CACHE.remove(placementId);
    }

    public static boolean isReady(String placementId) {
        return CACHE.containsKey(placementId);
    }

    public static ATAdInfo peek(String placementId) {
        return CACHE.get(placementId);
    }

    /** The plain ad view: the ad (click) and a close button. */
    public static View adView(Context context, ATAdInfo info, Runnable onClick, Runnable onClose) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
        TextView ad = new TextView(context);
        ad.setText("广告 " + info.getNetworkPlacementId());
        ad.setTextColor(Color.BLACK);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(v -> onClick.run());
        box.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(v -> onClose.run());
        box.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return box;
    }

    /** A full-screen ad (interstitial, reward video) over the activity. */
    public static Dialog fullScreen(Activity activity, View view) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
