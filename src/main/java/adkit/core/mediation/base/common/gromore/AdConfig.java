/*
 * Collects a GroMore request's settings in public fields. The constructor derives default sizes
 * from the screen width and reads the style and mute flags from the server extras. parseLocalExtra
 * then overrides the sizes and adds user data from the app's extras. Call it after construction,
 * since it overwrites the screen-based sizes.
 */
package adkit.core.mediation.base.common.gromore;

import android.content.Context;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATInitMediation;

import java.util.Map;

/**
 * A GroMore request's settings: from the TopOn placement (server extras) and the app's local extras.
 */
public class AdConfig {
    /**
     * Number of ads per request; stays 1 unless a caller changes it.
     */
    public int adCount = 1;
    public int imageWidth;
    public int imageHeight;
    public int muteType;
    public String userId;
    public String userData;
    /** "2" asks for draw (full-screen feed) ads. */
    public String adStyle;
    public int nativeWidth;
    public int nativeHeight;
    public Object nativeOptions;
    /** GroMore's ecpm is in cents; the adapters report it in yuan. */
    public ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.RMB;

    public AdConfig(Context context, Map<String, Object> serverExtras) {
        imageWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Height is 9/16 of the width; for example, a 1080 px screen gives 1080*9/16 = 607 after
        // integer division.
        imageHeight = imageWidth * 9 / 16;
        nativeWidth = imageWidth;
        nativeHeight = imageHeight;
        adStyle = ATInitMediation.getStringFromMap(serverExtras, "ad_style");
        // Only the exact string "1" gives 1; a missing or any other value leaves 0.
        muteType = "1".equals(ATInitMediation.getStringFromMap(serverExtras, "mute_type")) ? 1 : 0;
    }

    /** The app's size (key_width, key_height), user (user_id, user_custom_data) and native options. */
    public void parseLocalExtra(Map<String, Object> localExtras) {
        if (localExtras == null) {
            return;
        }
        Object width = localExtras.get("key_width");
        Object height = localExtras.get("key_height");
        // Only a positive Integer replaces the screen-based size; a Long, a String or 0 leaves it
        // as it is. Width and height are checked separately, so giving only key_width keeps the
        // height derived from the screen.
        if (width instanceof Integer && (Integer) width > 0) {
            nativeWidth = imageWidth = (Integer) width;
        }
        if (height instanceof Integer && (Integer) height > 0) {
            nativeHeight = imageHeight = (Integer) height;
        }
        userId = ATInitMediation.getStringFromMap(localExtras, "user_id");
        userData = ATInitMediation.getStringFromMap(localExtras, "user_custom_data");
        nativeOptions = localExtras.get("native_options");
    }
}
