/*
 * Acts as the RxJava success consumer for an interstitial load, wrapping each emitted AdInfo in an
 * InterstitialAdWrapper and passing it to onInterstitialAdLoad.
 */
package ad.loader;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.model.entities.AdInfo;

import io.reactivex.functions.Consumer;

public class InterstitialLoadConsumer implements Consumer<AdInfo> {

    public final NativeAdLoader loader;

    public final TapAdNative.InterstitialAdListener listener;

    public final AdRequest request;

    public InterstitialLoadConsumer(
        NativeAdLoader loader,
        TapAdNative.InterstitialAdListener listener,
        AdRequest request
    ) {
        this.loader = loader;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void accept(AdInfo adInfo) throws Exception {
        // With a null listener the loaded ad is dropped and no wrapper is built.
        if (listener != null) {
            listener.onInterstitialAdLoad(new InterstitialAdWrapper(this, adInfo));
        }
    }
}
