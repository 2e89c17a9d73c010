/*
 * Supplies a device OAID from three levels: a memory field, then a named key-value store, then a
 * background fetch. The fetch tries a reflectively found helper method and falls back to
 * OaidExtensionHelper. getOaid never waits for the fetch: while nothing is cached it starts at
 * most one task at a time, returns "", and expects callers to ask again. A successful fetch, like
 * saveOaid, writes both the memory field and the store, so later calls return from the first two
 * levels. init runs its own fetch after initialising OaidExtensionHelper, guarded separately by
 * initTask.
 */
package app.ads.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.tapsdk.tapad.internal.utils.TapADLogger;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ad.loader.ContextHolder;
import app.ads.core.support.device.OaidExtensionHelper;
import app.base.sdk.internal.store.KeyValueStore;
import io.reactivex.Scheduler;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class OaidProvider {

    private static final String SP_NAME = "OaidModel";
    private static final String SP_KEY_OAID = "sp_oaid";
    /**
     * Together with RETRY_STEP_MS this sets the wait before a fetch started by getOaid. Try n
     * (counting from 0) waits BASE_DELAY_MS + (n - 1) * RETRY_STEP_MS when n > 0, giving 0, 1000,
     * 2500, 4000 and 5500 ms for tries 0 to 4.
     */
    private static final long BASE_DELAY_MS = 1000L;
    private static final long RETRY_STEP_MS = 1500L;
    /**
     * Once tryTimes reaches this, getOaid starts no new fetch, and nothing in this class resets
     * tryTimes.
     */
    private static final int MAX_TRY_TIMES = 5;
    private final Scheduler scheduler = io.reactivex.schedulers.Schedulers.newThread();
    /**
     * These fields hold the current subscriptions that the guards in getOaid and init check;
     * volatile makes each assignment visible to the next caller on another thread.
     */
    private volatile Disposable oaidTask = null;
    private volatile Disposable initTask = null;
    /**
     * Written by getOaid, saveOaid and the background fetch from different threads, so it is
     * volatile rather than only guarded by the getOaid lock.
     */
    private volatile String cachedOaid;
    private volatile int tryTimes = 0;

    private OaidProvider() {
    }

    public static OaidProvider getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Synchronized so that the check of oaidTask and its assignment happen under one lock, and two
     * callers cannot start two fetches. Returns "" while a fetch runs, right after one starts, or
     * once the retry budget is spent.
     */
    public synchronized String getOaid() {
        TapADLogger.d("Get oaid from memory begin");
        if (cachedOaid != null && cachedOaid.length() > 0) {
            TapADLogger.d("Get oaid from memory success: (cachedOaId " + cachedOaid + ")");
            return cachedOaid;
        }
        // KeyValueStore is initialised with the application context on first use, so open(...)
        // below runs against an initialised store; saveOaid and init repeat this step.
        if (!KeyValueStore.isInitialized()) {
            KeyValueStore.init(ContextHolder.appContext);
        }
        KeyValueStore store = KeyValueStore.open(SP_NAME);
        TapADLogger.d("Get oaid from sp begin");
        if (store != null) {
            TapADLogger.d("oaidSp not null");
            // This local shadows the field, which is why the assignment below writes
            // this.cachedOaid. Copying a stored value into memory lets later calls return at the
            // first check.
            String cachedOaid = store.getString(SP_KEY_OAID, "");
            if (cachedOaid != null && cachedOaid.length() > 0) {
                this.cachedOaid = cachedOaid;
                TapADLogger.d("Get oaid from sp success: (cachedOaId " + this.cachedOaid + ")");
                return cachedOaid;
            }
        }
        // A new task starts only when none exists or isDisposed() on the previous one is true.
        if (oaidTask != null && !oaidTask.isDisposed()) {
            TapADLogger.d("OAID SDK Task is executing...");
            return "";
        } else {
            TapADLogger.w("====== OAID SDK Task start... ======, tryTimes:" + tryTimes);
            // After five started tasks this branch is skipped, and every call returns "" until
            // memory or the store holds a value, for example through saveOaid.
            if (tryTimes < MAX_TRY_TIMES) {
                Observable<Boolean> single = Observable.just(true);
                // The first attempt runs at once; later ones are delayed. For example, when
                // tryTimes is 2 the wait is 1000 + 1 * 1500 = 2500 ms.
                if (tryTimes > 0) {
                    long delayTime = BASE_DELAY_MS + (tryTimes - 1) * RETRY_STEP_MS;
                    TapADLogger.d("delayTime:" + delayTime);
                    single = single.delay(delayTime, TimeUnit.MILLISECONDS);
                }
                KeyValueStore finalStore = store;
                // The fetch runs on the new-thread scheduler and results arrive on the Android
                // main thread, where both consumers only log. The value reaches callers through
                // the field and store that fetchOaidBlocking writes.
                oaidTask = single
                        .flatMap(
                                new Function<Boolean, ObservableSource<String>>() {
                                    @Override
                                    public ObservableSource<String> apply(Boolean b) throws Exception {
                                        // The field is read again when the delayed trigger fires,
                                        // because saveOaid or the init fetch may have filled it in
                                        // the meantime; in that case no new fetch is made.
                                        return cachedOaid != null && cachedOaid.length() > 0
                                                ? Observable.just(cachedOaid)
                                                : createOaidObservable(finalStore);
                                    }
                                })
                        .subscribeOn(scheduler)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {
                                        TapADLogger.d(
                                                cachedOaid != null && cachedOaid.length() != 0
                                                        ? "====== OAID SDK Task end... ======:"
                                                        + cachedOaid
                                                        : "====== OAID SDK Task end... ====== get empty result");
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        TapADLogger.d("====== OAID SDK Task fail ====== " + throwable);
                                    }
                                });
                // Counted when the task is subscribed, not when it succeeds, so failed and empty
                // results also use up tries.
                tryTimes++;
            }
            return "";
        }
    }

    /**
     * Null or empty input is ignored, so this never clears a stored value; otherwise it updates
     * memory and the store, and later getOaid calls return this value.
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
     * Skipped, with a warning, while the previous initTask's isDisposed() is false.
     */
    public void init() {
        if (initTask != null && !initTask.isDisposed()) {
            TapADLogger.w("Duplicate call init is unnecessary");
        } else {
            if (!KeyValueStore.isInitialized()) {
                KeyValueStore.init(ContextHolder.appContext);
            }

            KeyValueStore kvStore = KeyValueStore.open(SP_NAME);
            // Unlike getOaid, this chain has no delay and no observeOn, and it does not change
            // tryTimes. The empty consumers drop the result, and the error consumer keeps a
            // failure away from RxJava's global error handler.
            initTask =
                    Observable.create(
                                    new ObservableOnSubscribe<Boolean>() {
                                        @Override
                                        public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                                            try {
                                                // OaidExtensionHelper is initialised before the
                                                // fetch; if this throws, the flatMap is skipped and
                                                // the stream ends through onError.
                                                OaidExtensionHelper.init(ContextHolder.appContext);
                                                emitter.onNext(true);
                                                emitter.onComplete();
                                            } catch (Throwable t) {
                                                emitter.onError(t);
                                            }
                                        }
                                    })
                            .flatMap(
                                    new Function<Boolean, ObservableSource<String>>() {
                                        @Override
                                        public ObservableSource<String> apply(Boolean aBoolean) throws Exception {
                                            return createOaidObservable(kvStore);
                                        }
                                    })
                            .subscribeOn(scheduler)
                            .subscribe(
                                    new Consumer<String>() {
                                        @Override
                                        public void accept(String s) throws Exception {
                                        }
                                    },
                                    new Consumer<Throwable>() {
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

    private Observable<String> createOaidObservable(final KeyValueStore kvStore) {
        return Observable.create(
                new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        try {
                            emitter.onNext(fetchOaidBlocking(kvStore));
                            emitter.onComplete();
                        } catch (Throwable t) {
                            emitter.onError(t);
                        }
                    }
                });
    }

    /**
     * Tries the reflective helper first, and OaidExtensionHelper only when that returns an empty
     * string. A non-empty result is cached in memory and, when kvStore is not null, persisted.
     * Callers get the best value found, which may be "".
     */
    private String fetchOaidBlocking(KeyValueStore kvStore) throws TimeoutException {
        String oaid = "";

        try {
            oaid = loadOaidFromHelper();
        } catch (Exception | Error loadError) {
            // loadOaidFromHelper catches its own Exceptions, so this catch is reached by Errors or
            // by a throw from that method's logging. If even logging fails here, "" is returned
            // and the fallback is not tried.
            try {
                TapADLogger.e(loadError.toString());
            } catch (Exception | Error logError) {
                return oaid;
            }
        }

        // A throw from the fallback or from the store write is swallowed by the catch below. If
        // the write threw, the value already assigned to the field is still returned.
        try {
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
            // The method is looked up by class name and invoked with a null receiver, so it must
            // be a static getOAID(Context). A missing class or method, or a non-String result, is
            // logged and yields "".
            Method getOaid = Class.forName("com.tds.tapdb.internal.OaidHelper").getDeclaredMethod("getOAID", Context.class);
            getOaid.setAccessible(true);
            oaid = (String) getOaid.invoke(null, ContextHolder.appContext);
        } catch (Exception e) {
            TapADLogger.e(e.getMessage());
        }
        return oaid;
    }
}
