package ad.oaid;

import com.tapsdk.tapad.model.entities.ApkInfoDetails;

import ad.loader.ServiceRegistry;
import io.reactivex.Observable;

/** Fetches an APK's details (its URLs, size, MD5 and package) from the ad's download-info URL. */
public class Reporter {
    public Observable<ApkInfoDetails> request(String url) {
        return ServiceRegistry.getInstance().find("AdRecord").observeClass(ApkInfoDetails.class, url);
    }
}
