/*
 * Unchecked exception with a fixed message saying no Activity currently exists.
 */
package sdk.init.error;

public class ActivityMissingException extends IllegalStateException {

    public ActivityMissingException() {
        super(" activity did not existence, check your app status before use soulPermission");
    }

}
