// Stand-in for the Windmill (ToBid / Sigmob) ad SDK: it hosts custom networks, creating their proxy and format
// adapters by class name and driving them (see custom.WMCustomNetworkHost).
package com.windmill.sdk.natives;

import android.content.Context;
import android.view.View;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAdService;

/** A native ad as Windmill hands it to the app: what the views show, the ad's view, and its events. */
public abstract class WMNativeAdData {
    /** What the app hears of a shown native ad. */
    public interface NativeADEventListener {
        void onADExposed();

        void onADClicked();

        void onADClosed();
    }

    private NativeADEventListener eventListener;

    public abstract String getTitle();

    public abstract String getDesc();

    public void setInteractionListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    /** The ad's view for the app to add; exposed once attached. By default the title drawn as the plain ad. */
    public View getAdView(Context context) {
        View view = StandInAdService.adView(context, new ATAdInfo(getTitle(), "Native", 0), this::clicked, this::closed);
        exposeWhenAttached(view);
        return view;
    }

    protected void exposeWhenAttached(View view) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                exposed();
            }

            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    protected void exposed() {
        if (eventListener != null) eventListener.onADExposed();
    }

    protected void clicked() {
        if (eventListener != null) eventListener.onADClicked();
    }

    protected void closed() {
        if (eventListener != null) eventListener.onADClosed();
    }
}
