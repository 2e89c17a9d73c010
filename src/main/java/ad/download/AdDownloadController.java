/*
 * Drives one ad's APK download and install for an owner that sends AdEvent objects to handleEvent,
 * which routes start, stop, install, restart and cancel requests to private methods. A start
 * builds an ApkDownloader whose callback forwards progress and moves the shared state field
 * through dispatchStateChange, the only place that notifies the registered DownloadCallback
 * listeners, and it allows just four transitions. When the downloader fails with code 3 or 0, the
 * controller fetches fresh APK details from the download-info URL on an io thread, rewrites the
 * AdInfo's app fields on the main thread and starts a second downloader. Failures, and a success
 * after an earlier failure, are reported through the tracker. Install results reach listeners as
 * success only after the downloaded file's MD5 passes verification.
 */
package ad.download;

import android.app.Activity;
import android.content.Context;

import app.ad.manager2.AdExperiment;
import ad.download.install.InstallHelper;
import ad.download.install.InstallHelperFactory;
import tracker.experiment.handler.TrackerManager;
import app.stats.report.Reportable;
import app.tracker.handler.Tracker;
import ad.sdk.core.internal.util.ContextUtil;
import app.ads.core.support.device.ApkVerifier;
import sellano.device.util.Md5Utils;
import ad.oaid.Reporter;
import ad.oaid.TrackIdHelper;
import app.ads.oaid.UninstalledAdStore;

