/*
 * Forwards each AdListenerRegistry event for a shown cached reward ad to the interaction listener
 * of its CachedRewardAdWrapper, fetching that listener again for every event. Each method drops
 * the event when the listener is null, which happens after dispose or before one is set.
 * onRewardVerify passes its five arguments through unchanged.
 */
package ad.loader;

import ad.download.AdListenerRegistry;

public class CachedRewardCallbackProxy implements AdListenerRegistry.AdListener {
    /**
     * While this proxy is reachable its wrapper is too, since the reference is strong and final.
     */
    public final CachedRewardAdWrapper wrapper;

    public CachedRewardCallbackProxy(CachedRewardAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onAdShow() {
        // The null check makes an event that arrives after dispose a no-op instead of reaching a
        // listener that was cleared.
        if (wrapper.getInteractionListener() != null) {
            wrapper.getInteractionListener().onAdShow();
        }
    }

    @Override
    public void onAdClick() {
        if (wrapper.getInteractionListener() != null) {
            wrapper.getInteractionListener().onAdClick();
        }
    }

    @Override
    public void onAdClose() {
        // Close is forwarded like any other event and does not dispose the wrapper or unregister
        // this proxy.
        if (wrapper.getInteractionListener() != null) {
            wrapper.getInteractionListener().onAdClose();
        }
    }

    @Override
    public void onVideoComplete() {
        if (wrapper.getInteractionListener() != null) {
            wrapper.getInteractionListener().onVideoComplete();
        }
    }

    @Override
    public void onVideoError() {
        if (wrapper.getInteractionListener() != null) {
            wrapper.getInteractionListener().onVideoError();
        }
    }

    @Override
    public void onRewardVerify(
        boolean rewardVerify,
        int rewardAmount,
        String rewardName,
        int errorCode,
        String errorMsg
    ) {
        if (wrapper.getInteractionListener() != null) {
            wrapper.getInteractionListener().onRewardVerify(
                rewardVerify,
                rewardAmount,
                rewardName,
                errorCode,
                errorMsg
            );
        }
    }

    @Override
    public void onSkippedVideo() {
        if (wrapper.getInteractionListener() != null) {
            wrapper.getInteractionListener().onSkippedVideo();
        }
    }
}
