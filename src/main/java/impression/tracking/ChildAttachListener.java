/*
 * Turns RecyclerView child attach and detach events into delayed messages on an ImpressionHandler,
 * keyed by the child's adapter position with the child view as payload. Attaching schedules a
 * message and detaching cancels it, so the handler only receives children that stayed attached for
 * the whole delay.
 */
package impression.tracking;

import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ChildAttachListener<T> implements RecyclerView.OnChildAttachStateChangeListener {

    private final RecyclerView recyclerView;
    private final ImpressionHandler<T> handler;
    private final long delayMillis;

    /**
     * Leaves every field null or zero; the null checks in the other methods make such an instance
     * do nothing.
     */
    private ChildAttachListener() {
        this.recyclerView = null;
        this.handler = null;
        this.delayMillis = 0;
    }

    public ChildAttachListener(RecyclerView recyclerView, ImpressionHandler<T> handler, long delayMillis) {
        this.recyclerView = recyclerView;
        this.handler = handler;
        this.delayMillis = delayMillis;
    }

    private void scheduleImpression(int target, View child) {
        if (handler == null) return;
        // Cancelling first means a position that reattaches restarts its delay instead of queueing
        // a second message.
        cancelImpression(target);

        Message msg = Message.obtain(handler, target);
        msg.what = target;
        msg.obj = child;
        // With delayMillis 500, a child detached after 300 ms has its message removed before
        // delivery and never reaches the handler.
        handler.sendMessageDelayed(msg, delayMillis);
    }

    private void cancelImpression(int target) {
        if (handler != null) {
            handler.removeMessages(target);
        }
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        if (recyclerView != null) {
            int adapterPosition = recyclerView.getChildAdapterPosition(view);
            scheduleImpression(adapterPosition, view);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        if (recyclerView != null) {
            int adapterPosition = recyclerView.getChildAdapterPosition(view);
            // A detaching child may already have lost its adapter position. The layout position is
            // then used as the key to cancel, and whatever is still pending for this child, under
            // any key, is dropped too.
            int layoutPosition = adapterPosition == RecyclerView.NO_POSITION ? recyclerView.getChildLayoutPosition(view) : adapterPosition;
            cancelImpression(layoutPosition);
            if (handler != null) {
                handler.removeCallbacksAndMessages(view);
            }
        }
    }
}
