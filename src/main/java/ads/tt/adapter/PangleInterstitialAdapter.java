/*
 * Shows an interstitial built from a single TTFeedAd, loaded through the shared TTAdNative that
 * PangleAdapterProxy.initialize creates. loadAd requests one feed ad. When it arrives, the adapter
 * stores it, wraps it in a FeedAdHolder and sets the loaded flag, reporting a bid price first when
 * bidding type is 1. isAdReady and showAd need all three pieces. showAd hands the holder to
 * InterstitialViewManager and maps its view events to the video callbacks, and destroy releases
 * the holder.
 */
package ads.tt.adapter;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.czhj.sdk.logger.SigmobLog;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomInterstitialAdapter;
import com.windmill.sdk.models.BidPrice;
import com.windmill.sdk.widget.InterstitialViewManager;
import com.windmill.sdk.widget.ViewInteractionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PangleInterstitialAdapter extends WMCustomInterstitialAdapter {

    private TTFeedAd feedAd;
    /**
     * Set together with feedAd and adHolder in onFeedAdLoad; cleared by loadAd and destroy.
     */
    private boolean loaded;
    private FeedAdHolder adHolder;
    /**
     * Holds this instance, set in the constructor and returned by getAdapter.
     */
    private WMCustomInterstitialAdapter adapter;

    public PangleInterstitialAdapter() {
        this.adapter = this;
        loaded = false;
    }

    /**
     * The static helpers below set or read one field of the given adapter; the setters return the
     * value they store.
     */
    public static WMCustomInterstitialAdapter getAdapter(PangleInterstitialAdapter adapter) {
        return adapter.adapter;
    }

    public static TTFeedAd setFeedAd(PangleInterstitialAdapter adapter, TTFeedAd ad) {
        adapter.feedAd = ad;
        return ad;
    }

    public static TTFeedAd getFeedAd(PangleInterstitialAdapter adapter) {
        return adapter.feedAd;
    }

    public static boolean markLoaded(PangleInterstitialAdapter adapter) {
        adapter.loaded = true;
        return true;
    }

    public static FeedAdHolder setAdHolder(PangleInterstitialAdapter adapter, FeedAdHolder drawVideo) {
        adapter.adHolder = drawVideo;
        return drawVideo;
    }

    @Override
    public void loadAd(Activity activity, Map<String, Object> info, Map<String, Object> localExtra) {
        try {
            // Cleared first so a pending or failed reload does not look ready; feedAd and adHolder
            // from an earlier load stay until replaced.
            loaded = false;
            String requestPlacementId = (String) localExtra.get("placementId");
            SigmobLog.i(this.getClass().getSimpleName() + " loadAd:" + requestPlacementId);
            // Null until PangleAdapterProxy.initialize has run; the NullPointerException from
            // loadFeedAd then ends in the catch below as a load failure.
            TTAdNative ttNative = PangleAdapterProxy.getAdNative();
            AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(requestPlacementId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setUserID(this.getUserId());

            final Object imageType = localExtra.get("imageType");
            // Any imageType other than null, "" or "0" requests 228x150 images, otherwise 690x388.
            // The checks use equals against strings, so a non-String value such as Integer 0 takes
            // the 228x150 branch.
            if (imageType != null && !imageType.equals("") && !imageType.equals("0")) {
                adSlotBuilder.setImageAcceptedSize(228, 150);
            } else {
                adSlotBuilder.setImageAcceptedSize(690, 388);
            }

            ttNative.loadFeedAd(adSlotBuilder.build(), new TTAdNative.FeedAdListener() {
                @Override
                public final void onError(int errCode, String msg) {
                    SigmobLog.i(getAdapter(PangleInterstitialAdapter.this).getClass().getSimpleName() + " onError " + errCode + ":" + msg);
                    // The second argument is the reason code parsed from msg, empty when msg has
                    // no "reason:" number.
                    callLoadFail(new WMAdapterError(errCode, PangleAdapterProxy.parseErrorCode(msg), msg));
                }

                @Override
                public final void onFeedAdLoad(List<TTFeedAd> ads) {
                    SigmobLog.i(getAdapter(PangleInterstitialAdapter.this).getClass().getSimpleName() + " onFeedAdLoad()");
                    // Only the first ad is used, matching setAdCount(1). Loaded flag, ad and
                    // holder are all set before any callback, so isAdReady is already true when
                    // success is reported.
                    if (ads != null && !ads.isEmpty()) {
                        markLoaded(PangleInterstitialAdapter.this);
                        setFeedAd(PangleInterstitialAdapter.this, ads.get(0));
                        setAdHolder(PangleInterstitialAdapter.this, new FeedAdHolder(getFeedAd(PangleInterstitialAdapter.this), getAdapter(PangleInterstitialAdapter.this).getChannelId()));

                        // With bidding type 1 the price comes from the ad's media extra "price"
                        // entry, or "0" when absent, and is reported before callLoadSuccess.
                        if (getBiddingType() == 1) {
                            String price = "0";
                            Map<String, Object> mediaExtra = getFeedAd(PangleInterstitialAdapter.this).getMediaExtraInfo();
                            if (mediaExtra != null) {
                                Object tmp = mediaExtra.get("price");
                                if (tmp != null) {
                                    price = String.valueOf(tmp);
                                }
                            }
                            callLoadBiddingSuccess(new BidPrice(price));
                        }
                        callLoadSuccess();

                    } else {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0 " + requestPlacementId));

                    }

                }
            });

        } catch (Throwable th) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "catch TT loadAd error " + th.getMessage()));

        }
    }

    @Override
    public Map<String, Object> getRequestInfo() {
        // Returns a new map holding only request_id from the ad's media extra, or null when there
        // is no ad, no extra or no such entry.
        TTFeedAd ttFeedAd = feedAd;
        if (ttFeedAd != null) {
            Map<String, Object> info = ttFeedAd.getMediaExtraInfo();
            if (info != null) {
                Object tmp = info.get("request_id");
                if (tmp != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("request_id", tmp);
                    return map;
                }

            }
        }

        return null;
    }

    @Override
    public boolean isAdReady() {
        return (this.loaded && this.feedAd != null && adHolder != null);
    }

    @Override
    public void notifyBiddingResult(boolean successful, String str) {
        SigmobLog.i(this.getClass().getSimpleName() + " notifyBiddingResult " + successful + ":" + str);
        if (feedAd != null) {
            // str must be numeric text, since parseDouble throws otherwise and nothing here
            // catches it; nothing is sent when no ad has loaded.
            final double price = Double.parseDouble(str);
            if (successful) {
                feedAd.win(price);
            } else {
                feedAd.loss(price, "102", "");
            }
        }
    }

    @Override
    public void destroy() {
        // feedAd is kept, but with loaded false and adHolder null, isAdReady stays false until the
        // next successful load.
        if (adHolder != null) {
            adHolder.release();
            adHolder = null;
        }
        loaded = false;
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> exData, Map<String, Object> info) {
        try {
            if (feedAd != null && adHolder != null && loaded) {

                // With bidding type 1 the eCpm from info becomes the ad's price before showing; a
                // missing eCpm skips setPrice.
                if (getBiddingType() == 1) {
                    String eCpmStr = (String) info.get("eCpm");
                    if (eCpmStr != null) {
                        feedAd.setPrice(Double.parseDouble(eCpmStr));
                    }
                }

                new InterstitialViewManager(activity, adHolder, info, new ViewInteractionListener() {

                    @Override
                    public void onClick() {
                        callVideoAdClick();
                    }

                    @Override
                    public void onShow() {
                        callVideoAdShow();
                    }

                    @Override
                    public void onClose() {
                        callVideoAdClosed();
                    }

                    @Override
                    public void onError(WMAdapterError error) {
                        callVideoAdPlayError(error);
                    }
                }).show();
            } else {
                // Reached when no load has completed or destroy ran; the message asks for a
                // successful load before showing.
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
            }

        } catch (Throwable th) {
            // Any Throwable, such as a non-numeric eCpm, becomes a play error carrying its
            // message.
            th.printStackTrace();
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), th.getMessage()));

        }
    }


}
