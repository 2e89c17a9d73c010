// Stand-in for the Windmill (ToBid / Sigmob) ad SDK: it hosts custom networks, creating their proxy and format
// adapters by class name and driving them (see WMCustomNetworkHost).
package com.windmill.sdk.custom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.models.BidInfo;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Windmill side of a custom network: initialises the network's proxy once (by class name), then for one ad
 * request creates the format adapter (by class name), loads, checks, shows, tells the bidding result and
 * releases it. Everything the proxy and the adapter report arrives as named events.
 */
public final class WMCustomNetworkHost {
    private static final Map<String, WMCustomAdapterProxy> PROXIES = new ConcurrentHashMap<>();
    private static final Map<Object, BidInfo> LAST_BIDS = new ConcurrentHashMap<>();

    /** What a network reports: initSuccess, initFail:code, loadSuccess, loadFail:code, bid:price, show, click, ... */
    public interface Events {
        void on(String event);
    }

    private final Activity activity;
    private final WMCustomAdapter adapter;
    private final Map<String, Object> localExtra;
    private final Map<String, Object> serverExtra;

    /** Initialises the network's proxy (once per class) with the network's app info. */
    public static WMCustomAdapterProxy initNetwork(Context context, String proxyClass, Map<String, Object> info, Events events)
            throws ReflectiveOperationException {
        WMCustomAdapterProxy proxy = PROXIES.get(proxyClass);
        if (proxy == null) {
            proxy = (WMCustomAdapterProxy) Class.forName(proxyClass).getDeclaredConstructor().newInstance();
            PROXIES.put(proxyClass, proxy);
            WindMillAd.sharedAds().addProxy(proxy);
        }
        proxy.setEvents(events);
        proxy.initialize(context, info);
        return proxy;
    }

    public static void reset() {
        PROXIES.clear();
        LAST_BIDS.clear();
    }

    /**
     * One ad request: the adapter class, whether it bids (biddingType 1), the app's local options and the server
     * strategy (placementId, adSize, eCpm ...).
     */
    public WMCustomNetworkHost(Activity activity, String adapterClass, int biddingType, Map<String, Object> localExtra,
                               Map<String, Object> serverExtra, Events events) throws ReflectiveOperationException {
        this.activity = activity;
        this.localExtra = localExtra;
        this.serverExtra = serverExtra;
        adapter = (WMCustomAdapter) Class.forName(adapterClass).getDeclaredConstructor().newInstance();
        adapter.events = events;
        adapter.biddingType = biddingType;
        adapter.fillType = 1;
        adapter.lastBidInfo = LAST_BIDS.get(serverExtra.get("placementId"));
        if (adapter instanceof WMCustomNativeAdapter) {
            WMCustomNativeAdapter nativeAdapter = (WMCustomNativeAdapter) adapter;
            Object type = serverExtra.get("nativeType");
            Object adType = serverExtra.get("nativeAdType");
            nativeAdapter.nativeType = type instanceof Integer ? (Integer) type : 2;
            nativeAdapter.nativeAdType = adType instanceof Integer ? (Integer) adType : 1;
        }
    }

    public WMCustomAdapter getAdapter() {
        return adapter;
    }

    public void load() {
        if (adapter instanceof WMCustomNativeAdapter) {
            ((WMCustomNativeAdapter) adapter).loadAd(activity, localExtra, serverExtra);
        } else if (adapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) adapter).loadAd(activity, null, localExtra, serverExtra);
        } else if (adapter instanceof WMCustomBannerAdapter) {
            ((WMCustomBannerAdapter) adapter).loadAd(activity, localExtra, serverExtra);
        } else if (adapter instanceof WMCustomInterstitialAdapter) {
            ((WMCustomInterstitialAdapter) adapter).loadAd(activity, localExtra, serverExtra);
        }
    }

    public boolean isReady() {
        if (adapter instanceof WMCustomNativeAdapter) {
            return ((WMCustomNativeAdapter) adapter).isAdValid();
        }
        if (adapter instanceof WMCustomSplashAdapter) {
            return ((WMCustomSplashAdapter) adapter).isReady();
        }
        if (adapter instanceof WMCustomBannerAdapter) {
            return ((WMCustomBannerAdapter) adapter).isReady();
        }
        return adapter instanceof WMCustomInterstitialAdapter && ((WMCustomInterstitialAdapter) adapter).isAdReady();
    }

    /** Shows the ad: native ads, a splash or a banner in the container, an interstitial over the activity. */
    public void show(ViewGroup container) {
        if (adapter instanceof WMCustomNativeAdapter) {
            for (com.windmill.sdk.natives.WMNativeAdData data : ((WMCustomNativeAdapter) adapter).getNativeAdData()) {
                data.setInteractionListener(new com.windmill.sdk.natives.WMNativeAdData.NativeADEventListener() {
                    public void onADExposed() {
                        adapter.event("show");
                    }

                    public void onADClicked() {
                        adapter.event("click");
                    }

                    public void onADClosed() {
                        adapter.event("close");
                    }
                });
                container.addView(data.getAdView(activity));
            }
        } else if (adapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) adapter).showAd(activity, container, serverExtra);
        } else if (adapter instanceof WMCustomBannerAdapter) {
            container.addView(((WMCustomBannerAdapter) adapter).getAdView());
        } else if (adapter instanceof WMCustomInterstitialAdapter) {
            ((WMCustomInterstitialAdapter) adapter).showAd(activity, new HashMap<>(), serverExtra);
        }
    }

    public void notifyBiddingResult(boolean isWin, String winnerPrice) {
        Object placement = serverExtra.get("placementId");
        if (placement != null) {
            LAST_BIDS.put(placement, new BidInfo(isWin, winnerPrice, System.currentTimeMillis() / 1000));
        }
        if (adapter instanceof WMCustomNativeAdapter) {
            ((WMCustomNativeAdapter) adapter).notifyBiddingResult(isWin, winnerPrice);
        } else if (adapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) adapter).notifyBiddingResult(isWin, winnerPrice);
        } else if (adapter instanceof WMCustomBannerAdapter) {
            ((WMCustomBannerAdapter) adapter).notifyBiddingResult(isWin, winnerPrice);
        } else if (adapter instanceof WMCustomInterstitialAdapter) {
            ((WMCustomInterstitialAdapter) adapter).notifyBiddingResult(isWin, winnerPrice);
        }
    }

    public void release() {
        if (adapter instanceof WMCustomNativeAdapter) {
            ((WMCustomNativeAdapter) adapter).destroy();
        } else if (adapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) adapter).release();
        } else if (adapter instanceof WMCustomBannerAdapter) {
            ((WMCustomBannerAdapter) adapter).destroy();
        } else if (adapter instanceof WMCustomInterstitialAdapter) {
            ((WMCustomInterstitialAdapter) adapter).destroy();
        }
    }
}
