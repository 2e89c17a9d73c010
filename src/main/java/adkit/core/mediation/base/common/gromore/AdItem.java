/*
 * Adapts an express GroMore feed ad to TopOn's CustomNativeAd. It holds the view GroMore has
 * already rendered and forwards the ad's show and click events to TopOn's impression and click
 * notifications.
 */
package adkit.core.mediation.base.common.gromore;

import android.view.View;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;

/**
 * An express GroMore feed ad as a TopOn native ad: its rendered view, whose impression and click it reports.
 */
public class AdItem extends CustomNativeAd {
    public final TTFeedAd ad;
    private final View adView;

    public AdItem(TTFeedAd ad, View adView, Object renderData) {
        this.ad = ad;
        this.adView = adView;
        // The listener is set in the constructor, so events are forwarded from the moment the item
        // exists.
        ad.setExpressInteractionListener(new TTFeedAd.ExpressAdInteractionListener() {
            @Override
            public void onAdShow() {
                notifyAdImpression();
            }

            @Override
            public void onAdClicked() {
                notifyAdClicked();
            }
        });
    }

    @Override
    public boolean isNativeExpress() {
        // Marks the ad as express: its view comes from GroMore already rendered and is returned by
        // getAdMediaView.
        return true;
    }

    @Override
    public View getAdMediaView(Object... objects) {
        return adView;
    }
}
