/*
 * Adapts a TTFeedAd to WMNativeAdData. The title comes from the ad and the description is the
 * adapter's channel id. getAdView renders the ad and forwards its show and click events as
 * exposure and click reports.
 */
package ads.tt.adapter;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.windmill.sdk.custom.WMCustomNativeAdapter;
import com.windmill.sdk.natives.WMNativeAdData;

/**
 * A CSJ feed or draw-feed ad as Windmill native ad data. An express ad shows the view CSJ renders;
 * another is drawn from its title.
 */
public final class TtFeedAdData extends WMNativeAdData {
    private final TTFeedAd ttFeedAd;
    private final WMCustomNativeAdapter adapter;

    public TtFeedAdData(TTFeedAd ttFeedAd, WMCustomNativeAdapter adapter) {
        this.ttFeedAd = ttFeedAd;
        this.adapter = adapter;
    }

    public TTFeedAd getTtFeedAd() {
        return ttFeedAd;
    }

    @Override
    public String getTitle() {
        return ttFeedAd.getTitle();
    }

    @Override
    public String getDesc() {
        return adapter.getChannelId();
    }

    @Override
    public View getAdView(Context context) {
        // The listener is set on every call, before render, so the rendered view's show and click
        // events reach exposed() and clicked().
        ttFeedAd.setExpressInteractionListener(new TTFeedAd.ExpressAdInteractionListener() {
            @Override
            public void onAdShow() {
                exposed();
            }

            @Override
            public void onAdClicked() {
                clicked();
            }
        });
        View view = ttFeedAd.render();
        // When render gives no view, the base class's view is returned instead.
        return view != null ? view : super.getAdView(context);
    }
}
