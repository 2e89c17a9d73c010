/*
 * Turns the render and interaction events of one express banner ad into adapter calls. A render
 * failure becomes a load failure, and show and click pass straight through. A successful render
 * stores the rendered view on the adapter and only then reports the load as successful.
 */
package ads.tt.adapter;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.BidPrice;

import java.util.Map;

/**
 * Description   : 渲染监听器
 */
public final class BannerExpressListener implements TTNativeExpressAd.ExpressAdInteractionListener {

    private final TTNativeExpressAd expressAd;
    private final BytedanceBannerAdapter adapter;


    public BannerExpressListener(BytedanceBannerAdapter adapter, TTNativeExpressAd ad) {
        this.adapter = adapter;
        this.expressAd = ad;
    }

    @Override
    public void onRenderFail(View view, String value, int enforce) {
        // The int argument becomes the error code and the string becomes its message.
        adapter.callLoadFail(new WMAdapterError(enforce, value));
    }


    @Override
    public void onAdShow(View view, int type) {
        adapter.callBannerAdShow();
    }

    @Override
    public void onAdClicked(View view, int type) {
        adapter.callBannerAdClick();
    }


    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // The view is stored first so isReady is already true when the success callbacks below
        // run.
        adapter.setAdView(view);
        // In bidding type 1 the price is read from the ad's media extra info under "price",
        // defaulting to "0", and is reported before the plain load success.
        if (adapter.getBiddingType() == 1) {
            String ecpm = "0";
            Map<String, Object> info = expressAd.getMediaExtraInfo();
            if (info != null) {
                Object price = info.get("price");
                if (price != null) {
                    ecpm = String.valueOf(price);
                }
            }
            adapter.callLoadBiddingSuccess(new BidPrice(ecpm));
        }
        adapter.callLoadSuccess();
    }
}
