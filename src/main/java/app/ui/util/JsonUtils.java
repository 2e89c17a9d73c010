/*
 * Null-tolerant typed reads and writes on org.json objects. Each getter returns the caller's
 * default when the object is null, the key is empty or the key is absent, and otherwise defers to
 * the matching opt method with the same default. putJson skips a null object or an empty key, and
 * logs JSONException instead of throwing it.
 */
package app.ui.util;

import org.json.JSONException;
import org.json.JSONObject;

import com.talrevo.base.ybuts.StringUtils;

public final class JsonUtils {

    private JsonUtils() {
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {

        if (json == null || StringUtils.isEmpty(key)) return defaultValue;

        // opt also falls back to the default when the stored value can't be converted, e.g. "abc"
        // read through getInt.
        return (json.has(key)) ? json.optInt(key, defaultValue) : defaultValue;
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {

        if (json == null || StringUtils.isEmpty(key)) return defaultValue;

        return (json.has(key)) ? json.optBoolean(key, defaultValue) : defaultValue;
    }

    public static String getString(JSONObject json, String key, String defaultValue) {

        if (json == null || StringUtils.isEmpty(key)) return defaultValue;

        return (json.has(key)) ? json.optString(key, defaultValue) : defaultValue;
    }

    public static long getLong(JSONObject json, String key, long defaultValue) {

        if (json == null || StringUtils.isEmpty(key)) return defaultValue;

        return (json.has(key)) ? json.optLong(key, defaultValue) : defaultValue;
    }

    public static void putJson(JSONObject json, String key, Object value) {

        if (json == null || StringUtils.isEmpty(key)) return;

        try {
            // put throws JSONException for values org.json rejects, such as a non-finite double
            // like NaN.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
