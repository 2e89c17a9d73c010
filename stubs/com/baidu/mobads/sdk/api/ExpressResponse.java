// Stand-in for the Baidu (百青藤) ad SDK: a plain ad service holding placement ids; once initialised, loads of a
// held placement fill with a plain ad carrying its ECPM (unless under the bid floor), others find no ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAdService;

/** A template ad: render() draws it; shown once attached; its close button hides it. */
public class ExpressResponse extends NativeResponse {
    private final Context context;
    private ExpressInteractionListener listener;
    private View view;

    ExpressResponse(Context context, String id, int ecpmCents) {
        super(id, ecpmCents);
        this.context = context;
    }

    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String reason, int code);

        void onAdRenderSuccess(View view, float width, float height);

        void onAdUnionClick();
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Rendering always succeeds here, at a fixed 600 by 400, where the Baidu SDK reports the
     * template's real size or calls onAdRenderFail.
     */
    public void render() {
        view = StandInAdService.adView(context, new ATAdInfo(getTitle(), "Native", Double.parseDouble(getECPMLevel()) / 100),
                () -> { if (listener != null) listener.onAdClick(); },
                () -> view.setVisibility(View.GONE));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onAdExposed();
            }

            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (listener != null) listener.onAdRenderSuccess(view, 600, 400);
    }

    public View getExpressAdView() {
        return view;
    }
}
