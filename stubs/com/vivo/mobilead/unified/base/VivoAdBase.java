// Stand-in for the vivo ads SDK: a plain ad service holding position ids with their prices (cents); loads of a
// held position fill with a plain ad, an unknown position fails; shows call the listeners.
package com.vivo.mobilead.unified.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAdService;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/** What the vivo ad kinds share: loading a held position with its price, the win notice, a full-screen show. */
public abstract class VivoAdBase {
    public static final long VIDEO_MS = 5_000;
    protected final Handler main = new Handler(Looper.getMainLooper());
    protected final String positionId;
    protected MediaListener mediaListener;
    private int price = -1;
    private int winPrice = -1;

    protected VivoAdBase(AdParams params) {
        this.positionId = params.getPositionId();
    }

    public void setMediaListener(MediaListener listener) {
        this.mediaListener = listener;
    }

    /** Loads on the main thread: ready with the position's price, or failed for an unknown position. */
    protected void load(Runnable ready, java.util.function.Consumer<VivoAdError> failed) {
        main.post(() -> {
            Integer held = VivoAdManager.getInstance().price(positionId);
            if (held == null) {
                failed.accept(new VivoAdError(402111, "position not held: " + positionId));
            } else {
                price = held;
                ready.run();
            }
        });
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

    /** The price the last win notice named; -1 before one. */
    public int getWinPrice() {
        return winPrice;
    }

    /** Shows the plain ad full screen; with video, its video completes after VIDEO_MS. */
    protected void showFullScreen(Activity activity, boolean video, Runnable onShow, Runnable onClick, Runnable onClose,
                                  Runnable onComplete) {
        Runnable complete = () -> {
            if (mediaListener != null) mediaListener.onVideoCompletion();
            onComplete.run();
        };
        Dialog[] shown = new Dialog[1];
        shown[0] = StandInAdService.fullScreen(activity, StandInAdService.adView(activity,
                new ATAdInfo(positionId, "vivo", price / 100.0), onClick, () -> {
                    main.removeCallbacks(complete);
                    shown[0].dismiss();
                    onClose.run();
                }));
        onShow.run();
        if (video) {
            if (mediaListener != null) mediaListener.onVideoStart();
            main.postDelayed(complete, VIDEO_MS);
        }
    }
}
