package ad.image.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import app.util.OutsideServer;

/** The SDK's image loads, through Glide: into a view, or preloaded into its cache. */
public final class ImageRequestManager {
    private final RequestManager glide;

    private ImageRequestManager(RequestManager glide) {
        this.glide = glide;
    }

    public static ImageRequestManager with(Activity activity) {
        return new ImageRequestManager(Glide.with(activity));
    }

    public static ImageRequestManager withAppContext(Context context) {
        return new ImageRequestManager(Glide.with(context.getApplicationContext()));
    }

    /** The image at that URL (on the stand-in server when the outside-server setting is made). */
    public RequestBuilder<Drawable> load(String url) {
        return glide.load(OutsideServer.url(url));
    }
}
