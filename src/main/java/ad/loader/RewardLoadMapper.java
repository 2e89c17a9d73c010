/*
 * Its apply returns an ObservableSource per AdInfo, so it fits where RxJava expects one per item.
 * It tells the listener that the ad has loaded, wrapping the AdInfo in a RewardAdWrapper tied to
 * this mapper, and then re-emits that same AdInfo unchanged.
 */
package ad.loader;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.model.entities.AdInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

// 收到广告请求后的响应，将加载成功的回调与AdInfo组合发送下去
public class RewardLoadMapper implements Function<AdInfo, ObservableSource<? extends AdInfo>> {

    /**
     * Read by RewardAdWrapper for bid reports, while request goes into the stub activity's Bundle.
     */
    public final NativeAdLoader loader;
    public final TapAdNative.RewardVideoAdListener listener;
    public final AdRequest request;

    public RewardLoadMapper(
        NativeAdLoader loader,
        TapAdNative.RewardVideoAdListener listener,
        AdRequest request
    ) {
        this.loader = loader;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public ObservableSource<? extends AdInfo> apply(AdInfo adInfo) throws Exception {
        // The load callback fires before the item moves on, and the AdInfo is re-emitted even when
        // the listener is null.
        if (listener != null) {
            listener.onRewardVideoAdLoad(new RewardAdWrapper(this, adInfo));
        }

        return Observable.just(adInfo);
    }
}
