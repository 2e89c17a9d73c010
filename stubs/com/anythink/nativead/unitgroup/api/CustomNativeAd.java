// Stand-in for the TopOn (AnyThink) ad SDK: the custom network plug-in API (see core.api.StandInAdService).
package com.anythink.nativead.unitgroup.api;

import android.view.View;
import com.anythink.core.api.BaseAd;

/** A custom network's native ad: it tells the host its events through the notify methods. */
public class CustomNativeAd extends BaseAd {
    /** The host's side of the ad's events. */
    public interface EventListener {
        void onImpressed();

        void onClicked();

        void onDislike();

        void onVideoStart();

        void onVideoEnd();

        void onVideoFail(String code, String msg);
    }

    private EventListener listener;

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /** An express ad draws its own view (getAdMediaView); another is drawn by the host. */
    public boolean isNativeExpress() {
        return false;
    }

    public View getAdMediaView(Object... objects) {
        return null;
    }

    public void notifyAdImpression() {
        if (listener != null) listener.onImpressed();
    }

    public void notifyAdClicked() {
        if (listener != null) listener.onClicked();
    }

    public void notifyAdDislikeClick() {
        if (listener != null) listener.onDislike();
    }

    public void notifyAdVideoStart() {
        if (listener != null) listener.onVideoStart();
    }

    public void notifyAdVideoEnd() {
        if (listener != null) listener.onVideoEnd();
    }

    public void notifyAdVideoVideoPlayFail(String code, String msg) {
        if (listener != null) listener.onVideoFail(code, msg);
    }
}
