/*
 * Finds the Activity behind a possibly wrapped context, and tests whether an activity can still
 * host UI.
 */
package ad.sdk.core.internal.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** The activity behind a context, and whether an activity can still show anything. */
public final class ContextUtil {

    private ContextUtil() {
    }

    public static Activity getActivity(Context context) {
        // Peels off ContextWrapper layers until an Activity turns up; an application context or a
        // context that is not a wrapper ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isInvalidActivity(Activity activity) {
        // Null counts as invalid, so the result of getActivity can be passed straight in.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
