/*
 * Acts as the RxJava consumer for a reward ad that has finished caching, wrapping each AdInfo in a
 * CachedRewardAdWrapper and reporting it through onRewardVideoCached.
 */
package ad.loader;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.model.entities.AdInfo;

import io.reactivex.functions.Consumer;

public class RewardCacheConsumer implements Consumer<AdInfo> {

    public final NativeAdLoader loader;

    public final TapAdNative.RewardVideoAdListener listener;

    /**
     * Read by each wrapper when it builds the Bundle for the stub activity.
     */
    public final AdRequest request;

    public RewardCacheConsumer(
        NativeAdLoader loader,
        TapAdNative.RewardVideoAdListener listener,
        AdRequest request
    ) {
        this.loader = loader;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void accept(AdInfo adInfo) throws Exception {
        // A null listener means no wrapper is built and the cached ad goes unreported.
        if (listener != null) {
            listener.onRewardVideoCached(new CachedRewardAdWrapper(this, adInfo));
        }
    }
}
