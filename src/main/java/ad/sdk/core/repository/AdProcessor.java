/*
 * Wraps a loaded ad in a deferred step that starts a preload of its picture and then passes the
 * same ad on unchanged.
 */
package ad.sdk.core.repository;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.ImageInfo;

import ad.image.core.ImageRequestManager;
import ad.loader.ContextHolder;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/** Prepares a loaded ad's material before it is shown: its picture (first image, else video cover) is preloaded. */
public class AdProcessor {
    public ObservableSource<AdInfo> process(AdInfo adInfo) {
        // fromCallable defers the work until subscription, so the preload runs on whatever
        // scheduler the caller subscribes on.
        return Observable.fromCallable(() -> {
            ImageInfo image = adInfo.materialInfo.picture();
            // A missing picture, a null URL or an empty URL skips the preload without failing the
            // stream.
            if (image != null && image.imageUrl != null && !image.imageUrl.isEmpty()) {
                ImageRequestManager.withAppContext(ContextHolder.appContext).load(image.imageUrl).preload();
            }
            return adInfo;
        });
    }
}
