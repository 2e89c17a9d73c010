/*
 * Reads an ad's price from its media extras, the same way for feed ads and full-screen video ads.
 */
package adkit.core.mediation.base.common.gromore;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.Map;

/**
 * An ad's ecpm in yuan when the mediation names no winner: the price the ad carries (cents), else 0.
 */
public final class EcpmHelper {
    private EcpmHelper() {
    }

    public static double estimateEcpm(TTFeedAd ad) {
        return fromPrice(ad.getMediaExtraInfo());
    }

    public static double estimateEcpm(TTFullScreenVideoAd ad) {
        return fromPrice(ad.getMediaExtraInfo());
    }

    private static double fromPrice(Map<String, Object> extra) {
        Object price = extra == null ? null : extra.get("price");
        // Any Number counts: a price of 1234 cents gives 12.34, while a missing, null or
        // non-numeric price gives 0.
        return price instanceof Number ? ((Number) price).doubleValue() / 100.0 : 0;
    }
}
