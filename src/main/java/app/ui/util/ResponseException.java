/*
 * Checked exception carrying a numeric response code alongside its message, read back via
 * getResponseCode.
 */
package app.ui.util;

public class ResponseException extends Exception {
    private int mResponseCode;

    public ResponseException(int responseCode, String message) {
        super(message);
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
