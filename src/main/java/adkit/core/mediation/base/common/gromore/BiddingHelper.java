/*
 * Builds the map reported for a shown GroMore full-screen video: the network name and the ecpm of
 * the mediation's best bid.
 */
package adkit.core.mediation.base.common.gromore;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.HashMap;
import java.util.Map;

public final class BiddingHelper {
    private BiddingHelper() {
    }

    /** What TopOn reports of the shown ad: the network and its ecpm. */
    public static Map<String, Object> buildNetworkInfo(TTFullScreenVideoAd ad) {
        Map<String, Object> info = new HashMap<>();
        info.put("network", AdSdkManager.getInstance().getNetworkName());
        // The ecpm is stored exactly as getBestEcpm returns it, with no unit conversion.
        info.put("ecpm", ad.getMediationManager().getBestEcpm().getEcpm());
        return info;
    }
}
