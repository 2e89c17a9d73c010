/*
 * Keeps only the application context taken from the given context, so the tracker never holds on
 * to an activity.
 */
package ad.sdk.core.internal.feed.tracking;

import android.content.Context;

/** The feed ads' event tracker, for the context the loader was made with. */
public class AdEventTracker {
    private final Context appContext;

    public AdEventTracker(Context context) {
        this.appContext = context.getApplicationContext();
    }
}
