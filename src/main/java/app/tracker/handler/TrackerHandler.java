/*
 * Runs on the tracker thread's looper and sends each queued URL as a GET through the "AdRecord"
 * client from the service registry. track wraps the URL and parameters in a message, and
 * handleMessage unwraps it and calls dispatch. dispatch tries the request and, on failure,
 * requeues the same message object with its retry count raised.
 */
package app.tracker.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tapsdk.tapad.internal.tracker.entities.TrackADMessage;

import java.io.IOException;
import java.util.Map;

import ad.loader.ServiceRegistry;
import net.ellazo.client.ApiClient;
import ad.sdk.core.internal.bidding.notice.ParamEncoder;
import ads.sdk.core.common.http.error.ApiException;

public class TrackerHandler extends Handler {

    private static final int MSG_TRACK   = 0x0001;
    /**
     * Same value as MSG_TRACK but used as a retry limit: a failed message is requeued only while
     * its count is below 1, so one whose count starts at 0 is resent at most once.
     */
    private static final int MSG_RETRY   = 0x0001;
    private static final String TAG = "SellaNoTrackerHandler";

    public TrackerHandler(Looper looper) {
        super(looper);
    }

    private boolean writeRecord(TrackADMessage handledMessage) {
        ApiClient client = ServiceRegistry.getInstance().find("AdRecord");
        try {
            String url = handledMessage.url;
            Map<String, String> parameters = handledMessage.params;
            // Request raw data
            if (parameters != null) {
                // Parameters are appended to the URL by the encoder; an IOException or
                // ApiException becomes false so that dispatch can retry.
                client.getRaw(ParamEncoder.appendParams(url, parameters));
            } else {
                client.getRaw(url);
            }
        } catch (IOException | ApiException e) {
            return false;
        }
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.what != MSG_TRACK) {
                return;
            }
            final Object object = msg.obj;
            if (!(object instanceof TrackADMessage)) {
                return;
            }
            TrackADMessage handledMessage = (TrackADMessage) object;
            dispatch(handledMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void track(String url, Map<String, String> parameters) {
        Message message = Message.obtain(this, MSG_TRACK, new TrackADMessage(url, parameters));
        sendMessage(message);
    }

    public void dispatch(TrackADMessage handledMessage) {

        boolean success = writeRecord(handledMessage);

        if (!success){
            if (handledMessage.getRetryCount() < MSG_RETRY){
                handledMessage.retryCount++;
                final Message message = Message.obtain(this, MSG_TRACK, handledMessage);
                sendMessage(message);
            }
        }

    }

}
