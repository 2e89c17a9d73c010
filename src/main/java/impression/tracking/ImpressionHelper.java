/*
 * Attaches impression tracking to a RecyclerView. Setters store the listener, filter, item
 * provider and delay, and bind copies them into a new ImpressionHandler on a background
 * HandlerThread and a ChildAttachListener that feeds it, so setters must run before bind and later
 * changes wait for the next bind. unbind removes the listener, drops queued messages and quits the
 * thread; both are synchronized, and the bound flag keeps either from acting twice in a row.
 */
package impression.tracking;

import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tapsdk.tapad.internal.utils.TapADLogger;

/**
 * recycler view imp 统计
 */
public class ImpressionHelper<T> {

    private static final String TAG = "ImpressionHelper";

    private HandlerThread handlerThread;

    private volatile boolean bound = false;
    private RecyclerView recyclerView;
    private ImpressionHandler<T> handler;
    private ChildAttachListener<T> attachListener;

    private ImpressionListener impressionListener;
    private ImpressionFilter filter;
    private ItemProvider<T> itemProvider;

    private long delayMillis = 0;

    public ImpressionHelper() {
        this.attachListener = null;
        
        handlerThread = new HandlerThread("ImpressionHelperHanThreading", 5);
        handlerThread.start();
    }

    private Looper getLooper() {
        // HandlerThread.getLooper waits until the thread's looper is ready and returns null for a
        // thread that is not alive, so bind revives the thread before calling this.
        return handlerThread.getLooper();
    }

    /**
     * Removes the attach listener, drops pending impressions and quits the handler thread; the next
     * bind starts a new one.
     */
    public synchronized void unbind() {
        if (!bound) {
            TapADLogger.w("no need to unbind");
            return;
        }
        if (attachListener != null && recyclerView != null) {
            recyclerView.removeOnChildAttachStateChangeListener(attachListener);
        }
        recyclerView = null;
        // A null token removes every pending message, including filter retries; handler is always
        // set while bound is true.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        bound = false;
    }

    public ImpressionHelper<T> setItemProvider(ItemProvider<T> itemProvider) {
        this.itemProvider = itemProvider;
        return this;
    }

    public ImpressionHelper<T> setDelayMillis(long millis) {
        this.delayMillis = millis;
        return this;
    }

    public ImpressionHelper<T> setFilter(ImpressionFilter filter) {
        this.filter = filter;
        return this;
    }

    public ImpressionHelper<T> setImpressionListener(ImpressionListener listener) {
        this.impressionListener = listener;
        return this;
    }

    public synchronized void bind(RecyclerView recyclerView) {
        if (recyclerView == null) {
            TapADLogger.w("impressionHelper can not bind not existed recyclerView");
            return;
        }
        if (bound) {
            TapADLogger.w("impressionHelper can not bind twice");
            return;
        }
        if (!handlerThread.isAlive()) {
            handlerThread = new HandlerThread("ImpressionHelperHanThreading", 5);
            handlerThread.start();
        }
        // Without a listener bind returns silently and bound stays false, so a later bind can
        // succeed once one is set.
        if (impressionListener == null) {
            return;
        }
        // The handler runs on the background thread, so filter, provider and listener are called
        // there, not on the UI thread.
        this.handler = new ImpressionHandler<>(getLooper(), filter, impressionListener, itemProvider, delayMillis);
        this.attachListener = new ChildAttachListener<>(recyclerView, handler, delayMillis);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
        this.recyclerView = recyclerView;
        bound = true;
    }


    public interface ItemProvider<T> {
        T getItem(int position, View view);
    }
    /**
     * ImpressionListener 曝光监听
     */
    public interface ImpressionListener {
        void onImpression(int position, View view);
    }

    /**
     * ImpressionFilter 曝光过滤器
     */
    public interface ImpressionFilter {
        /**
         * Returning false does not discard the impression; the handler retries after the delay
         * when it is positive.
         */
        boolean accept(int position, View view);
    }
}
