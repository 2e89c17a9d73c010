/*
 * Unchecked exception whose fixed message tells the app to call init in its Application.
 */
package sdk.init.error;

public class AutoInitFailedException extends IllegalStateException {

    public AutoInitFailedException() {
        super("auto init failed ,you need invoke SoulPermission.init() in your application");
    }

}
