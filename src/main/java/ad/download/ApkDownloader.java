/*
 * Downloads the APK of one ad into a shared external cache directory with OkDownload, validates
 * it, and reports progress, success or failure to a DownloadCallback on the main thread.
 * startDownload drives the flow: it prunes a stale cached APK of the same package, picks the first
 * unexpired URL from the ad's list, checks network and free storage on an RxJava io thread, then
 * builds a DownloadTask and passes it with taskListener to the DownloadManager singleton, or joins
 * an identical task that is already running. taskListener turns OkDownload events into handler
 * messages (what -1 failure, 0 progress, 1 success), and a one-second timer cancels the task when
 * progress stalls. A completed file is checked for size and MD5 off the main thread; download
 * errors and failed checks advance urlIndex and rerun the whole flow on the next URL before any
 * failure is reported.
 */
package ad.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tapsdk.tapad.internal.ApkNotificationReceiver;
import com.tapsdk.tapad.internal.utils.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.ApkUrlInfo;
import com.tapsdk.tapad.model.entities.AppInfo;
import com.tapsdk.tapad.model.entities.UninstalledAdInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import ad.download.core.DownloadHub;
import ad.download.core.TaskRegistry;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel;
import ad.download.install.helper.InstallHelper;
import sellano.device.util.DeviceInfo;
import sellano.device.util.Md5Utils;
import sellano.device.util.UserAgentProvider;
import ad.model.constant.ApkConstants;
import app.ads.oaid.UninstalledAdStore;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

public class ApkDownloader {

    /**
     * Default mode: if an identical task is already pending or running, this downloader attaches
     * its listener to it and reports that task's progress.
     */
    public static final int MODE_DEFAULT = 0;
    /**
     * Force mode also sets forceDownload, which makes startDownload attach an InstallHelper; if an
     * identical task is already running, startDownload returns without listening to it.
     */
    public static final int MODE_FORCE = 1;
    private static final int STATE_IDLE = 0x00;
    private static final int STATE_ACTIVE = 0x01;
    /**
     * apk 缓存路径
     */
    private static String cacheDir;
    /**
     * 回调类型值:失败
     */
    private static final int NO_VALUE = -1;
    /**
     * Created anew by each startTimeoutTimer call that finds timerRunning false, and cancelled
     * either by the timer's own task or by taskEnd.
     */
    private Timer timer;
    /**
     * Download url 索引值
     */
    private int urlIndex = 0;

    /**
     * 下载回调
     */
    private DownloadCallback callback;

    /**
     * 下载 Listener
     */
    private DownloadListener4WithSpeed taskListener;

    /**
     * APP 安装帮助工具类
     */
    private InstallHelper installHelper;

    /**
     * 下载任务
     */
    private DownloadTask downloadTask;

    // 是否强制下载
    private boolean forceDownload = false;

    /**
     * download 下载模式
     */
    private int mode = MODE_DEFAULT;

    /**
     * Application context, held instead of the caller's context so that a long download does not
     * keep an Activity alive; it is used for broadcasts, network checks and cache paths.
     */
    private final Context appContext;
    private final AdInfo adInfo;
    /**
     * Creation time in epoch seconds; findValidApkUrl adds it to small expire values, so relative
     * expiries count from when this downloader was built, not from when a retry runs.
     */
    private final long startTime = System.currentTimeMillis() / 1000;
    /**
     * Guards against a second Timer: progress events arrive many times a second, but only the
     * first one after a reset creates a timer.
     */
    private final AtomicBoolean timerRunning = new AtomicBoolean(false);
    /**
     * Counts one-second ticks since the last progress event; progress() sets it back to 0 and the
     * timer cancels the task once it passes 5.
     */
    private final AtomicInteger timeoutCount = new AtomicInteger(0);

    /**
     * Only this constructor stores mode; MODE_FORCE also turns on forceDownload. Both constructors
     * resolve the shared cache directory before any task is built.
     */
    public ApkDownloader(@NonNull Context context, @NonNull AdInfo adInfo, int mode) {
        this.adInfo = adInfo;
        if (mode == MODE_FORCE) {
            forceDownload = true;
        }
        this.mode = mode;
        this.appContext = context.getApplicationContext();
        initCacheDir(context);
        initListener();
    }

