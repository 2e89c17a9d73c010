/*
 * Renders each held GroMore feed ad in order, pairing every view with its ad, and hands the
 * listener either the whole list or one failure. render runs synchronously on the calling thread
 * and calls the listener before it returns.
 */
package adkit.core.mediation.base.common.gromore;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders express feed ads; one that renders no view fails the batch.
 */
public class FeedAdRenderer {
    private final List<? extends TTFeedAd> ads;

    public FeedAdRenderer(List<? extends TTFeedAd> ads) {
        this.ads = ads;
    }

    public void render(RenderListener listener) {
        List<RenderedAd> rendered = new ArrayList<>();
        for (TTFeedAd ad : ads) {
            View view = ad.render();
            // The first ad that yields no view stops the loop: views already rendered are dropped,
            // and onRenderSuccess is never called for this batch.
            if (view == null) {
                listener.onRenderFail("Gromore: express ad rendered no view", -1);
                return;
            }
            rendered.add(new RenderedAd(ad, view, null));
        }
        // An empty ad list still succeeds, with an empty list.
        listener.onRenderSuccess(rendered);
    }

    public interface RenderListener {
        void onRenderSuccess(List<RenderedAd> renderedList);

        void onRenderFail(String msg, int code);
    }

    public static class RenderedAd {
        public final TTFeedAd ad;
        public final View adView;
        /**
         * Always null when the object is built by render.
         */
        public final Object renderData;

        RenderedAd(TTFeedAd ad, View adView, Object renderData) {
            this.ad = ad;
            this.adView = adView;
            this.renderData = renderData;
        }
    }
}
