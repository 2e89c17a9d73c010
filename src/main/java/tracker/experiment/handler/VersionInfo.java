/*
 * Holds the version string as a compile-time constant.
 */
package tracker.experiment.handler;

public class VersionInfo {

    public static final String VERSION = "1.0.2";

}