    /**
     * Leaves mode at MODE_DEFAULT, so forceDownload alone decides whether an InstallHelper is
     * attached, while a busy identical task is always joined.
     */
    public ApkDownloader(@NonNull Context context, @NonNull AdInfo adInfo, boolean forceDownload) {
        this.adInfo = adInfo;
        this.forceDownload = forceDownload;
        this.appContext = context.getApplicationContext();
        initCacheDir(context);
        initListener();
    }

    /**
     * Field initializers run before either constructor body, so this handler already exists when
     * initListener builds taskListener. Every result reaches the callback through this main-looper
     * handler, whichever thread produced the event.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int resultCode = msg.what;
            // A message that arrives after clearCallback or before setCallback is logged and
            // dropped; it is never queued for a later callback.
            if (callback == null) {
                TapADLogger.d("APKDownload download " + resultCode + " apkDownloadListener is null");
                return;
            }
            switch (resultCode) {
                // Failure: arg1 carries the error type passed to onFailed (-1 busy, 0 invalid
                // file, 1 network, 3 error, 4 cancelled), and obj carries the cause, which may be
                // null.
                case -1:
                    // fail
                    int mode = msg.arg1;
                    Exception exception = (Exception) msg.obj;
                    callback.onFailed(mode, exception);
                    break;
                case 0:
                    // process
                    int progress = msg.arg1;
                    callback.onProgress(progress);
                    break;
                case 1:
                    // success
                    String filePath = (String) msg.obj;
                    callback.onFinished(new File(filePath));
                    break;
            }
        }
    };

    /**
     * 判断是否强制下载
     *
     * @return 是否强制下载
     */
    public static boolean isForceDownload(ApkDownloader apkDownloader) {
        // Static accessor for the instance flag; startDownload uses it to decide whether to attach
        // the install helper.
        return apkDownloader.forceDownload;
    }

