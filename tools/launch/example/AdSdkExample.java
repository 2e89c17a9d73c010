package example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapBannerAd;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.TapInterstitialAd;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.tapsdk.tapad.TapSplashAd;

import java.util.List;

import ad.loader.AdSdk;
import standin.AdApi;

/**
 * The embedded ad SDK's example, as an app would use it: starts the SDK, then loads a banner (shown at the
 * bottom), a splash, feed ads (placed in the screen), a rewarded video and an interstitial from the
 * stand-in ad server's spaces, logging each result (README: its start command).
 */
public class AdSdkExample extends Activity {
    private static final String TAG = "AdSdkExample";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout feed = new LinearLayout(this);
        feed.setOrientation(LinearLayout.VERTICAL);
        setContentView(feed);
        try {
            AdSdk.init(this, new TapAdConfig(1000), true);
        } catch (Exception e) {
            Log.e(TAG, "the SDK did not start", e);
            return;
        }
        TapAdNative ads = AdSdk.createAdNative(this);
        ads.loadBannerAd(request(AdApi.BANNER), new TapAdNative.BannerAdListener() {
            @Override
            public void onBannerAdLoad(TapBannerAd ad) {
                Log.i(TAG, "banner loaded");
                ad.show(AdSdkExample.this, 1, 0);
            }

            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "banner error " + code + " " + message);
            }
        });
        ads.loadSplashAd(request(AdApi.SPLASH), new TapAdNative.SplashAdListener() {
            @Override
            public void onSplashAdLoad(TapSplashAd ad) {
                Log.i(TAG, "splash loaded, valid until " + ad.getExpirationTimestamp());
            }

            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "splash error " + code + " " + message);
            }
        });
        ads.loadFeedAd(request(AdApi.FEED), new TapAdNative.FeedAdListener() {
            @Override
            public void onFeedAdLoad(List<TapFeedAd> loaded) {
                Log.i(TAG, "feed loaded: " + loaded.size() + " ads");
                for (TapFeedAd ad : loaded) {
                    ad.setInteractionListener(shown -> Log.i(TAG, "feed ad shown"));
                    feed.addView(ad.getAdView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
                }
            }

            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "feed error " + code + " " + message);
            }
        });
        ads.loadRewardVideoAd(request(AdApi.REWARD), new TapAdNative.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoad(TapRewardVideoAd ad) {
                Log.i(TAG, "reward video loaded");
            }

            @Override
            public void onRewardVideoCached(TapRewardVideoAd ad) {
                Log.i(TAG, "reward video cached");
            }

            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "reward video error " + code + " " + message);
            }
        });
        ads.loadInterstitialAd(request(AdApi.INTERSTITIAL), new TapAdNative.InterstitialAdListener() {
            @Override
            public void onInterstitialAdLoad(TapInterstitialAd ad) {
                Log.i(TAG, "interstitial loaded");
            }

            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "interstitial error " + code + " " + message);
            }
        });
    }

    private static AdRequest request(long spaceId) {
        AdRequest request = new AdRequest();
        request.spaceId = spaceId;
        return request;
    }
}
