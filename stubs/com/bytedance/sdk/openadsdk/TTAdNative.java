// Stand-in for the CSJ (Pangle) ad SDK with GroMore mediation: a plain ad service holding code ids; loads of a
// held code id fill with a plain ad carrying its price, an unknown code id fails; shows call the interaction
// listeners.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

/**
 * TTAdNative in the real Pangle SDK is an interface whose loads request ads from its servers; this
 * stub looks the slot's code id up in TTAdSdk instead, answers each load on the main thread, and
 * fails every load with the same error when the SDK is not ready or the code id is not held.
 */
public class TTAdNative {
    private final Context activity;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative(Context activity) {
        this.activity = activity;
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    private TTAdSdk.CodeId held(AdSlot slot) {
        return TTAdSdk.isSdkReady() ? TTAdSdk.CODE_IDS.get(slot.codeId) : null;
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        main.post(() -> {
            TTAdSdk.CodeId code = held(slot);
            if (code == null) {
                listener.onError(40006, "code id not held: " + slot.codeId);
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(code.priceCents);
            listener.onFullScreenVideoAdLoad(ad);
            // Both cache callbacks fire right after the load here, with no video download between
            // them, unlike the real SDK, which reports caching once the video has been fetched.
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        main.post(() -> {
            TTAdSdk.CodeId code = held(slot);
            if (code == null) {
                listener.onError(40006, "code id not held: " + slot.codeId);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            ads.add(new TTNativeExpressAd(activity, slot.codeId, code.priceCents));
            listener.onNativeExpressAdLoad(ads);
        });
    }

    /** Express feed ads (the network draws them). */
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    /** Express draw (full-screen video) feed ads. */
    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        main.post(() -> {
            TTAdSdk.CodeId code = held(slot);
            if (code == null) {
                listener.onError(40006, "code id not held: " + slot.codeId);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTNativeExpressAd(activity, slot.codeId + "#" + i, code.priceCents));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        main.post(() -> {
            TTAdSdk.CodeId code = held(slot);
            if (code == null) {
                listener.onError(40006, "code id not held: " + slot.codeId);
                return;
            }
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTFeedAd(activity, slot.codeId + "#" + i, code.express, code.priceCents));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        main.post(() -> {
            TTAdSdk.CodeId code = held(slot);
            if (code == null) {
                listener.onError(40006, "code id not held: " + slot.codeId);
                return;
            }
            List<TTDrawFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTDrawFeedAd(activity, slot.codeId + "#draw" + i, code.express, code.priceCents));
            }
            listener.onDrawFeedAdLoad(ads);
        });
    }
}
