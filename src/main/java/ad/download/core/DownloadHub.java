package ad.download.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ad.download.ApkDownloader;

/** The downloaders whose task has been started, by their download id (the task's tag). */
public class DownloadHub {
    private static final DownloadHub INSTANCE = new DownloadHub();
    private final Map<Object, ApkDownloader> downloaders = new ConcurrentHashMap<>();

    public static DownloadHub getInstance() {
        return INSTANCE;
    }

    public void add(ApkDownloader downloader) {
        downloaders.put(downloader.getDownloadId(), downloader);
    }
}
