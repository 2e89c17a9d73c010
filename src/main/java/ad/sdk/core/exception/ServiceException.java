package ad.sdk.core.exception;

import com.tapsdk.tapad.model.entities.TrackBackData;

/** The ad server had no ad, or none usable, for a request; it keeps what ties it to that request. */
public class ServiceException extends SdkException {
    public final TrackBackData trackBackData;

    public ServiceException(int errorCode, String errorMessage, long spaceId, String requestId) {
        super(errorCode, errorMessage);
        trackBackData = new TrackBackData(requestId, "", spaceId);
    }

    public ServiceException(int errorCode, String errorMessage, String requestId, String requestUUID) {
        super(errorCode, errorMessage);
        trackBackData = new TrackBackData(requestId, requestUUID, -1);
    }
}
