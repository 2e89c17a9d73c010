package ad.download.core;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.UnifiedListenerManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * OkDownload's UnifiedListenerManager (one task, many listeners) under the SDK's names, which also tells
 * whether a listener is attached to a task.
 */
public class TaskRegistry extends UnifiedListenerManager {
    private final Map<Integer, Set<DownloadListener>> attached = new ConcurrentHashMap<>();

    public synchronized void addListener(DownloadTask task, DownloadListener listener) {
        attachListener(task, listener);
        listenersOf(task.getId()).add(listener);
    }

    public synchronized void removeListener(DownloadTask task, DownloadListener listener) {
        if (listener != null) {
            detachListener(task, listener);
            listenersOf(task.getId()).remove(listener);
        }
    }

    public synchronized void unregisterListener(DownloadTask task, DownloadListener listener) {
        removeListener(task, listener);
    }

    /** Attaches the listener and starts the task. */
    public synchronized void registerListener(DownloadTask task, DownloadListener listener) {
        enqueueTaskWithUnifiedListener(task, listener);
        listenersOf(task.getId()).add(listener);
    }

    /** Cancels the task with this id, if one runs. */
    public synchronized void cancelById(int id) {
        OkDownload.with().downloadDispatcher().cancel(id);
    }

    public synchronized boolean containsListener(DownloadTask task, DownloadListener listener) {
        return listenersOf(task.getId()).contains(listener);
    }

    private Set<DownloadListener> listenersOf(int id) {
        Set<DownloadListener> set = attached.get(id);
        if (set == null) {
            set = new HashSet<>();
            attached.put(id, set);
        }
        return set;
    }
}
