/*
 * Processes the delayed per-child messages on the looper it is built with, reading what as the
 * position and obj as the view. If a filter is set and rejects the pair, a copy is sent again
 * after delayMillis when that delay is positive, and is dropped otherwise. An accepted message
 * goes to the listener, and its provider item joins the set of impressed items, which
 * clearImpressions empties.
 */
package impression.tracking;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import impression.tracking.ImpressionHelper.ImpressionFilter;
import impression.tracking.ImpressionHelper.ImpressionListener;
import impression.tracking.ImpressionHelper.ItemProvider;

/**
 * ImpressionHandler 曝光统计handler
 */
public class ImpressionHandler<T> extends Handler {

    private final ImpressionFilter filter;
    private final ImpressionListener listener;
    private Set<T> impressedItems = new HashSet<>();
    private final long delayMillis;
    private final ItemProvider<T> itemProvider;

    private ImpressionHandler() {
        super(Looper.getMainLooper());

        this.delayMillis = 0;
        this.filter = null;
        this.listener = null;
        this.itemProvider = null;
    }

    public ImpressionHandler(Looper looper, ImpressionFilter filter, ImpressionListener listener, ItemProvider<T> itemProvider, long delayMillis) {
        super(looper);

        this.filter = filter;
        this.listener = listener;
        this.itemProvider = itemProvider;
        this.delayMillis = delayMillis;
    }

    private void notifyImpression(T item, int position, View view) {
        listener.onImpression(position, view);
        recordImpression(position, view, item);
    }

    private void recordImpression(int position, View view, T item) {
        impressedItems.add(item);
        if (itemProvider != null) {
            itemProvider.getItem(position, view);
        }
    }

    public void onReset() {
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg != null) {
            final int position = msg.what;
            final View ad = (View) msg.obj;
            // Fetched before the filter runs, so the provider is asked even for messages the
            // filter rejects.
            T item = itemProvider == null ? null : itemProvider.getItem(position, ad);
            if (filter != null && !filter.accept(position, ad)) {
                if (delayMillis > 0) {
                    // The delivered message is recycled once this method returns, so a copy with
                    // the same what and obj is sent, which detach can still cancel by position or
                    // view. With 300 ms and two rejections, the listener fires about 900 ms after
                    // attach.
                    sendMessageDelayed(Message.obtain(msg), delayMillis);
                }
            } else {
                notifyImpression(item, position, ad);
            }
        }
    }

    public void clearImpressions() {
        impressedItems.clear();
    }
}
