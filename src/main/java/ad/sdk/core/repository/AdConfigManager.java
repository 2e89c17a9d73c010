/*
 * Reads the SDK's settings from the JSON object that AdConfigLoader holds, through one shared
 * instance. Nothing is cached here: every getter reads the object again, so a reloaded object
 * shows up on the next call. A missing key falls back to an empty string or to zero.
 */
package ad.sdk.core.repository;

import com.tapsdk.tapad.model.entities.AdConfiguration;

import org.json.JSONObject;

import app.ad.manager2.AdConfigLoader;

/** The SDK's settings, from its section of assets/ads.json (loaded by {@link AdConfigLoader} at the SDK's start). */
public class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    /** The interstitial's background picture; "" for none. */
    public String getBackgroundUrl() {
        return AdConfigLoader.getAdConfig().optString("background_url", "");
    }

    /** The splash's load timeout in ms; 0 when not set. */
    public long getSplashTimeout() {
        return AdConfigLoader.getAdConfig().optLong("splash_timeout", 0);
    }

    /** The 16-byte key that encrypts the price in a win notice. */
    public String getPriceKey() {
        return AdConfigLoader.getAdConfig().optString("price_key", "");
    }

    public AdConfiguration getAdConfiguration() {
        JSONObject config = AdConfigLoader.getAdConfig();
        AdConfiguration configuration = new AdConfiguration();
        // Only the lose-notice template is filled in, and a missing key gives an empty template;
        // every other AdConfiguration field keeps its default.
        configuration.loseNoticeTemplate = config.optString("lose_notice_template", "");
        return configuration;
    }
}
