/*
 * A single abstract method, so an app can pass a lambda; the fields carry string pairs beside the
 * message.
 */
package sdk.ad.loader.download.log.config;

import java.util.Map;

/** Where the app wants the SDK's log lines, with their fields. */
public interface Logger {
    void log(String message, Map<String, String> fields);
}