import com.tapsdk.tapad.internal.utils.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.ApkInfoDetails;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdDownloadController {

    /**
     * Held weakly so the controller does not keep the context alive; once it is collected, get()
     * returns null and that null is handed on as is to ApkDownloader and ContextUtil.
     */
    public WeakReference<Context> contextRef;

    // 默认都是DEFAULT
    private volatile DownloadState state = DownloadState.DEFAULT;
    /**
     * The most recently created downloader; the callbacks read this field when they run, so
     * clearCallback and cancelDownload act on whichever downloader is current at that moment, not
     * necessarily the one that fired.
     */
    private ApkDownloader downloader;

    /**
     * Every downloader that was given a callback, kept so stopAll can detach all of them; in the
     * fallback path a downloader joins only after the details fetch succeeds.
     */
    private final Set<ApkDownloader> downloaders = new HashSet<>();
    /**
     * Last percentage reported by whichever downloader is running, read back through getProgress.
     */
    private int progress = 0;
    /**
     * Fetches the APK details used by the fallback download.
     */
    private final Reporter reporter = new Reporter();
    /**
     * Holds the fallback fetch subscriptions so stopAll can dispose any still in flight.
     */
    private final io.reactivex.disposables.CompositeDisposable fetcher = new io.reactivex.disposables.CompositeDisposable();

    /**
     * DEFAULT before any start or after a restart, STARTED while a download or the fallback fetch
     * runs, then COMPLETE or ERROR; dispatchStateChange decides which moves are allowed.
     */
    public enum DownloadState {
        DEFAULT, STARTED, COMPLETE, ERROR
    }

    /**
     * Owner-side hooks; each event goes to every registered listener in the order the listeners
     * were added.
     */
    public interface DownloadCallback {
        void onStart();

        void onProgress(int progress);

        void onComplete();

        void onError();

        void onInstallSuccess();

        void onInstallFail();
    }

    /** For a controller whose owner shows no download state. */
    public static final DownloadCallback NO_CALLBACK = new DownloadCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError() {
        }

        @Override
        public void onInstallSuccess() {
        }

        @Override
        public void onInstallFail() {
        }
    };

    /**
     * Starts with the constructor's listener; addListener appends without checking for duplicates,
     * so a listener added twice hears each event twice.
     */
    private final List<DownloadCallback> listeners = new ArrayList<>();
    /**
     * Set only when an install reports success and the APK's MD5 verifies; nothing here resets it.
     */
    private boolean installed = false;

    public AdDownloadController(Context context, DownloadCallback listener) {
        contextRef = new WeakReference<>(context);
        listeners.add(listener);
    }

    /**
     * The guard rejects only STARTED. From COMPLETE a new downloader is still built, but the state
     * stays COMPLETE because dispatchStateChange ignores COMPLETE to STARTED.
     */
    private void startDownload(StartEvent event) {
        if (state.equals(DownloadState.STARTED)) {
            TapADLogger.d("Download in progress. Pls not start multiple times");
            return;
        }

        // Start monitor URLs fire on every attempt that passes the guard, before the downloader
        // exists.
        Tracker.getInstance().trackAll(event.info.downloadStartMonitorUrls);

        downloader = new ApkDownloader(contextRef.get(), event.info, true);
        ApkDownloader.DownloadCallback callback = new ApkDownloader.DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                TapADLogger.d("onProgress:" + progress);
                AdDownloadController.this.progress = progress;
                for (DownloadCallback listener : listeners) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onFinished(File apkFile) {
                // Moves STARTED to COMPLETE and fires onComplete; from any other state nothing is
                // dispatched.
                dispatchStateChange(state, DownloadState.COMPLETE);
                downloader.clearCallback();
                // 下载成功后如果有历史下载失败，还需要上报下载成功
                if (TrackIdHelper.contains(event.info.trackId)) {
                    TrackerManager.getInstance().getTracker(268435470).track(new Reportable() {
                        @Override
                        public Map<String, String> toMap() throws Exception {
                            Map<String, String> map = new HashMap<>();
                            map.put("code", "0");
                            map.put("msg", "success after download again");
                            map.put("space_id", event.info.spaceId + "");
                            map.put("track_id", event.info.trackId);
                            return map;
                        }
                    });
                    // Removing the id means the recovery report fires once for each recorded
                    // failure, not on every later success.
                    TrackIdHelper.remove(event.info.trackId);
                }
            }

            @Override
            public void onFailed(int code, Exception e) {
                TapADLogger.e("onFail:" + code + " e:" + (e != null ? e.getCause() : ""));
                // codes 3 and 0 fall back to the download-info URL
                if (code == 3 || code == 0) {
                    // State stays STARTED through the fallback, so listeners see no error while
                    // the details are fetched.
                    startOtherUrlDownload(event.info);
                } else {
                    // Other codes end the attempt. STARTED becomes ERROR, and the track id is
                    // recorded so that a later successful download reports its recovery.
                    dispatchStateChange(state, DownloadState.ERROR);
                    downloader.clearCallback();
                    TrackIdHelper.add(event.info.trackId);
                    // 每次下载错误上报
                    TrackerManager.getInstance().getTracker(268435470).track(new Reportable() {
                        @Override
                        public Map<String, String> toMap() throws Exception {
                            Map<String, String> map = new HashMap<>();
                            // Reported codes are shifted by 5051, so downloader code 2 is sent as
                            // "5053"; a null exception gives an empty msg.
                            map.put("code", (code + 5051) + "");
                            map.put("msg", e != null ? e.getMessage() : "");
                            map.put("space_id", event.info.spaceId + "");
                            map.put("track_id", event.info.trackId);
                            return map;
                        }
                    });
                }
            }
        };
        // Registered before starting, so stopAll can reach it while the download is still running.
        downloaders.add(downloader);
        downloader.setCallback(callback);
        // Fires onStart only from DEFAULT or ERROR; a repeat start from STARTED or COMPLETE
        // changes nothing. Set before the download starts, so a failure at once moves it to ERROR.
        dispatchStateChange(state, DownloadState.STARTED);
        downloader.startDownload();
    }

    private void startOtherUrlDownload(AdInfo info) {
        TapADLogger.d("download With OtherUrl");
        // Assigned before the fetch, so the error consumer and the later callbacks use this
        // downloader; it joins downloaders only once the details arrive.
        downloader = new ApkDownloader(contextRef.get(), info, true);
        // The fetch runs on the io scheduler and its result is handled on the Android main thread,
        // so the AdInfo rewrite and the second download start happen there.
        io.reactivex.disposables.Disposable disposable = reporter.request(info.appInfo.getDownloadInfoUrl)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ApkInfoDetails>() {
                    @Override
                    public void accept(ApkInfoDetails apkInfoDetails) {
                        // The fetched details overwrite the shared AdInfo in place, so later
                        // readers of this same object see the new URLs, size, MD5 and package
                        // name.
                        info.appInfo.apkUrls = apkInfoDetails.apkUrlInfoList;
                        info.appInfo.apkSize = apkInfoDetails.size;
                        info.appInfo.apkMd5 = apkInfoDetails.md5;
                        info.appInfo.packageName = apkInfoDetails.identifier;
                        ApkDownloader.DownloadCallback callback = new ApkDownloader.DownloadCallback() {
                            @Override
                            public void onProgress(int progress) {
                                TapADLogger.d("onProgress:" + progress);
                                AdDownloadController.this.progress = progress;
                                for (DownloadCallback listener : listeners) {
                                    listener.onProgress(progress);
                                }
                            }

                            @Override
                            public void onFinished(File apkFile) {
                                TapADLogger.d("onSuccess:" + apkFile.getName());

                                dispatchStateChange(state, DownloadState.COMPLETE);
                                downloader.clearCallback();
                            }

                            @Override
                            public void onFailed(int code, Exception e) {
                                TapADLogger.e("onFail:" + code + " e:" + (e != null ? e.getCause() : ""));
                                // Fallback failures report the same shifted code and always end in
                                // ERROR, with no further retry.
                                TrackerManager.getInstance().getTracker(268435470).track(new Reportable() {
                                    @Override
                                    public Map<String, String> toMap() {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("code", (code + 5051) + "");
                                        map.put("msg", e != null ? e.getMessage() : "");
                                        map.put("space_id", info.spaceId + "");
                                        map.put("track_id", info.trackId);
                                        return map;
                                    }
                                });

                                dispatchStateChange(state, DownloadState.ERROR);
                                downloader.clearCallback();
                            }
                        };
                        downloaders.add(downloader);
                        downloader.setCallback(callback);
                        downloader.startDownload();
                        // If state is still STARTED here, as it is when coming from the first
                        // attempt's code 3 or 0 failure, this dispatch changes nothing and fires
                        // no onStart.
                        dispatchStateChange(state, DownloadState.STARTED);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // A failed details fetch moves STARTED to ERROR and sends no tracker
                        // report.
                        TapADLogger.e("onFail:" + e.getMessage());
                        dispatchStateChange(state, DownloadState.ERROR);
                        downloader.clearCallback();
                    }
                });
        // Kept so stopAll can dispose a fetch that has not finished.
        fetcher.add(disposable);
    }

    /**
     * Clears the uninstalled-ad store first, then needs an Activity from the context and an
     * existing APK file. If either is missing, or the factory returns null, it returns without
     * calling any listener.
     */
    private void gotoInstall(AdInfo info) {
        UninstalledAdStore.clear();
        Activity activity = ContextUtil.getActivity(contextRef.get());
        TapADLogger.d("gotoInstall internal");
        if (activity != null) {
            final File apkFile = ApkDownloader.getApkFile(activity, info);
            if (apkFile.exists()) {
                TapADLogger.d("gotoInstall internal:" + apkFile.getAbsolutePath());
                InstallHelper installHelper = InstallHelperFactory.create(activity, apkFile, info);
                if (installHelper != null) {
                    installHelper.setInstallListener(new InstallHelper.InstallListener() {
                        @Override
                        public void onResult(boolean success) {
                            // Counts as success only when the helper reports success and
                            // ApkVerifier accepts the MD5 computed from the downloaded file;
                            // otherwise listeners get onInstallFail.
                            if (success && ApkVerifier.verify(activity, Md5Utils.getMd5(activity, apkFile))) {
                                for (DownloadCallback listener : listeners) {
                                    listener.onInstallSuccess();
                                }
                                installed = true;
                            } else {
                                TapADLogger.d("install fail");
                                for (DownloadCallback listener : listeners) {
                                    listener.onInstallFail();
                                }
                            }
                        }
                    });
                }

            }
        }

    }

    /**
     * Only detaches callbacks and disposes fetches; it calls no cancelDownload and leaves state
     * unchanged, so getState keeps its last value.
     */
    private void stopAll() {
        for (ApkDownloader each : downloaders) {
            each.clearCallback();
        }
        downloaders.clear();
        if (!fetcher.isDisposed()) {
            fetcher.dispose();
        }
    }

    /**
     * Forcing DEFAULT without notifying gets past the STARTED guard and lets dispatchStateChange
     * fire onStart, so a restart works from any state, COMPLETE included.
     */
    private void restartDownload(AdInfo info) {
        state = DownloadState.DEFAULT;
        startDownload(new StartEvent(info));
    }

    private void cancelDownload() {
        // An experiment value of 1 turns cancelling off; any other value, including the -1 default
        // passed here, lets the current downloader cancel.
        if (AdExperiment.getInstance().get("download_cancelable_switch", Integer.class, -1) == 1) {
            return;
        }
        // Null until the first start or fallback creates a downloader.
        if (downloader != null) {
            downloader.cancelDownload();
        }
    }

    /**
     * Only DEFAULT to STARTED, STARTED to COMPLETE, STARTED to ERROR and ERROR to STARTED change
     * state and notify listeners. Every other pair, such as COMPLETE to ERROR or STARTED to
     * STARTED, is ignored silently. Callers always pass the current state field as currentState.
     */
    private void dispatchStateChange(DownloadState currentState, DownloadState newState) {
        if (currentState == DownloadState.DEFAULT && newState == DownloadState.STARTED) {
            state = newState;
            for (DownloadCallback listener : listeners) {
                listener.onStart();
            }
        } else if (currentState == DownloadState.STARTED && newState == DownloadState.COMPLETE) {
            state = newState;
            for (DownloadCallback listener : listeners) {
                listener.onComplete();
            }
        } else if (currentState == DownloadState.STARTED && newState == DownloadState.ERROR) {
            state = newState;
            for (DownloadCallback listener : listeners) {
                listener.onError();
            }
        } else if (currentState == DownloadState.ERROR && newState == DownloadState.STARTED) {
            state = newState;
            for (DownloadCallback listener : listeners) {
                listener.onStart();
            }
        }
    }

    public DownloadState getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Dispatches on the runtime type; a null event or any other AdEvent subclass is ignored.
     */
    public void handleEvent(AdEvent event) {
        if (event instanceof StartEvent) {
            startDownload((StartEvent) event);
        } else if (event instanceof StopEvent) {
            stopAll();
        } else if (event instanceof InstallEvent) {
            gotoInstall(((InstallEvent) event).info);
        } else if (event instanceof RestartEvent) {
            restartDownload(((RestartEvent) event).info);
        } else if (event instanceof CancelEvent) {
            cancelDownload();
        }
    }

    /**
     * Replaces the weak reference; only downloads and installs begun after this read the new
     * context.
     */
    public void setContext(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public void addListener(DownloadCallback downloadCallback) {
        listeners.add(downloadCallback);
    }

    public boolean isInstalled() {
        return installed;
    }

    /**
     * Carries the AdInfo to download; the fallback may rewrite this same object.
     */
    public static class StartEvent extends AdEvent {
        public AdInfo info;

        public StartEvent(AdInfo info) {
            this.info = info;
        }
    }

    /**
     * Carries the AdInfo whose downloaded APK file gotoInstall looks up.
     */
    public static class InstallEvent extends AdEvent {
        public AdInfo info;

        public InstallEvent(AdInfo info) {
            this.info = info;
        }
    }

    /**
     * Carries nothing; cancelling acts on the current downloader field.
     */
    public static class CancelEvent extends AdEvent {

    }

    /**
     * Carries the AdInfo for a download that ignores the current state.
     */
    public static class RestartEvent extends AdEvent {
        public AdInfo info;

        public RestartEvent(AdInfo info) {
            this.info = info;
        }
    }

}
