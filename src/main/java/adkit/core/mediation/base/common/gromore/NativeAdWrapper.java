/*
 * Holds a self-render GroMore feed ad together with the width and height to draw it at, for the
 * host's own rendering through TopOn.
 */
package adkit.core.mediation.base.common.gromore;

import android.content.Context;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;

/**
 * A self-render GroMore feed ad as a TopOn native ad; the host draws it.
 */
public class NativeAdWrapper extends CustomNativeAd {
    public final TTFeedAd ad;
    public final int width;
    public final int height;

    public NativeAdWrapper(Context context, TTFeedAd ad, int width, int height, Object nativeOptions) {
        this.ad = ad;
        this.width = width;
        this.height = height;
    }
}