    /**
     * Scans apkUrls from urlIndex onward and returns the first non-null entry whose expiry is
     * still in the future, storing its position in urlIndex. Returns null when the list is null or
     * empty, or when every remaining entry is null or expired.
     */
    private ApkUrlInfo findValidApkUrl() {
        if (adInfo.appInfo.apkUrls == null || adInfo.appInfo.apkUrls.isEmpty()) {
            return null;
        }
        extractUrls(adInfo.appInfo.apkUrls);
        for (int i = urlIndex; i < adInfo.appInfo.apkUrls.size(); i++) {
            if (adInfo.appInfo.apkUrls.get(i) == null) {
                continue;
            }
            long expireDate = adInfo.appInfo.apkUrls.get(i).expire;
            // Values below this threshold count as seconds relative to startTime, while larger
            // values are absolute epoch seconds. For example, expire = 3600 keeps the URL valid
            // until startTime + 3600.
            if (expireDate < 946656000) {
                // 946656000 为 2000.1.1 00:00:00
                expireDate = expireDate + startTime;
            }
            if (adInfo.appInfo.apkUrls.get(i) != null &&
                    expireDate > System.currentTimeMillis() / 1000) {
                // Saving the chosen index lets requestNextUrl increment past it, so a retry never
                // picks the same URL again.
                urlIndex = i;
                return adInfo.appInfo.apkUrls.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the non-empty url strings in list order, skipping null entries and null or empty
     * urls; the input list itself must not be null.
     */
    public static List<String> extractUrls(List<ApkUrlInfo> apkUrls) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < apkUrls.size(); i++) {
            ApkUrlInfo apkUrlInfo = apkUrls.get(i);
            if (apkUrlInfo != null) {
                String url = apkUrlInfo.url;
                if (url != null && url.length() > 0) {
                    urls.add(apkUrlInfo.url);
                }
            }
        }
        return urls;
    }

    // 开启下载文件结果超时 timer
    private void startTimeoutTimer() {
        if (!timerRunning.get()) {
            timerRunning.set(true);
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // 如果 listener 被移除，cancel 定时器
                    boolean containsListener = DownloadManager.getInstance().containsListener(downloadTask, taskListener);
                    if (!containsListener) {
                        timer.cancel();
                        timerRunning.set(false);
                        timeoutCount.set(0);
                        return;
                    }
                    if (timeoutCount.get() > 5) {
                        TapADLogger.d("APKDownload DownloadTask timeout so cancel ----");
                        // Cancelling through the dispatcher makes OkDownload end the task with
                        // EndCause.CANCELED, which taskEnd reports as failure type 4.
                        OkDownload.with().downloadDispatcher().cancel(downloadTask.getId());
                        timerRunning.set(false);
                        timeoutCount.set(0);
                        timer.cancel();
                        return;
                    }
                    timeoutCount.set(timeoutCount.get() + 1);
                }
            };
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    /**
     * Creates the helper once per downloader and starts it at once; later calls reuse it, so one
     * helper serves every URL retry.
     */
    private void initInstallHelper(Context context) {
        if (installHelper == null) {
            installHelper = new InstallHelper(context, adInfo);
            installHelper.start();
        }
    }

    /**
     * 根据广告信息构建文件名
     */
    private static String buildFileName(@NonNull AdInfo adInfo) {
        // The file name has the form packageName_md5_appName.apk, for example
        // com.example.game_abc123_Game.apk. clearStaleCache reads the MD5 back out of this layout,
        // and the same name is used as the task tag.
        AppInfo appInfo = adInfo.appInfo;
        return appInfo.packageName + "_" + appInfo.apkMd5 + "_" + appInfo.appName + ".apk";
    }

    /**
     * Computes the path the download would use without touching the file system, so the returned
     * File may not exist yet.
     */
    public static File getApkFile(@NonNull Context context, @NonNull AdInfo adInfo) {
        String cacheDir = resolveCacheDir(context);
        String fileName = buildFileName(adInfo);
        String apkFilePath = cacheDir + File.separator + fileName;
        return new File(apkFilePath);
    }

    // 删除老版本文件
    private boolean clearStaleCache() {
        String packageName = adInfo.appInfo.packageName;

        String cacheDir = resolveCacheDir(appContext.getApplicationContext());
        try {
            File rootFile = new File(cacheDir);
            if (rootFile.exists() && rootFile.isDirectory()) {
                File[] apkFiles = rootFile.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        String fileName = pathname.getName();
                        // Only .apk files are considered, so other content of the shared cache
                        // directory is left alone.
                        return fileName.endsWith(".apk");
                    }
                });
                if (apkFiles != null) {
                    File packageFile = null;
                    for (File file : apkFiles) {
                        String name = file.getName();
                        // If several files match the package prefix, the last one in listFiles
                        // order wins, and only that one is compared and possibly deleted.
                        if (name.startsWith(packageName)) {
                            packageFile = file;
                        }
                    }
                    if (packageFile != null) {
                        TapADLogger.d("APKDownload find same package apk file");
                        // Unverified downloads keep any cached file for the package, because their
                        // MD5 is never checked.
                        if (adInfo.appInfo.apkVerifyType == AppInfo.Constants.APK_VERIFY_TYPE_NOT_VERIFY) {
                            // 如果是非校验类型，就不删除
                            TapADLogger.d("APK type is not verify, don't check the cache file of md5");
                            return true;
                        }
                        // 包名相同，比较当前缓存里 apk 的 md5 和最新的 md5 是否一致
                        String apkName = packageFile.getName();
                        // format_packageName_md5
                        int startIndex = apkName.indexOf("_") + 1;
                        int endIndex = apkName.indexOf("_", startIndex);
                        String file_md5 = apkName.substring(startIndex, endIndex);
                        // apkName 的信息提取
                        if (!file_md5.equals(adInfo.appInfo.apkMd5)) {
                            // md5 不一样，删掉此 apk 文件
                            TapADLogger.d("APKDownload find same package apk file but md5 different so delete");
                            // A different MD5 means a different build of the same package;
                            // deleting it makes room for the new file under its new name.
                            return packageFile.delete();
                        } else {
                            // md5 一样
                            TapADLogger.d("APKDownload find same package apk file and md5 same");
                        }
                    }
                }
            }
        } catch (Exception ignore) {
            TapADLogger.d("APKDownload delete old cache file fail reason = " + ignore.getMessage());
        }
        return true;
    }

    /**
     * Called from both constructors so the static cacheDir is already set when startDownloadTask
     * passes it to the DownloadTask builder.
     */
    private void initCacheDir(Context context) {
        // 前置路径条件
        // 沙盒目录(/Android/data/<包名>/cache)
        resolveCacheDir(context);
    }

    /**
     * Emits whether the APK will fit, running wherever the caller subscribes; startDownload
     * subscribes on the io scheduler because this may list and delete files.
     */
    private Observable<Boolean> checkStorage(final Context context) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // Element 0 is the value compared against apkSize as the free space in bytes.
                long[] externalSpaceInfo = DeviceInfo.getStorageSize();
                // Unverified downloads pass without a size check, since their apkSize is not
                // relied on.
                if (adInfo.appInfo.apkVerifyType == AppInfo.Constants.APK_VERIFY_TYPE_NOT_VERIFY) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                // A negative apkSize counts as insufficient space, which startDownload reports as
                // failure type 2.
                if (adInfo.appInfo.apkSize < 0) {
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }
                if (externalSpaceInfo[0] >= adInfo.appInfo.apkSize) {
                    emitter.onNext(true);
                    emitter.onComplete();
                } else {
                    // 空间不足时先清理缓存的 apk 再检查
                    deleteApkFiles(context);
                    boolean sufficientFlag = DeviceInfo.getStorageSize()[0] >= adInfo.appInfo.apkSize;
                    emitter.onNext(sufficientFlag);
                }
            }
        });
    }

    /**
     * Deletes all .apk files in the shared cache directory; failed deletions are ignored and any
     * exception is only logged.
     */
    private void deleteApkFiles(@NonNull Context context) {
        String cacheDir = resolveCacheDir(context.getApplicationContext());
        try {
            File rootFile = new File(cacheDir);
            if (rootFile.exists() && rootFile.isDirectory()) {
                File[] apkFiles = rootFile.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        String fileName = pathname.getName();
                        return fileName.endsWith(".apk");
                    }
                });
                if (apkFiles != null) {
                    for (File file : apkFiles) {
                        file.delete();
                    }
                }
            }
        } catch (Exception ignore) {
            TapADLogger.d("ApkDownload delete file fail reason = " + ignore.getMessage());
        }
    }

    /**
     * Resolves the directory once per process and stores it in the static cacheDir shared by all
     * downloaders. It prefers the external cache directory and falls back to the external files
     * directory; if both are null, cacheDir stays empty and the next call tries again.
     */
    private static String resolveCacheDir(Context context) {
        if (TextUtils.isEmpty(cacheDir)) {
            File cacheDirFile = context.getApplicationContext().getExternalCacheDir();
            Context appContext = context.getApplicationContext();
            if (cacheDirFile == null) {
                cacheDirFile = appContext.getExternalFilesDir(null);
                if (cacheDirFile != null) {
                    cacheDir = cacheDirFile.getAbsolutePath();
                }
            } else {
                cacheDirFile = appContext.getExternalCacheDir();
                cacheDir = cacheDirFile.getAbsolutePath();
            }
        }
        return cacheDir;
    }


    /**
     * Builds the OkDownload listener once per downloader; it is reused across URL retries, so
     * removing and registering it again in startDownload refers to the same object.
     */
    private void initListener() {
        if (taskListener == null) {
            taskListener = new DownloadListener4WithSpeed() {

                @Override
                public void taskStart(@NonNull DownloadTask task) {
                    TapADLogger.d("APKDownload task taskStart end name= " + task.getFilename());
                }

                @Override
                public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                }

                @Override
                public void progressBlock(@NonNull DownloadTask task, int blockIndex, long increaseBytes, @NonNull SpeedCalculator snapshot) {

                }

                /**
                 * 下载进度变化
                 *
                 * @param task 下载任务
                 * @param currentOffset 当前偏移量，已经下载的文件大小
                 * @param snapshot 下载快照
                 */
                @Override
                public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator snapshot) {
                    long fileTotalLength = 0;
                    if (task.getInfo() != null) {
                        fileTotalLength = task.getInfo().getTotalLength();
                        TapADLogger.d("APKDownload PROGRESS fileTotalLength = " + fileTotalLength + " currentOffset = " + currentOffset);
                    }
                    // OkDownload can report progress before the total length is known; such events
                    // are skipped without touching the timeout counter.
                    if (fileTotalLength == 0) {
                        // 防止除零异常
                        return;
                    }
                    // 重置超时次数
                    timeoutCount.set(0);
                    // Multiplies before dividing so that whole percentages survive integer
                    // division; for example 2,500,000 of 10,000,000 bytes gives 25.
                    int progress = (int) (currentOffset * 100 / fileTotalLength);
                    final int resultCode = 0;
                    Message message = handler.obtainMessage();
                    message.what = resultCode;
                    message.arg1 = progress;
                    handler.sendMessage(message);
                    // Arms the stall timer on the first progress event; later calls return early
                    // while timerRunning is true.
                    startTimeoutTimer();
                    TapADLogger.d("APKDownload download progress " + progress + "%  task name = " + task.getFilename() + " listener = " + taskListener.hashCode());
                }

                @Override
                public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator snapshot) {

                }

                // 下载结束回调
                @Override
                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause downloadState, @Nullable Exception realCause, @NonNull SpeedCalculator snapshot) {
                    TapADLogger.d("APKDownload task end name= " + task.getFilename() + " state = " + downloadState + " realCause = " + (realCause == null ? "" : realCause.getMessage()));
                    // Stops the stall timer first so that a task which has already ended is not
                    // cancelled again by a late tick.
                    timerRunning.set(false);
                    timeoutCount.set(0);
                    if (timer != null) {
                        timer.cancel();
                    }
                    Message msg = handler.obtainMessage();
                    // Busy states (SAME_TASK_BUSY and FILE_BUSY) are reported with error type -1,
                    // which callers can tell apart from real download errors.
                    if (downloadState == EndCause.SAME_TASK_BUSY) {
                        msg.what = NO_VALUE;
                        msg.arg1 = NO_VALUE;
                        msg.obj = realCause;
                    } else if (downloadState == EndCause.ERROR) {
                        // With no network, trying another URL would fail too, so the failure is
                        // reported at once as error type 1.
                        if (!DeviceInfo.isNetworkAvailable(appContext)) {
                            TapADLogger.d("APKDownload download fail error :  network error");
                            msg.what = NO_VALUE;
                            msg.arg1 = 1;
                            msg.obj = new RuntimeException("network is disconnected");
                        } else {
                            // With the network available the next unexpired URL is tried; when a
                            // new download starts, no failure is reported for this one.
                            if (requestNextUrl()) {
                                return;
                            }
                            msg.what = NO_VALUE;
                            msg.arg1 = 3;
                            msg.obj = realCause;
                        }
                    } else if (downloadState == EndCause.FILE_BUSY) {
                        msg.what = NO_VALUE;
                        msg.arg1 = NO_VALUE;
                        msg.obj = realCause;
                    } else if (downloadState == EndCause.COMPLETED) {
                        // Completion is not reported directly: notifyTaskEnd first checks the file
                        // and may retry or fail instead.
                        notifyTaskEnd(task, downloadState, realCause);
                        return;
                    } else if (downloadState == EndCause.CANCELED) {
                        msg.what = NO_VALUE;
                        msg.arg1 = 4;
                        msg.obj = realCause;
                    } else {
                        msg.what = NO_VALUE;
                        msg.arg1 = 3;
                        msg.obj = realCause;
                    }
                    // Hands the failure to the handler and detaches the listeners from the task,
                    // so no further events from it reach this downloader.
                    dispatchMessage(task, msg);
                }

                @Override
                public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedModel model) {

                }

                @Override
                public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

                }
            };
        }
    }

    /**
     * Removes a file that failed checks; a null file is ignored and exceptions are only printed,
     * so the caller continues with a retry or a failure either way.
     */
    private void deleteFile(File downloadFile) {
        if (downloadFile == null) {
            return;
        }
        try {
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks the file on the io scheduler and acts on the result on the main thread. Any exception
     * during the check counts as an invalid file rather than ending the stream with an error.
     */
    private void notifyTaskEnd(@NonNull final DownloadTask task, @NonNull final EndCause downloadState, @Nullable final Exception realCause) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    emitter.onNext(isFileValid(task.getFile()));
                    emitter.onComplete();
                } catch (Throwable e) {
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Boolean>(){

            @Override
            public void accept(Boolean valid) throws Exception {
                // Since this method is only called for EndCause.COMPLETED, download_result is
                // always 1 and reason always empty in the broadcast built below.
                Message futureMsg = handler.obtainMessage();
                if (valid) {
                    final int resultCode = 1;
                    futureMsg.what = resultCode;
                    futureMsg.obj = (task.getFile() == null ? "" : task.getFile().getAbsolutePath());
                    // Tells ApkNotificationReceiver about the finished download, with the ad as a
                    // Parcelable, the result flag and the file path when known.
                    Intent intent = new Intent(appContext, ApkNotificationReceiver.class);
                    intent.putExtra("ad", (android.os.Parcelable) adInfo);
                    intent.putExtra("download_result", downloadState == EndCause.COMPLETED ? 1 : 0);
                    String reason = "";
                    if (downloadState != EndCause.COMPLETED) {
                        reason = (realCause == null ? "" : realCause.getMessage());
                    }
                    intent.putExtra("reason", reason);
                    if (task.getFile() != null) {
                        intent.putExtra("filePath", task.getFile().getAbsolutePath());
                    }
                    appContext.sendBroadcast(intent);

                    // 下载完成之后
                    if (adInfo.renderStyles.templateType == 3 || adInfo.renderStyles.templateType == 2) {
                        UninstalledAdInfo uninstalledAdInfo = new UninstalledAdInfo(adInfo, (task.getFile() != null ? task.getFile().getAbsolutePath() : ""));
                        UninstalledAdStore.save(uninstalledAdInfo);
                    }
                } else {
                    deleteFile(task.getFile());
                    // 文件校验失败时尝试请求下一个 apkUrl
                    if (requestNextUrl()) {
                        // 如果再次发起了下载，并不需要设置错误回调
                        return;
                    }
                    // The helper exists only when a forced download attached one; marking it
                    // failed happens only after every remaining URL has been tried.
                    if (installHelper != null) {
                        // 下载校验失败
                        installHelper.setDownloadFailed(true);
                    }
                    final int resultCode = -1;
                    futureMsg.what = resultCode;
                    // Error type 0 is the same type startDownload uses when no usable URL exists,
                    // because here every URL has either failed or expired.
                    futureMsg.arg1 = 0;
                    futureMsg.obj = new RuntimeException("no valid url");
                }
                dispatchMessage(task, futureMsg);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                TapADLogger.e(throwable.toString());
            }
        }
        );
    }

    /**
     * An unverified download only has to exist. Otherwise the length must be within 10 bytes of
     * apkSize, for example 1005 bytes against an expected 1000, and then the MD5 must match,
     * compared without regard to case; an empty expected MD5 accepts the file on size alone.
     */
    private boolean isFileValid(File file) {
        if (file == null || !file.exists()) {
            TapADLogger.d("APKDownload checkFileValid file is null or not exists");
            return false;
        }

        if (adInfo.appInfo.apkVerifyType == AppInfo.Constants.APK_VERIFY_TYPE_NOT_VERIFY) {
            // 非校验类型下载的包不校验大小和 md5
            return true;
        }
        if (adInfo.appInfo.apkSize < 0) {
            // 大小小于 0 直接返回 false
            return false;
        }

        if (Math.abs(file.length() - adInfo.appInfo.apkSize) < 10) {
            String md5 = Md5Utils.getFileMd5(file);
            TapADLogger.d("APKDownload checkFileValid downloadFile md5 = " + md5 + " origin md5 = " + adInfo.appInfo.apkMd5);
            if (!TextUtils.isEmpty(adInfo.appInfo.apkMd5)) {
                return adInfo.appInfo.apkMd5.equalsIgnoreCase(md5);
            }
            return true;
        }
        TapADLogger.d("APKDownload checkFileValid file size not match");
        return false;
    }

    /**
     * The message is sent before the listeners are unregistered, so the result is queued even
     * though the task stops reporting. The return value is always true.
     */
    private boolean dispatchMessage(final DownloadTask task, final Message msg) {
        if (msg != null) {
            handler.sendMessage(msg);
            DownloadManager.getInstance().unregisterListener(task, taskListener);
            DownloadManager.getInstance().unregisterListener(task, installHelper);
        }
        return true;
    }

    /**
     * After this, handler messages are dropped while the download itself goes on.
     */
    public void clearCallback() {
        this.callback = null;
    }

    /**
     * Does nothing before a task has been built. OkDownload then ends the task, which taskListener
     * reports as a cancelled download.
     */
    public void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    // 返回结果为 true，就不需要设置错误回调；否则，就需要设置发生错误的回调
    private boolean requestNextUrl() {
        // Moves past the current URL before searching, so a URL that failed is never tried again.
        // With three URLs where index 0 failed and index 1 has expired, urlIndex ends at 2.
        urlIndex++;
        ApkUrlInfo apkUrlInfo = findValidApkUrl();
        if (apkUrlInfo == null || TextUtils.isEmpty(apkUrlInfo.url)) {
            return false;
        }
        TapADLogger.d("APKDownload start download from requestNextUrl");
        // Reruns the whole startDownload flow, including stale-cache cleanup and the network and
        // storage checks, for the new URL.
        startDownload();
        return true;
    }

    public void setCallback(DownloadCallback downloadCallback) {
        TapADLogger.d("ApkDownload set listener");
        this.callback = downloadCallback;
    }

    /**
     * Builds the task for the given URL and returns false only when OkDownload already has an
     * identical task pending or running. For the DEFAULT download type an already completed file
     * is passed through instead of downloaded again.
     */
    private boolean startDownloadTask(final ApkUrlInfo apkUrlInfo) {
        downloadTask = new DownloadTask.Builder(apkUrlInfo.url, cacheDir, buildFileName(adInfo))
                .setHeaderMapFields(buildHeaders(apkUrlInfo.url))
                .setFlushBufferSize(1000)
                .setAutoCallbackToUIThread(true)
                .setPassIfAlreadyCompleted(apkUrlInfo.apkDownloadType == ApkConstants.DownloadType.DEFAULT)
                .build();
        // The tag is the file name, which getDownloadId returns to identify this download.
        downloadTask.setTag(buildFileName(adInfo));
        boolean start = true;
        if (StatusUtil.isSameTaskPendingOrRunning(downloadTask)) {
            TapADLogger.d("APKDownload init download task find same task");
            DownloadTask sameTask = OkDownload.with().downloadDispatcher().findSameTask(downloadTask);
            if (sameTask != null) {
                TapADLogger.d("APKDownload same task state = " + StatusUtil.getStatus(sameTask));
                if (StatusUtil.getStatus(sameTask) == StatusUtil.Status.PENDING || StatusUtil.getStatus(sameTask) == StatusUtil.Status.RUNNING) {
                    start = false;
                }
            }
        }
        return start;
    }

    /**
     * Sends only a User-Agent header, computed for the given URL.
     */
    private Map<String, List<String>> buildHeaders(String url) {
        // 构造 user-agent  header
        Map<String, List<String>> headerMap = new HashMap<>();

        List<String> userAgent = new ArrayList<>();
        userAgent.add(UserAgentProvider.getInstance().getUserAgent(url));
        headerMap.put("User-Agent", userAgent);

        return headerMap;
    }

    public void startDownload() {
        // Runs before URL selection, so a cached APK with an outdated MD5 is removed even if the
        // download then fails its checks.
        TapADLogger.d("APKDownload handle old cache file " + clearStaleCache());
        final ApkUrlInfo apkUrlInfo = findValidApkUrl();
        if (apkUrlInfo == null || TextUtils.isEmpty(apkUrlInfo.url)) {
            if (callback != null) {
                callback.onFailed(0, new RuntimeException("invalid url"));
            }
            return;
        }
        // Failure types reported here and below are 0 for no usable URL, 1 for no network and 2
        // for insufficient storage, matching the types used by taskListener.
        if (!DeviceInfo.isNetworkAvailable((appContext))) {
            // 没有网络，直接 callback
            if (callback != null) {
                callback.onFailed(1, new RuntimeException("network error "));
            }
            return;
        }
        checkStorage(appContext).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasSufficientSize) {
                        if (!hasSufficientSize) {
                            // 磁盘空间不足
                            if (callback != null) {
                                callback.onFailed(2, new RuntimeException("no sufficient storage"));
                            }
                            return;
                        }
                        boolean start = startDownloadTask(apkUrlInfo);
                        // Builds the task on the main thread after the storage check, so
                        // downloadTask always refers to the URL chosen for the latest attempt.
                        if (downloadTask == null) {
                            return;
                        }
                        if (start) {
                            if (isForceDownload(ApkDownloader.this)) {
                                initInstallHelper(appContext);
                                DownloadManager.getInstance().addListener(downloadTask, installHelper);
                            }
                            // Registers this downloader with DownloadHub, which happens only on
                            // the path where a new task is started, not when joining a running
                            // one.
                            DownloadHub.getInstance().add(ApkDownloader.this);
                            // Removes the listener and cancels any task with the same id before
                            // registering again, so a retry for this file does not leave the
                            // listener attached twice.
                            DownloadManager.getInstance().removeListener(downloadTask, taskListener);
                            DownloadManager.getInstance().cancelById(downloadTask.getId());
                            DownloadManager.getInstance().registerListener(downloadTask, taskListener);
                            TapADLogger.d("APKDownload start download task id = " + downloadTask.getId());
                        } else if (mode == MODE_FORCE){
                            return;
                        } else {
                            // In the default mode the listener is added to the running task, so
                            // this downloader reports that task's progress and result.
                            DownloadManager.getInstance().addListener(downloadTask, taskListener);
                            TapADLogger.d("APKDownload same task is running, listening to it");
                        }
                    }
                });
    }

    /**
     * Apk 下载回调接口
     */
    public interface DownloadCallback {
        /**
         * 下载进度回调
         */
        void onProgress(int progress);

        /**
         * 执行结束回调
         */
        void onFinished(File filePath);

        /**
         * 下载失败回调
         */
        void onFailed(int errorTyoe, @Nullable Exception e);
    }

    /**
     * apk 下载管理
     */
    public static class DownloadManager {

        /**
         * Every public method below delegates to this one registry, which the timer also queries
         * through containsListener.
         */
        private final TaskRegistry taskManager = new TaskRegistry();

        /**
         * 单例模式
         */
        private DownloadManager() {
        }

        /**
         * holder（饿汉）
         */
        public static class SingletonHolder {
            /**
             * The holder class is loaded on the first getInstance call, which creates the single
             * instance in a thread-safe way under the JVM's class initialization rules.
             */
            private static final DownloadManager INSTANCE = new DownloadManager();

            private SingletonHolder() {
            }

            public static DownloadManager getInstance() {
                return INSTANCE;
            }
        }

        /**
         * @return DownloadManager 对象实例
         */
        public static DownloadManager getInstance() {
            return SingletonHolder.getInstance();
        }

        public void addListener(@NonNull DownloadTask task, @NonNull DownloadListener listener) {
            this.taskManager.addListener(task, listener);
        }

        public void removeListener(@NonNull DownloadTask task, @NonNull DownloadListener listener) {
            this.taskManager.removeListener(task, listener);
        }

        public void cancelById(int id) {
            this.taskManager.cancelById(id);
        }

        public void registerListener(@NonNull DownloadTask task, @NonNull DownloadListener listener) {
            this.taskManager.registerListener(task, listener);
        }

        public void unregisterListener(@NonNull DownloadTask task, @NonNull DownloadListener listener) {
            this.taskManager.unregisterListener(task, listener);
        }

        public boolean containsListener(@NonNull DownloadTask task, @NonNull DownloadListener listener) {
            return this.taskManager.containsListener(task, listener);
        }
    }

    /**
     * Returns the tag set in startDownloadTask, the built file name, so it has a value only after
     * startDownload has built a task.
     */
    public Object getDownloadId() {
        return downloadTask.getTag();
    }
}
