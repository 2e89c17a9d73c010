package ad.image.core;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** The SDK's image loads, through Glide: into a view, or preloaded into its cache. */
public final class ImageRequestManager {

    private ImageRequestManager() {
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager withAppContext(Context context) {
        return Glide.with(context.getApplicationContext());
    }
}
