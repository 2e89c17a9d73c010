/*
 * Collects one request's details (URL, method, host, sizes, duration, status, exception text),
 * some identifiers and three install-list flags through chained setters, then flattens them into a
 * string map with toMap. Each setter returns the same builder, so calls can be chained in any
 * order, and a repeated call overwrites the earlier value. Fields left unset are marked by
 * sentinels (null or empty strings, MIN_VALUE for the numbers), and toMap leaves their keys out.
 * The three flags are held as 1 or 0 and are always written.
 */
package app.stats.report;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportBuilder implements Reportable {

    /**
     * Builds a fresh HashMap on every call, so the builder stays usable and can be changed and
     * mapped again; each key appears at most once.
     */
    @Override
    public Map<String, String> toMap() throws Exception {
        Map<String, String> stringMap = new HashMap<>();

        if (!TextUtils.isEmpty(url))
            stringMap.put(KEY_URL, url);

        if (!TextUtils.isEmpty(method))
            stringMap.put(KEY_METHOD, method);

        if (!TextUtils.isEmpty(host))
            stringMap.put(KEY_HOST, String.valueOf(host));

        // A size of exactly Long.MIN_VALUE cannot be told apart from unset, so passing that value
        // to setRequestSize drops the key just as never calling it does.
        if (requestSize != Long.MIN_VALUE)
            stringMap.put(KEY_REQUEST_SIZE, String.valueOf(requestSize));

        if (responseSize != Long.MIN_VALUE)
            stringMap.put(KEY_RESPONSE_SIZE, String.valueOf(responseSize));

        if (duration != Long.MIN_VALUE)
            stringMap.put(KEY_DURATION, String.valueOf(duration));

        // Only Integer.MIN_VALUE is skipped, so a status of 0 is still written as "0".
        if (statusCode != Integer.MIN_VALUE)
            stringMap.put(KEY_STATUS_CODE, String.valueOf(statusCode));

        if (!TextUtils.isEmpty(exception)) {
            // Caps the text at 1000 characters: a 2500-character trace keeps its first 1000, and a
            // 300-character one is kept whole since Math.min picks 300.
            String trim = exception.substring(0, Math.min(1000, exception.length()));
            stringMap.put(KEY_EXCEPTION, trim);
        }

        if (!TextUtils.isEmpty(oaid))
            stringMap.put(KEY_OAID, oaid);

        if (!TextUtils.isEmpty(tapClientId))
            stringMap.put(KEY_TAP_CLIENT_ID, tapClientId);

        if (!TextUtils.isEmpty(tapOpenId))
            stringMap.put(KEY_TAP_OPEN_ID, tapOpenId);

        // Unlike the fields above, the flags have no sentinel and default to 0, so these keys are
        // present even when never set; int plus "" gives "1" or "0".
        stringMap.put(KEY_GRANTED_INSTALLED_LIST_PERMISSION, grantedInstalledListPermission + "");
        stringMap.put(KEY_FETCHED_INSTALLED_LIST, fetchedInstalledList + "");
        stringMap.put(KEY_MEDIA_ENABLE_GET_INSTALLED_LIST, mediaEnableGetInstalledList + "");

        return stringMap;
    }


    public ReportBuilder setMethod(String method) {
        this.method = method;
        return this;
    }

    public ReportBuilder setGrantedInstalledListPermission(boolean grantedInstalledListPermission) {
        // Stored as an int rather than a boolean so toMap emits 1 or 0 instead of true or false.
        this.grantedInstalledListPermission = grantedInstalledListPermission ? 1 : 0;
        return this;
    }

    public ReportBuilder setResponseSize(long responseSize) {
        this.responseSize = responseSize;
        return this;
    }

    public ReportBuilder setException(String exception) {
        this.exception = exception;
        return this;
    }

    public ReportBuilder setTapOpenId(String tapOpenId) {
        this.tapOpenId = tapOpenId;
        return this;
    }

    public ReportBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ReportBuilder setRequestSize(long requestSize) {
        this.requestSize = requestSize;
        return this;
    }

    public ReportBuilder setMediaEnableGetInstalledList(boolean mediaEnableGetInstalledList) {
        this.mediaEnableGetInstalledList = mediaEnableGetInstalledList ? 1 : 0;
        return this;
    }

    public ReportBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public ReportBuilder setFetchedInstalledList(boolean fetchedInstalledList) {
        this.fetchedInstalledList = fetchedInstalledList ? 1 : 0;
        return this;
    }

    public ReportBuilder setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public ReportBuilder setHost(String host) {
        this.host = host;
        return this;
    }

    public ReportBuilder setTapClientId(String tapClientId) {
        this.tapClientId = tapClientId;
        return this;
    }

    public ReportBuilder setOaid(String oaid) {
        this.oaid = oaid;
        return this;
    }


    public static final String KEY_URL = "url";
    public static final String KEY_METHOD = "method";
    public static final String KEY_HOST = "host";
    public static final String KEY_REQUEST_SIZE = "request_size";

    public static final String KEY_RESPONSE_SIZE = "response_size";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_STATUS_CODE = "status_code";
    public static final String KEY_EXCEPTION = "exception";

    public static final String KEY_OAID = "oaid";
    public static final String KEY_TAP_CLIENT_ID = "tap_client_id";
    public static final String KEY_TAP_OPEN_ID = "tap_open_id";
    public static final String KEY_GRANTED_INSTALLED_LIST_PERMISSION = "granted_installed_list_permission";    // 1 and 0
    public static final String KEY_FETCHED_INSTALLED_LIST = "fetched_installed_list";                          // 1 and 0
    public static final String KEY_MEDIA_ENABLE_GET_INSTALLED_LIST = "media_enable_get_installed_list";        // 1 and 0


    private String url;
    private String method;
    private String host;
    /**
     * Long.MIN_VALUE means not set for the numeric fields; toMap compares against exactly this
     * value.
     */
    private long requestSize = Long.MIN_VALUE;

    private long responseSize = Long.MIN_VALUE;
    private long duration = Long.MIN_VALUE;
    private int statusCode = Integer.MIN_VALUE;
    private String exception;

    private String oaid;
    private String tapClientId;
    private String tapOpenId;
    private int grantedInstalledListPermission = 0;
    private int fetchedInstalledList = 0;
    private int mediaEnableGetInstalledList = 0;

}
