/*
 * Carries a failed request's status code and raw body alongside its message, plus optional
 * TrackBackData.
 */
package ads.sdk.core.common.http.error;

import com.tapsdk.tapad.model.entities.TrackBackData;

/** A request the server refused or that failed: its code, message and body, and the request it belongs to. */
public class ApiException extends Exception {
    public final int code;
    public final String body;
    public final TrackBackData trackBackData;

    public ApiException(int code, String message, String body) {
        // Without request data, trackBackData is null, so readers must check it before use.
        this(code, message, body, null);
    }

    public ApiException(int code, String message, String body, TrackBackData trackBackData) {
        super(message);
        this.code = code;
        this.body = body;
        this.trackBackData = trackBackData;
    }
}
