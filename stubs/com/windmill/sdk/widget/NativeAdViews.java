// Stand-in for the Windmill (ToBid / Sigmob) ad SDK: it hosts custom networks, creating their proxy and format
// adapters by class name and driving them (see custom.WMCustomNetworkHost).
package com.windmill.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAdService;
import com.windmill.sdk.natives.WMNativeAdData;

final class NativeAdViews {
    private NativeAdViews() {
    }

    /** The ad's title and text as the plain ad view: its click and its close button report. */
    static View of(Context context, WMNativeAdData data, ViewInteractionListener listener, Runnable close) {
        View view = StandInAdService.adView(context, new ATAdInfo(data.getTitle() + " " + data.getDesc(), "Native", 0),
                listener::onClick, close);
        view.setBackgroundColor(Color.rgb(0x80, 0xCB, 0xC4));
        return view;
    }
}
