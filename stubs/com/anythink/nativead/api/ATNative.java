// Stand-in for the TopOn (AnyThink) ad SDK: a plain ad service (see core.api.StandInAdService).
package com.anythink.nativead.api;

import android.content.Context;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAdService;
import java.util.Collections;
import java.util.List;

public class ATNative {
    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void makeAdRequest() {
        if (StandInAdService.isCustom(placementId)) {
            StandInAdService.loadCustom(context, placementId, "Native", null, new StandInAdService.CustomCallback() {
                @Override
                public void loaded(StandInAdService.Loaded loaded) {
                    if (listener != null) listener.onNativeAdLoaded();
                }

                @Override
                public void failed(AdError error) {
                    if (listener != null) listener.onNativeAdLoadFail(error);
                }
            });
            return;
        }
        // Unlike the real SDK, which requests ads from the networks set up for the placement, this
        // stub fills only placements held in StandInAdService, with an ecpm derived from the
        // placement id's hash.
        StandInAdService.load(placementId, "Native", null, new StandInAdService.LoadCallback() {
            @Override
            public void filled(ATAdInfo info) {
                if (listener != null) listener.onNativeAdLoaded();
            }

            @Override
            public void failed(AdError error) {
                if (listener != null) listener.onNativeAdLoadFail(error);
            }
        });
    }

    /** The cached ads of the placement (one at most). */
    public List<ATAdInfo> checkValidAdCaches() {
        StandInAdService.Loaded loaded = StandInAdService.loaded(placementId);
        ATAdInfo info = loaded != null ? loaded.info : StandInAdService.peek(placementId);
        return info == null ? Collections.emptyList() : Collections.singletonList(info);
    }

    /** The loaded ad, taken from the cache; null when none is loaded. */
    public NativeAd getNativeAd() {
        StandInAdService.Loaded loaded = StandInAdService.takeLoaded(placementId);
        if (loaded != null) {
            return new NativeAd(loaded.info, loaded);
        }
        ATAdInfo info = StandInAdService.take(placementId);
        return info == null ? null : new NativeAd(info, null);
    }
}
