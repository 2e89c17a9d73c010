/*
 * Requests express draw-feed ads from the Pangle SDK and wraps each one in an ExpressAdWrapper
 * kept in the ads list. loadAd first sizes the express view from the full real screen size
 * converted to dp, then lets non-zero "ad_key_width" and "ad_key_height" entries in paramsMap
 * override either side. The SDK's callbacks fill ads and report to listener; sendWin, sendLoss and
 * getMediaExtraInfo act on the first wrapper only, until the next loadAd clears the list.
 */
package ads.tt.adapter;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.czhj.sdk.logger.SigmobLog;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.base.WMLogUtil;
import com.windmill.sdk.custom.WMCustomNativeAdapter;
import com.windmill.sdk.natives.WMNativeAdData;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TtExpressNativeAdapter extends BaseNativeAdapter {

    public WMCustomNativeAdapter adapter;
    public List<WMNativeAdData> ads = new ArrayList<>();
    public NativeAdListener listener;
    public TtExpressNativeAdapter(WMCustomNativeAdapter windmillNativeAdAdapter, NativeAdListener listener) {
        this.adapter = windmillNativeAdAdapter;
        this.listener = listener;
    }

    /**
     * px转dp
     *
     * @param context
     * @param density
     * @return
     */
    private static int pxToDp(Context context, float density) {
        float scale = context.getResources().getDisplayMetrics().density;
        // A zero or negative density falls back to 1.0, so the pixel value passes through
        // unchanged instead of being divided by zero.
        if (scale <= 0) {
            scale = 1.0f;
        }
        // Adding 0.5 before the int cast rounds to nearest; for example 1080 px at density 2.75
        // gives 392.7 + 0.5 = 393.2, so 393 dp.
        return (int) (density / scale + 0.5f);
    }

    /**
     * 获取屏幕的Display
     *
     * @param context
     * @return
     */
    private static DisplayMetrics getRealDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService("window");
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();

        // From API level 17 getRealMetrics is called directly; below that it is looked up by
        // reflection, and if the lookup or call fails the error is only logged.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(dm); //包括navigation bar的屏幕尺寸（单位：px）, density, densityDpi
        } else {
            try {
                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, dm);
            } catch (Exception e) {
                SigmobLog.e(e.getMessage());
            }
        }
        // After a failed reflective call dm keeps the zero defaults of a new DisplayMetrics, so
        // loadAd would then start from zero sizes.
        return dm;
    }

    @Override
    public void loadAd(Context context, final String codeId, Map<String, Object> paramsMap, Map<String, Object> adapterConfigMap) {
        try {
            ads.clear();
            TTAdNative ttAdNative = PangleAdapterProxy.getAdNative();
            // Both sides start as the real screen size in pixels, converted by pxToDp; for a 1080
            // by 2340 screen at density 3.0 that is 360 by 780.
            int width = getRealDisplayMetrics(context).widthPixels;
            int height = getRealDisplayMetrics(context).heightPixels;
            float expressViewWidth = pxToDp(context, width);
            float expressViewHeight = pxToDp(context, height);
            try {
                if (paramsMap != null) {
                    Object expressWidth = paramsMap.get("ad_key_width");
                    if (expressWidth != null) {
                        // An Integer 0 keeps the screen-derived size. Any non-Integer value throws
                        // ClassCastException at this cast; the catch below only logs it, so a bad
                        // width also leaves the height unread, while a bad height keeps an already
                        // applied width.
                        if ((int) expressWidth != 0)
                            expressViewWidth = Float.parseFloat(String.valueOf(expressWidth));
                    }
                    Object expressHeight = paramsMap.get("ad_key_height");
                    if (expressHeight != null) {
                        if ((int) expressHeight != 0)
                            expressViewHeight = Float.parseFloat(String.valueOf(expressHeight));
                    }
                }
            } catch (Exception e) {
                WMLogUtil.d(WMLogUtil.TAG,"expressViewWidth:"+e.getMessage());
            }
            WMLogUtil.d(WMLogUtil.TAG,expressViewWidth+"-----expressViewWidth--------expressViewHeight-------:"+expressViewHeight);
            AdSlot.Builder builder = new AdSlot.Builder().setCodeId(codeId).setExpressViewAcceptedSize(expressViewWidth, expressViewHeight);
            // A bidding type of 1 requests exactly one ad; any other value uses the adapter's
            // configured count.
            if (adapter.getBiddingType() == 1) {
                builder.setAdCount(1);
            } else {
                builder.setAdCount(adapter.getAdCount());
            }
            ttAdNative.loadExpressDrawFeedAd(builder.build(), new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    WMLogUtil.d(WMLogUtil.TAG,"-----------onError---------:"+i+":"+s);
                    if (listener != null) {
                        WMAdapterError error = new WMAdapterError(i, PangleAdapterProxy.parseErrorCode(s), s + " codeId " + codeId);
                        listener.onAdLoadFailed(error);
                    }
                }

                // The parameter ads shadows the field, so the field is reached as
                // TtExpressNativeAdapter.this.ads; a plain ads here means the SDK's list.
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads != null && !ads.isEmpty()) {
                        WMLogUtil.d(WMLogUtil.TAG,"-----------onNativeExpressAdLoad---------"+ads.size());

                        Object costPrice = null;
                        for(int i = 0;i < ads.size();i++){
                            TTNativeExpressAd ttNativeExpressAd = ads.get(i);
                            ExpressAdWrapper proxy = new ExpressAdWrapper(ttNativeExpressAd, adapter);
                            TtExpressNativeAdapter.this.ads.add(proxy);

                            // The first non-null "price" among the returned ads becomes costPrice;
                            // it stays null if none of them carries one.
                            if(costPrice == null){
                                Map<String,Object> stringObjectMap = ttNativeExpressAd.getMediaExtraInfo();
                                if(stringObjectMap!=null) {
                                    costPrice = stringObjectMap.get("price");
                                }
                            }

                        }
                        if (listener != null) {
                            // The field list itself is handed over, so a later loadAd clears what
                            // the listener received.
                            listener.onAdLoaded(TtExpressNativeAdapter.this.ads,costPrice);
                        }
                    } else {
                        if (listener != null) {
                            WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0 " + codeId);
                            listener.onAdLoadFailed(error);
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            // Catches failures thrown synchronously, for example while reading display metrics or
            // sending the request; getMessage() may return null.
            if (listener != null) {
                WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage());
                listener.onAdLoadFailed(error);
            }
        }
    }

    @Override
    public void sendLoss(double lossPrice, String loss_reason,  String adnId) {
        if(ads != null && ads.size() > 0){
            // Bidding results go to the first ad only; the cast expects each entry to be an
            // ExpressAdWrapper, which is all loadAd adds.
            TTNativeExpressAd ttNativeExpressAd = (TTNativeExpressAd) ((ExpressAdWrapper) ads.get(0)).getAd();
            if(ttNativeExpressAd!=null) {
                ttNativeExpressAd.loss(lossPrice,loss_reason,adnId);
            }
        }
    }

    @Override
    public List<WMNativeAdData> getAds() {
        return ads;
    }

    @Override
    public boolean hasAds() {
        return ads.size() > 0;
    }

    @Override
    public void sendWin(double winPrice) {
        if(ads != null && ads.size() > 0){
            // Mirrors sendLoss: nothing is reported if the list is empty or the wrapped ad is
            // null.
            TTNativeExpressAd ttNativeExpressAd = (TTNativeExpressAd) ((ExpressAdWrapper) ads.get(0)).getAd();
            if(ttNativeExpressAd!=null) {
                ttNativeExpressAd.win(winPrice);
            }
        }
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        if(ads != null && ads.size() > 0){
            // Returns null when there are no ads or the first wrapper holds no ad.
            TTNativeExpressAd ttNativeExpressAd = (TTNativeExpressAd) ((ExpressAdWrapper) ads.get(0)).getAd();
            if(ttNativeExpressAd!=null) {
                return ttNativeExpressAd.getMediaExtraInfo();
            }
        }
        return null;
    }

}
