package ad.download.install.helper;

import android.content.Context;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.List;
import java.util.Map;

/** Attached to a forced download: once started, it opens the installer for the APK when the download completes and passes its check. */
public class InstallHelper extends DownloadListener1 {
    private final Context context;
    private final AdInfo adInfo;
    private boolean started;
    private boolean downloadFailed;

    public InstallHelper(Context context, AdInfo adInfo) {
        this.context = context;
        this.adInfo = adInfo;
    }

    public void start() {
        started = true;
    }

    public void setDownloadFailed(boolean downloadFailed) {
        this.downloadFailed = downloadFailed;
    }

    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
        if (started && !downloadFailed && cause == EndCause.COMPLETED && task.getFile() != null) {
            new ad.download.install.InstallHelper(context, task.getFile(), adInfo).start();
        }
    }

    @Override
    public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
    }

    @Override
    public void retry(DownloadTask task, com.liulishuo.okdownload.core.cause.ResumeFailedCause cause) {
    }

    @Override
    public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
    }

    @Override
    public void progress(DownloadTask task, long currentOffset, long totalLength) {
    }
}
