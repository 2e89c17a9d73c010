/*
 * Wraps one Pangle full-screen video ad for a WindMill custom interstitial adapter, turning the
 * ad's load and interaction callbacks into calls on that adapter. load builds an ad slot and
 * requests the ad; the load callback stores it in fullScreenAd, and show, isReady, bid reporting
 * and getMediaExtraInfo act on that stored ad. release clears it. Load failures go to callLoadFail
 * and show failures to callVideoAdPlayError.
 */
package ads.tt.adapter;

import android.app.Activity;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomInterstitialAdapter;
import com.windmill.sdk.models.BidPrice;

import java.util.Map;

/**
 * FullScreenVideoAdapter.java
 * <p> For full-screen ad
 */

public final class FullScreenVideoAdapter extends BaseTtAdapter {

    public WMCustomInterstitialAdapter adapter;
    /**
     * Set only by the load callback and cleared by release; while null, show reports a play error
     * and bid reporting does nothing.
     */
    public TTFullScreenVideoAd fullScreenAd;


    public FullScreenVideoAdapter(WMCustomInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void load(String codeId, Map<String, Object> localExtra) {
        try {
            TTAdNative ttAdNative = PangleAdapterProxy.getAdNative();

            TTAdNative.FullScreenVideoAdListener listener = new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    FullScreenVideoAdapter.this.fullScreenAd = ad;

                    // Each interaction event maps onto one video callback on the adapter: show,
                    // close, bar click, skip and completion.
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            //广告展示
                            if (adapter != null) {

                                adapter.callVideoAdShow();
                            }

                        }

                        @Override
                        public void onAdClose() {
                            //广告关闭
                            if (adapter != null) {

                                adapter.callVideoAdClosed();
                            }

                        }

                        @Override
                        public void onAdVideoBarClick() {
                            //广告点击
                            if (adapter != null) {

                                adapter.callVideoAdClick();
                            }

                        }

                        @Override
                        public void onSkippedVideo() {
                            //跳过视频
                            if (adapter != null) {

                                adapter.callVideoAdSkipped();
                            }

                        }

                        @Override
                        public void onVideoComplete() {
                            //视频播放完成
                            if (adapter != null) {

                                adapter.callVideoAdPlayComplete();
                            }

                        }
                    });

                    // When the bidding type is 1, the bid price is read from the ad's media extra
                    // info under "price", defaulting to "0"; for example a stored value of 1200
                    // becomes the string "1200" passed to BidPrice.
                    if (fullScreenAd != null && adapter.getBiddingType() == 1) {
                        String price = "0";
                        Map<String, Object> map = fullScreenAd.getMediaExtraInfo();
                        if (map != null) {
                            Object mapValue = map.get("price");
                            if (mapValue != null) {
                                price = String.valueOf(mapValue);
                            }
                        }
                        if (adapter != null) {
                            adapter.callLoadBiddingSuccess(new BidPrice(price));
                        }
                    }

                    // Fill type 1 reports load success as soon as the ad object arrives, while
                    // fill type 0 waits for onFullScreenVideoCached below.
                    if (adapter != null && adapter.getFillType() == 1) {
                        adapter.callLoadSuccess();
                    }
                }


                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                    if (adapter != null && adapter.getFillType() == 0) {
                        adapter.callLoadSuccess();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    //广告加载失败时回调
                    WMAdapterError adapterError = new WMAdapterError(code, PangleAdapterProxy.parseErrorCode(msg), msg);
                    // Pangle's numeric code and message are kept, with the message also mapped
                    // through parseErrorCode, and forwarded as a load failure.
                    reportLoadError(adapterError);
                }

                // The no-argument cached variant is ignored; success for fill type 0 comes only
                // from the overload that receives the ad.
                @Override
                public void onFullScreenVideoCached() {

                }

            };

            AdSlot adSlot = null;
            AdSlot.Builder builder = new AdSlot.Builder().setCodeId(codeId)
                    //是否支持DeepLink
                    .setSupportDeepLink(true).setUserID("");

            // A missing, empty or "0" templateType requests a 500 by 500 express view size; any
            // other value builds the slot without one.
            Object mTemplate = localExtra.get("templateType");
            if (mTemplate == null || mTemplate.equals("") || mTemplate.equals("0")) {
                //模板广告
                builder.setExpressViewAcceptedSize(500, 500);
            }
            adSlot = builder.build();
            ttAdNative.loadFullScreenVideoAd(adSlot, listener);
        } catch (Throwable fetchAdError) {

            // Any throwable while getting the ad native, building the slot or starting the load,
            // including one from a null localExtra, is reported as a load failure instead of
            // propagating.
            WMAdapterError adapterError = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "TT catch error load " + fetchAdError.getMessage());
            reportLoadError(adapterError);
        }
    }

    @Override
    public boolean isReady() {

        // Ready only while an ad is held and the current elapsedRealtime is still below the ad's
        // expiration timestamp.
        return (fullScreenAd != null) && SystemClock.elapsedRealtime() < fullScreenAd.getExpirationTimestamp();
    }

    @Override
    public void show(Activity activity, Map<String, Object> localExtra) {
        try {
            if (fullScreenAd != null) {
                // For bidding type 1 the eCpm value is passed to the ad as its price; it must be a
                // String such as "12.5", otherwise the cast or parse throws and the catch reports
                // a play error without showing.
                if (adapter.getBiddingType() == 1) {
                    Object price = localExtra.get("eCpm");
                    if (price != null) {
                        fullScreenAd.setPrice(Double.parseDouble((String) price));
                    }
                }


                fullScreenAd.showFullScreenVideoAd(activity);


            } else {
                WMAdapterError adapterError = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "mTTFullScreenVideoAd is null when show");
                reportPlayError(adapterError);

            }
        } catch (Throwable fetchAdError) {
            WMAdapterError adapterError = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "TT catch error when show " + fetchAdError.getMessage());
            reportPlayError(adapterError);
        }

    }

    @Override
    public void release() {
        // Dropping the reference makes isReady false and bid reports no-ops until the next load
        // callback stores a new ad.
        if (fullScreenAd != null) {

            fullScreenAd = null;
        }

    }

    public void reportLoadError(WMAdapterError adapterError) {
        if (adapter != null) {
            adapter.callLoadFail(adapterError);
        }
    }

    private void reportPlayError(WMAdapterError adapterError) {
        if (adapter != null) {
            adapter.callVideoAdPlayError(adapterError);
        }
    }

    @Override
    public void reportWin(double price) {
        if (fullScreenAd != null) {
            fullScreenAd.win(price);
        }
    }

    @Override
    public void reportLoss(double winnerPrice, String lossReason, String adnId) {
        if (fullScreenAd != null) {
            fullScreenAd.loss(winnerPrice, lossReason, adnId);
        }
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        if (fullScreenAd != null) {
            return fullScreenAd.getMediaExtraInfo();
        }
        return null;
    }


}
