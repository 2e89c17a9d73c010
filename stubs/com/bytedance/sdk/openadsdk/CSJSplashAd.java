// Stand-in for the CSJ (Pangle) ad SDK with GroMore mediation: a plain ad service holding code ids; loads of a
// held code id fill with a plain ad carrying its price, an unknown code id fails; shows call the interaction
// listeners.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A splash ad's click-eye: a small view of the splash that stays on the app's screen. */
public class CSJSplashAd {
    private final Context context;

    public CSJSplashAd(Context context) {
        this.context = context;
    }

    /** The eye's size in dp. */
    public int[] getSplashClickEyeSizeToDp() {
        // Here this is a fixed size, whereas the real SDK gives the eye size the loaded splash ad
        // reports.
        return new int[] {100, 178};
    }

    public void showSplashClickEyeView(ViewGroup container) {
        TextView eye = new TextView(context);
        eye.setText("广告");
        eye.setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
        float density = context.getResources().getDisplayMetrics().density;
        int[] size = getSplashClickEyeSizeToDp();
        container.addView(eye, new ViewGroup.LayoutParams((int) (size[0] * density), (int) (size[1] * density)));
    }
}
