package app.ads.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.tapsdk.tapad.internal.utils.TapADLogger;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ad.loader.ContextHolder;
import app.ads.core.support.device.OaidExtensionHelper;
import app.ads.core.support.storage.KeyValueStore;
import ua539.ua554.ua2d3;
import ua539.ua554.ua2e0;
import ua539.ua554.ua330;
import ua539.ua554.ua3f9;
import ua539.ua554.ua48c;
import ua539.ua554.ua47b.ua394_2;
import ua539.ua554.ua4fd.ua2e6_2;
import ua539.ua554.ua4fd.ua52d_2;

/**
 * Process-wide singleton reached through getInstance; the instance is created when Holder is first
 * loaded.
 */
public class OaidProvider {

    private static final String SP_NAME = "OaidModel";
    private static final String SP_KEY_OAID = "sp_oaid";
    private static final long BASE_DELAY_MS = 1000L;
    private static final long RETRY_STEP_MS = 1500L;
    private static final int MAX_TRY_TIMES = 5;
    private final ua2d3 scheduler = ua539.ua554.ua2ab.ua428_2.ꖕ();
    private volatile ua394_2 oaidTask = null;
    private volatile ua394_2 initTask = null;
    private volatile String cachedOaid;
    private volatile int tryTimes = 0;

    private OaidProvider() {
    }

