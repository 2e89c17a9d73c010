/*
 * Presents a CSJ express ad as Windmill native ad data. getAdView connects the ad's show and click
 * events to Windmill's exposed and clicked reports, makes any dislike choice close the ad, and
 * then renders and returns CSJ's view. The title is always empty, and the description is the
 * adapter's channel id.
 */
package ads.tt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.windmill.sdk.custom.WMCustomNativeAdapter;
import com.windmill.sdk.natives.WMNativeAdData;

/**
 * A CSJ express ad as Windmill native ad data: CSJ renders the view; its dislike closes the ad.
 */
public final class ExpressAdWrapper extends WMNativeAdData {
    private final TTNativeExpressAd ad;
    private final WMCustomNativeAdapter adapter;

    public ExpressAdWrapper(TTNativeExpressAd ad, WMCustomNativeAdapter adapter) {
        this.ad = ad;
        this.adapter = adapter;
    }

    public Object getAd() {
        return ad;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getDesc() {
        return adapter.getChannelId();
    }

    @Override
    public View getAdView(Context context) {
        // The listeners are set before render, so show and click events from this render are
        // caught.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onAdShow(View view, int type) {
                exposed();
            }

            @Override
            public void onAdClicked(View view, int type) {
                clicked();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }
        });
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                closed();
            }
        });
        // Rendering starts here, so the view is built only when Windmill asks for it.
        ad.render();
        return ad.getExpressAdView();
    }
}
