// Stand-in for the TopOn (AnyThink) ad SDK: a plain ad service (see StandInAdService).
package com.anythink.core.api;

import android.content.Context;

public final class ATSDK {
    private ATSDK() {
    }

    /** Starts the ad service for the app; loads before it fail. */
    public static void init(Context context, String appId, String appKey) {
        // appKey is ignored here; the real SDK needs it.
        StandInAdService.init(context.getApplicationContext(), appId);
    }
}
