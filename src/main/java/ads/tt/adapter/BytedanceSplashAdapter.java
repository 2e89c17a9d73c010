/*
 * Serves a splash slot with a native feed ad. loadAd requests one feed ad, wraps the first result
 * in a FeedAdHolder and reports success, with a bid price in bidding mode. showAd later hands that
 * holder to SplashViewManager, which draws it into the container at the stored size and relays
 * show, close, error and click back as splash callbacks. The adReady flag ties the steps together:
 * a successful load sets it, and it is cleared when a load starts, after each show attempt and on
 * release, so each load backs at most one show.
 */
package ads.tt.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.czhj.sdk.logger.SigmobLog;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomSplashAdapter;
import com.windmill.sdk.models.BidPrice;
import com.windmill.sdk.widget.SplashViewManager;
import com.windmill.sdk.widget.ViewInteractionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BytedanceSplashAdapter extends WMCustomSplashAdapter {
    /**
     * Holds this adapter so the anonymous SDK listener can use it for logging its class name and
     * for reading the channel id.
     */
    private WMCustomSplashAdapter splashAdapter;
    private boolean adReady = false;
    private TTFeedAd feedAd;
    private FeedAdHolder feedWrapper;
    /**
     * Size passed to SplashViewManager, set on each load.
     */
    private int width, height;

    public BytedanceSplashAdapter() {
        this.splashAdapter = this;
    }

    @Override
    public void loadAd(Activity activity, ViewGroup adContainer, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        try {
            // Cleared first so an ad from an earlier load is not reported ready while this request
            // is in flight.
            adReady = false;

            if (activity == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
                return;
            }

            final String placementId = (String) localExtra.get("placementId");
            SigmobLog.i(this.getClass().getSimpleName() + " loadAd " + placementId);

            // Defaults to the screen size, e.g. 1080 by 2340 pixels, unless serverExtra gives
            // non-zero values; an exception here is only printed, and any size not yet replaced
            // keeps its screen value.
            width = activity.getResources().getDisplayMetrics().widthPixels;
            height = activity.getResources().getDisplayMetrics().heightPixels;
            try {
                Object w = serverExtra.get("ad_key_width");
                if (w != null && ((Integer) w) != 0) {
                    width = Integer.parseInt(String.valueOf(w));
                }
                Object h = serverExtra.get("ad_key_height");
                if (h != null && ((Integer) h) != 0) {
                    height = Integer.parseInt(String.valueOf(h));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            TTAdNative adNativeLoader = PangleAdapterProxy.getAdNative();

            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setUserID(getUserId());

            Object object = localExtra.get("imageType");
            // Any imageType other than missing, empty or "0" selects the smaller accepted image
            // size; otherwise the larger one is used.
            if (object != null && !object.equals("") && !object.equals("0")) {
                builder.setImageAcceptedSize(228, 150);
            } else {
                builder.setImageAcceptedSize(690, 388);
            }

            AdSlot adSlot = builder.build();
            adNativeLoader.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int i, String s) {
                    SigmobLog.i(splashAdapter.getClass().getSimpleName() + " onError " + i + ":" + s);
                    callLoadFail(new WMAdapterError(i, PangleAdapterProxy.parseErrorCode(s), s));
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> list) {

                    SigmobLog.i(splashAdapter.getClass().getSimpleName() + " onFeedAdLoad()");

                    if (list != null && !list.isEmpty()) {
                        // The ready flag, the ad and its holder are set before the success
                        // callbacks, so isReady is already true when they run.
                        adReady = true;
                        feedAd = list.get(0);
                        feedWrapper = new FeedAdHolder(feedAd, splashAdapter.getChannelId());

                        // In bidding type 1 the price is read from the media extra info under
                        // "price", defaulting to "0", and is reported before the plain load
                        // success.
                        if (getBiddingType() == 1) {
                            String ecpm = "0";
                            Map<String, Object> info = feedAd.getMediaExtraInfo();
                            if (info != null) {
                                Object price = info.get("price");
                                if (price != null) {
                                    ecpm = String.valueOf(price);
                                }
                            }
                            callLoadBiddingSuccess(new BidPrice(ecpm));
                        }
                        callLoadSuccess();
                        return;
                    }

                    // A null or empty list fails the load, with the placement id added to the
                    // message.
                    callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                            "ads is null or size be 0 " + placementId));
                }
            });
        } catch (Exception e) {
            // Setup errors such as a null localExtra become a load failure instead of escaping
            // loadAd.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
            return;
        }
    }

    @Override
    public Map<String, Object> getRequestInfo() {
        // Returns a one-entry map holding the ad's request_id when the ad and that key exist,
        // otherwise null.
        Map<String, Object> requestInfo = null;
        if (feedAd != null) {
            Map<String, Object> info = feedAd.getMediaExtraInfo();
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
        // True only between a successful load and the next show, load or release.
        return adReady && feedAd != null && feedWrapper != null;
    }

    @Override
    public void showAd(final Activity activity, final ViewGroup splashContainer, Map<String, Object> localExtra) {
        try {
            // Showing without a loaded, unshown ad reports a show error instead of drawing
            // anything.
            if (feedAd != null && feedWrapper != null && adReady) {
                if (getBiddingType() == 1) {
                    // In bidding mode an "eCpm" string from localExtra is set as the ad's price
                    // before display; a non-string or non-numeric value throws, ends in the show
                    // error below, and skips resetting adReady.
                    final Object eCpm = localExtra.get("eCpm");
                    if (eCpm != null) {
                        feedAd.setPrice(Double.parseDouble((String) eCpm));
                    }
                }
                // The manager draws the holder into splashContainer at the stored width and height
                // and maps each of its events to the matching splash callback.
                new SplashViewManager(activity, width, height, feedWrapper, localExtra, new ViewInteractionListener() {
                    @Override
                    public void onShow() {
                        callSplashAdShow();
                    }

                    @Override
                    public void onClose() {
                        callSplashAdClosed();
                    }

                    @Override
                    public void onError(WMAdapterError error) {
                        callSplashAdShowError(error);
                    }

                    @Override
                    public void onClick() {
                        callSplashAdClick();
                    }
                }).show(splashContainer);
            } else {
                callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
            }
            // Cleared after every attempt that does not throw, shown or not, so another load is
            // needed before the next show.
            adReady = false;

        } catch (Exception e) {
            callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWinner, String winnerPrice) {
        SigmobLog.i(this.getClass().getSimpleName() + " notifyBiddingResult " + isWinner + ":" + winnerPrice);
        // winnerPrice must parse as a double or this method throws; a loss is sent with the fixed
        // reason "102" and an empty last argument.
        if (feedAd != null) {
            if (isWinner) {
                feedAd.win(Double.parseDouble(winnerPrice));
            } else {
                feedAd.loss(Double.parseDouble(winnerPrice), "102", "");
            }
        }
    }

    @Override
    public void release() {
        // Releases and drops only the holder; feedAd is kept, so getRequestInfo and
        // notifyBiddingResult still use it, while isReady turns false.
        if (feedWrapper != null) {
            feedWrapper.release();
            feedWrapper = null;
        }
        adReady = false;
    }
}
