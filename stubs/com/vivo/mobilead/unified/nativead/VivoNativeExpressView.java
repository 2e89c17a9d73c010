// Stand-in for the vivo ads SDK: a plain ad service holding position ids with their prices (cents); loads of a
// held position fill with a plain ad, an unknown position fails; shows call the listeners.
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAdService;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * An express native ad's view: shown once attached (its video starts), clicked through the ad, closed
 * (dislike) through its close button; its video completes after 5 s.
 */
public class VivoNativeExpressView extends FrameLayout {
    private final int price;
    private MediaListener mediaListener;
    private int winPrice = -1;
    private final Runnable complete = () -> { if (mediaListener != null) mediaListener.onVideoCompletion(); };

    VivoNativeExpressView(Context context, String positionId, int price, UnifiedVivoNativeExpressAdListener listener) {
        super(context);
        this.price = price;
        addView(StandInAdService.adView(context, new ATAdInfo(positionId, "vivo", price / 100.0),
                () -> listener.onAdClick(this), () -> listener.onAdClose(this)));
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow(VivoNativeExpressView.this);
                if (mediaListener != null) mediaListener.onVideoStart();
                postDelayed(complete, 5_000);
            }

            public void onViewDetachedFromWindow(View v) {
                removeCallbacks(complete);
            }
        });
    }

    public void setMediaListener(MediaListener listener) {
        this.mediaListener = listener;
    }

    public int getPrice() {
        return price;
    }

    public String getPriceLevel() {
        return price > 0 ? "" : null;
    }

    public void sendWinNotification(int winPrice) {
        this.winPrice = winPrice;
    }

    public int getWinPrice() {
        return winPrice;
    }

    public void destroy() {
        removeAllViews();
    }
}
