/*
 * Wraps an interstitial AdInfo as the TapInterstitialAd that InterstitialLoadConsumer hands to the
 * app. show picks a presentation by material type: type 2 launches a stub activity through
 * NativeAdLoader, type 1 builds a popup whose handle is kept for dispose, and any other type does
 * nothing. Failures while building the popup reach the load listener as error callbacks instead of
 * propagating. dispose dismisses the popup only when the experiment switch reads 1, and bid win or
 * loss goes to NativeAdLoader as an interstitial result.
 */
package ad.loader;

import android.app.Activity;

import com.tapsdk.tapad.TapInterstitialAd;
import com.tapsdk.tapad.constants.ErrorCodeEnum;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.popup.core.Popup;

import java.util.Map;

import ad.download.AdType;
import app.ad.manager2.AdExperiment;
import ad.sdk.core.exception.OrientationException;
import ad.sdk.core.exception.SdkException;
import ad.sdk.core.widget.popup.AdPopupView;

public class InterstitialAdWrapper implements TapInterstitialAd {
    public final InterstitialLoadConsumer consumer;
    public final AdInfo info;

    /**
     * Null until show builds a type-1 popup, and stays null if building it throws.
     */
    public Popup<AdPopupView> popup;

    /**
     * Handed to NativeAdLoader during show, so it must be set before show; a later set changes
     * only this field, not the listener already passed on.
     */
    public InterstitialAdInteractionListener interactionListener;


    public InterstitialAdWrapper(InterstitialLoadConsumer consumer, AdInfo info) {
        this.consumer = consumer;
        this.info = info;
        this.popup = null;
    }

    @Override
    public void setInteractionListener(InterstitialAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void show(Activity activity) {
        if (info.materialInfo.materialType == 2) {
            NativeAdLoader.launchStubActivity(
                consumer.loader,
                activity,
                info,
                consumer.request,
                interactionListener
            );
        } else if (info.materialInfo.materialType == 1) {
            try {
                popup = NativeAdLoader.createPopupOf(
                    consumer.loader,
                    activity,
                    info,
                    consumer.request,
                    interactionListener
                );
            } catch (Exception exception) {
                // Errors map by type: an OrientationException becomes the common orientation code
                // and description, an SdkException keeps its own code and message, and anything
                // else uses the unknown-error code with the exception's message, which may be
                // null.
                if (exception instanceof OrientationException) {
                    consumer.listener.onError(
                        ErrorCodeEnum.COMMON_ORIENTATION_ERROR.getCode(),
                        ErrorCodeEnum.COMMON_ORIENTATION_ERROR.getDesc()
                    );
                } else if (exception instanceof SdkException) {
                    SdkException ee = (SdkException) exception;
                    consumer.listener.onError(ee.errorCode, ee.errorMessage);
                } else {
                    consumer.listener.onError(
                        ErrorCodeEnum.COMMON_UNKOWN_ERROR.getCode(),
                        exception.getMessage()
                    );
                }
            }
        }
    }

    @Override
    public void dispose() {
        // The switch defaults to -1 when no experiment value exists, so unless it is 1 the popup
        // stays up after dispose.
        int switchOn = AdExperiment
            .getInstance()
            .get("interstitial_dismiss_enable_switch", Integer.class, -1);
        // Stub-activity ads never set popup, so for them dispose does nothing.
        if (popup != null && switchOn == 1) {
            popup.dismiss();
        }
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return info.mediaExtraInfoMap;
    }

    @Override
    public void sendWinNotification(Map<String, Object> bidInfo) {
        NativeAdLoader.reportBidResultOf(consumer.loader, AdType.InterstitialAd, true, info, bidInfo);
    }

    @Override
    public void sendLossNotification(Map<String, Object> bidInfo) {
        NativeAdLoader.reportBidResultOf(consumer.loader, AdType.InterstitialAd, false, info, bidInfo);
    }
}
