package ad.sdk.core.exception;

/** An SDK error with the code and message a listener's onError receives. */
public class SdkException extends Exception {
    public final int errorCode;
    public final String errorMessage;

    public SdkException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
