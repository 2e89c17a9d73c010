/*
 * Keeps a single UninstalledAdInfo record in a key-value store as Base64 text of its parcel bytes;
 * save overwrites it and clear removes it. load decodes the record, computes the MD5 of the ad's
 * downloaded APK file and passes it to ApkVerifier. It returns null when the record is missing,
 * cannot be read, or passes that check.
 */
package app.ads.oaid;

import android.util.Base64;

import com.tapsdk.tapad.model.entities.UninstalledAdInfo;

import java.io.File;

import ad.loader.ContextHolder;
import ad.download.ApkDownloader;
import app.util.ParcelUtils;
import app.ads.core.support.device.ApkVerifier;
import sellano.device.util.Md5Utils;
import app.base.sdk.internal.store.KeyValueStore;

public class UninstalledAdStore {

    private static final String KEY_UNINSTALLED_AD_INFO = "uninstalled_ad_info";
    /**
     * Built when the class is first used, so ContextHolder.appContext must already be set by then.
     */
    private static final KeyValueStore store = new KeyValueStore(ContextHolder.appContext);

    public static String loadRaw() {
        return store.getString(KEY_UNINSTALLED_AD_INFO);
    }

    public static void save(UninstalledAdInfo ai) {
        store.putString(KEY_UNINSTALLED_AD_INFO, Base64.encodeToString(ParcelUtils.toBytes(ai), Base64.DEFAULT));
    }

    public static UninstalledAdInfo load() {
        String uninstalledInfo = UninstalledAdStore.loadRaw();
        if (uninstalledInfo != null && uninstalledInfo.length() > 0) {
            // Bad Base64, an unreadable parcel or a failing file lookup all end in the catch below
            // and fall through to null.
            try {
                UninstalledAdInfo info = ParcelUtils.fromBytes(Base64.decode(uninstalledInfo, Base64.DEFAULT), UninstalledAdInfo.CREATOR);
                // the record is returned only while the check on its downloaded file fails
                File apkFile = ApkDownloader.getApkFile(ContextHolder.appContext, info.adInfo);
                if (!ApkVerifier.verify(ContextHolder.appContext, Md5Utils.getMd5(ContextHolder.appContext, apkFile))) {
                    return info;
                }
            } catch (Throwable ignored) {}
        }
        return null;
    }

    public static void clear() {
        store.remove(KEY_UNINSTALLED_AD_INFO);
    }
}