    public static OaidProvider getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Lookup order is memory, then the OaidModel store, then a background task. While that task is
     * pending, and after the attempts run out, it returns "" and the caller must ask again later.
     * Synchronized so only one caller at a time can start a task and bump tryTimes.
     */
    public synchronized String getOaid() {
        TapADLogger.d("Get oaid from memory begin");
        if (cachedOaid != null && cachedOaid.length() > 0) {
            TapADLogger.d("Get oaid from memory success: (cachedOaId " + cachedOaid + ")");
            return cachedOaid;
        }
        if (!KeyValueStore.isInitialized()) {
            KeyValueStore.init(ContextHolder.appContext);
        }
        KeyValueStore store = KeyValueStore.open(SP_NAME);
        TapADLogger.d("Get oaid from sp begin");
        if (store != null) {
            TapADLogger.d("oaidSp not null");
            String cachedOaid = store.getString(SP_KEY_OAID, "");
            // Only a non-empty saved value counts; it is kept in memory so later calls skip the
            // store.
            if (cachedOaid != null && cachedOaid.length() > 0) {
                this.cachedOaid = cachedOaid;
                TapADLogger.d("Get oaid from sp success: (cachedOaId " + this.cachedOaid + ")");
                return cachedOaid;
            }
        }
        // A new task starts only when none exists or ꎔ() on the previous one is true.
        if (oaidTask != null && !oaidTask.ꎔ()) {
            TapADLogger.d("OAID SDK Task is executing...");
            return "";
        } else {
            TapADLogger.w("====== OAID SDK Task start... ======, tryTimes:" + tryTimes);
            // At most 5 attempts per process. After that, only saveOaid or init can still fill the
            // cache.
            if (tryTimes < MAX_TRY_TIMES) {
                ua2e0<Boolean> single = ua2e0.ꉿ(true);
                if (tryTimes > 0) {
                    // The first attempt has no wait; later ones pass 1000, 2500, 4000 and 5500 ms
                    // for tryTimes 1 to 4.
                    long delayTime = BASE_DELAY_MS + (tryTimes - 1) * RETRY_STEP_MS;
                    TapADLogger.d("delayTime:" + delayTime);
                    single = single.ꓒ(delayTime, TimeUnit.MILLISECONDS);
                }
                KeyValueStore finalStore = store;
                oaidTask = single
                        .ꋸ(
                                new ua52d_2<Boolean, ua330<String>>() {
                                    @Override
                                    public ua330<String> apply(Boolean b) throws Exception {
                                        // Checked again inside the task because saveOaid or init
                                        // may have filled the cache in the meantime.
                                        return cachedOaid != null && cachedOaid.length() > 0
                                                ? ua2e0.ꉿ(cachedOaid)
                                                : createOaidObservable(finalStore);
                                    }
                                })
                        .ꘕ(scheduler)
                        .ꐣ(ua539.ua554.ua60b.ua43e.ua554.ꐨ())
                        .ꈾ(
                                new ua2e6_2<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {
                                        TapADLogger.d(
                                                cachedOaid != null && cachedOaid.length() != 0
                                                        ? "====== OAID SDK Task end... ======:"
                                                        + cachedOaid
                                                        : "====== OAID SDK Task end... ====== get empty result");
                                    }
                                },
                                new ua2e6_2<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        TapADLogger.d("====== OAID SDK Task fail ====== " + throwable);
                                    }
                                });
                // Counted when the task is started, whether or not it later succeeds.
                tryTimes++;
            }
            return "";
        }
    }

    /**
     * Null or empty ids are ignored, so a saved value cannot be cleared this way. Not
     * synchronized; it writes memory before the store.
     */
    public void saveOaid(String oaid) {
        if (oaid != null && oaid.length() > 0) {
            cachedOaid = oaid;
            if (!KeyValueStore.isInitialized()) {
                KeyValueStore.init(ContextHolder.appContext);
            }
            KeyValueStore kvStore = KeyValueStore.open(SP_NAME);
            if (kvStore != null) {
                kvStore.putString(SP_KEY_OAID, oaid);
            }
        }
    }

    /**
     * Skipped, with a warning, while the previous initTask's ꎔ() is false.
     */
    public void init() {
        if (initTask != null && !initTask.ꎔ()) {
            TapADLogger.w("Duplicate call init is unnecessary");
        } else {
            if (!KeyValueStore.isInitialized()) {
                KeyValueStore.init(ContextHolder.appContext);
            }

            KeyValueStore kvStore = KeyValueStore.open(SP_NAME);
            initTask =
                    ua2e0.ꗬ(
                                    new ua3f9<Boolean>() {
                                        @Override
                                        public void ꕔ(ua48c<Boolean> emitter) throws Exception {
                                            try {
                                                OaidExtensionHelper.init(ContextHolder.appContext);
                                                emitter.ꐾ(true);
                                                emitter.onComplete();
                                            } catch (Throwable t) {
                                                emitter.onError(t);
                                            }
                                        }
                                    })
                            .ꋸ(
                                    new ua52d_2<Boolean, ua330<String>>() {
                                        @Override
                                        public ua330<String> apply(Boolean aBoolean) throws Exception {
                                            // The fetched id matters only for the caching done in
                                            // fetchOaidBlocking; both consumers below drop the
                                            // result and any error.
                                            return createOaidObservable(kvStore);
                                        }
                                    })
                            .ꘕ(scheduler)
                            .ꈾ(
                                    new ua2e6_2<String>() {
                                        @Override
                                        public void accept(String s) throws Exception {
                                        }
                                    },
                                    new ua2e6_2<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                        }
                                    });
        }
    }

    public void release() {
    }

    public static class Holder {
        public static OaidProvider INSTANCE = new OaidProvider();
    }

    private ua2e0<String> createOaidObservable(final KeyValueStore kvStore) {
        return ua2e0.ꗬ(
                new ua3f9<String>() {
                    @Override
                    public void ꕔ(ua48c<String> emitter) throws Exception {
                        try {
                            emitter.ꐾ(fetchOaidBlocking(kvStore));
                            emitter.onComplete();
                        } catch (Throwable t) {
                            emitter.onError(t);
                        }
                    }
                });
    }

    /**
     * Returns "" when neither source yields an id. A non-empty id is cached in memory and, when
     * the store is open, persisted.
     */
    private String fetchOaidBlocking(KeyValueStore kvStore) throws TimeoutException {
        String oaid = "";

        try {
            oaid = loadOaidFromHelper();
        } catch (Exception | Error loadError) {
            try {
                TapADLogger.e(loadError.toString());
            } catch (Exception | Error logError) {
                // Reached only if logging the first error throws; the second source is then
                // skipped.
                return oaid;
            }
        }

        try {
            // Also covers a null returned by the reflective call.
            if (TextUtils.isEmpty(oaid)) {
                TapADLogger.d("Get oaid by OaidExtentionHelper");
                oaid = OaidExtensionHelper.getOaid(ContextHolder.appContext);
            }
            if (!TextUtils.isEmpty(oaid)) {
                cachedOaid = oaid;
                if (kvStore != null) {
                    kvStore.putString(SP_KEY_OAID, oaid);
                }
            }
        } catch (Exception | Error ignored) {
        }
        return oaid;
    }

    private String loadOaidFromHelper() {
        String oaid = "";
        try {
            // Looked up by name so a missing class only costs a logged ClassNotFoundException and
            // "". The null receiver means the method must be static.
            Method getOaid = Class.forName("com.tds.tapdb.internal.OaidHelper").getDeclaredMethod("getOAID", Context.class);
            getOaid.setAccessible(true);
            oaid = (String) getOaid.invoke(null, ContextHolder.appContext);
        } catch (Exception e) {
            TapADLogger.e(e.getMessage());
        }
        return oaid;
    }
}
