package ads.tt.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.windmill.sdk.splash.IWMSplashEyeAd;
import com.windmill.sdk.splash.WMSplashEyeAdListener;

/**
 * Small click-eye window for a CSJ splash ad.
 */

public final class SplashEyeAdapter implements IWMSplashEyeAd {

    private CSJSplashAd ad;
    public WMSplashEyeAdListener adListener;
    private View view;
    private ViewGroup container;


    /**
     * The ad, view and container are kept until destroy clears the ad and view; onFinished shows the click-eye
     * view in this container.
     */
    public SplashEyeAdapter(CSJSplashAd ad, View view, ViewGroup container) {
        this.ad = ad;
        this.view = view;
        this.container = container;
    }


    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 33 dp at density 1.5 gives 49.5 + 0.5 = 50.
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void show(Context context, Rect rect, WMSplashEyeAdListener listener) {
        try {
            // The listener is stored before the callback, so getSplashEyeAdListener returns it even if onAnimationStart
            // throws.
            adListener = listener;
            if (adListener != null) {
                adListener.onAnimationStart(view);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    @Override
    public void destroy() {
        try {

            // Clearing the ad here makes getSuggestedSize return null and onFinished do nothing afterwards.
            adListener = null;
            if (view != null) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view = null;
            }
            ad = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public WMSplashEyeAdListener getSplashEyeAdListener() {
        return adListener;
    }

    @Override
    public int[] getSuggestedSize(Context context) {
        if (ad != null && context != null) {
            int[] size = ad.getSplashClickEyeSizeToDp();
            // Returns null if the ad was released, context is null, or the size has fewer than two
            // entries.
            if (size != null && size.length >= 2) {
                int[] sizePx = new int[2];
                sizePx[0] = dpToPx(context, (float) size[0]);
                sizePx[1] = dpToPx(context, (float) size[1]);
                return sizePx;
            }
        }
        return null;
    }

    @Override
    public View getSplashView() {
        return view;
    }

    @Override
    public void onFinished() {
        if (ad != null) {
            ad.showSplashClickEyeView(container);
        }
    }
}
