/*
 * Loads and renders one express banner ad for the mediation layer. loadAd works out a size,
 * requests a single ad through the shared loader, keeps the first result and renders it.
 * BannerExpressListener then stores the rendered view and reports success, and
 * BannerDislikeListener reports closes. isReady needs both the loaded ad and that view, so it only
 * turns true after rendering succeeds. destroy, notifyBiddingResult and getRequestInfo act on the
 * held ad and have no effect, or return null, before a load returns.
 */
package ads.tt.adapter;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.czhj.sdk.logger.SigmobLog;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomBannerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BytedanceBannerAdapter extends WMCustomBannerAdapter {

    /**
     * First ad of a non-empty load result; dropped by destroy.
     */
    private TTNativeExpressAd expressAd;
    /**
     * Rendered view handed over by BannerExpressListener; null until rendering succeeds and again
     * after destroy clears it.
     */
    private View adView;

    @Override
    public void loadAd(Activity activity, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        try {
            float adWidth = 0;
            float adHeight = 0;
            // An exception in this block is only printed, so whatever sizes were set before it
            // stand, and the check below fails the load if either is still 0.
            try {
                if (serverExtra != null) {
                    Object w = serverExtra.get("ad_key_width");
                    if (w != null && ((Integer) w) != 0) {
                        adWidth = Float.parseFloat(String.valueOf(w));
                    }

                    Object h = serverExtra.get("ad_key_height");
                    if (h != null && ((Integer) h) != 0) {
                        adHeight = Float.parseFloat(String.valueOf(h));
                    }
                }
                // If either server size is missing, both are replaced from localExtra; for example
                // "640x100" gives a width of 320 and a height of 50.
                if (adWidth == 0 || adHeight == 0) {
                    // adSize has the form "<width>x<height>"; both halves are halved
                    String adSize = (String) localExtra.get("adSize");
                    int join = adSize.indexOf("x");
                    adWidth = Float.parseFloat(adSize.substring(0, join)) / 2;
                    adHeight = Float.parseFloat(adSize.substring(join + 1)) / 2;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String placementId = (String) localExtra.get("placementId");
            SigmobLog.i(this.getClass().getSimpleName() + " loadAd:" + placementId + ":" + adWidth + ":" + adHeight);

            // A missing activity or a non-positive size fails the load here, and no request is
            // sent.
            if (activity == null || adWidth <= 0 || adHeight <= 0) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                        "loadAd with activity is null or adSize is error"));
                return;
            }
            TTAdNative adNativeLoader = PangleAdapterProxy.getAdNative();

            // Asks for exactly one ad at the computed size; only the first result is kept.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setExpressViewAcceptedSize(adWidth, adHeight)
                    .setAdCount(1)
                    .build();

            adNativeLoader.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    SigmobLog.i(BytedanceBannerAdapter.this.getClass().getSimpleName() + " onError:" + i + ":" + s);
                    // The SDK error code and message are forwarded, together with a second code
                    // that PangleAdapterProxy.parseErrorCode derives from the message.
                    callLoadFail(new WMAdapterError(i, PangleAdapterProxy.parseErrorCode(s), s));
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    if (list == null || list.isEmpty()) {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                                "ads is null or size be 0"));
                        return;
                    }
                    SigmobLog.i(BytedanceBannerAdapter.this.getClass().getSimpleName() + " onNativeExpressAdLoad:" + list.size());
                    // Success is not reported here; it waits for the render result that
                    // BannerExpressListener receives.
                    expressAd = list.get(0);
                    renderAd(activity, expressAd);
                }
            });
        } catch (Throwable t) {
            // Any throwable during setup, such as a null localExtra, becomes a load failure
            // instead of escaping loadAd.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), t.getMessage()));
        }
    }

    @Override
    public Map<String, Object> getRequestInfo() {
        // Returns a one-entry map holding the ad's request_id when the ad and that key exist,
        // otherwise null.
        Map<String, Object> requestInfo = null;
        if (expressAd != null) {
            Map<String, Object> info = expressAd.getMediaExtraInfo();
            if (info != null) {
                Object request_id = info.get("request_id");
                if (request_id != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("request_id", request_id);
                    return map;
                }
            }
        }
        return requestInfo;
    }

    @Override
    public boolean isReady() {
        return expressAd != null && adView != null;
    }

    @Override
    public void destroy() {
        // Destroys the SDK ad and drops both references, so isReady becomes false; a repeated call
        // does nothing.
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
            this.adView = null;
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWinner, String winnerPrice) {
        SigmobLog.i(this.getClass().getSimpleName() + " notifyBiddingResult:" + isWinner + ":" + winnerPrice);
        // winnerPrice must parse as a double or this method throws; a loss is sent with the fixed
        // reason "102" and an empty last argument.
        if (expressAd != null) {
            if (isWinner) {
                expressAd.win(Double.parseDouble(winnerPrice));
            } else {
                expressAd.loss(Double.parseDouble(winnerPrice), "102", "");
            }
        }
    }

    @Override
    public View getAdView() {
        return adView;
    }

    void setAdView(View view) {
        this.adView = view;
    }

    private void renderAd(final Activity activity, TTNativeExpressAd ad) {
        // Both listeners are attached before render() is called, so the render outcome and later
        // shows, clicks and closes reach this adapter.
        ad.setExpressInteractionListener(new BannerExpressListener(this, ad));
        //dislike设置
        ad.setDislikeCallback(activity, new BannerDislikeListener(this));
        ad.render();
    }

}
