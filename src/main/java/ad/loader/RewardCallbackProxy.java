/*
 * Relays AdListenerRegistry events for a shown reward ad to the interaction listener of its
 * RewardAdWrapper, looking the listener up anew for each event. Each callback is skipped while
 * that listener is null, as before it is set or after dispose. onRewardVerify forwards its
 * verification flag, amount, name, error code and message as received.
 */
package ad.loader;

import ad.download.AdListenerRegistry;

public class RewardCallbackProxy implements AdListenerRegistry.AdListener {
    /**
     * Keeps the wrapper reachable for as long as this proxy is.
     */
    public final RewardAdWrapper wrapper;

    public RewardCallbackProxy(RewardAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onAdShow() {
        // Guarding on null turns events that arrive after dispose into no-ops instead of failures.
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
        // Forwarding close leaves the registry entry in place; only the wrapper's dispose removes
        // it.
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
