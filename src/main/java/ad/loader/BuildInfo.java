/*
 * Compile-time build constants: application id, build type, a logging switch, the version code and
 * name, and a server base URL with an API path.
 */
package ad.loader;

public final class BuildInfo {
    /**
     * Application package.
     */
    public static final String APPLICATION_ID = "com.tapsdk.tapad";
    /**
     * Build type: release
     */
    public static final String BUILD_TYPE = "release";

    public static final boolean ENABLE_LOG = false;
    /**
     * Version code: 31603025
     */
    public static final int VERSION_CODE = 31603025;
    /**
     * SDK_VERSION_CODE and SDK_VERSION only alias the app version values, so editing VERSION_CODE
     * or VERSION_NAME changes both.
     */
    public static final int SDK_VERSION_CODE = VERSION_CODE ;
    /**
     * Version name: 3.16.3.25h1
     */
    public static final String VERSION_NAME = "3.16.3.25h1";

    public static final String SDK_VERSION=VERSION_NAME;
    public static final String BASE_URL="https://ads.sdk.example";

    public static final String API_PATH="/bid/adn_sdk/api_v2";

}
