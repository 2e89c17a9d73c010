package ad.sdk.core.exception;

/** The ad's orientation does not fit the activity's. */
public class OrientationException extends SdkException {

    public OrientationException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
