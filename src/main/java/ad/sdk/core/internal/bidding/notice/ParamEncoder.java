package ad.sdk.core.internal.bidding.notice;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SDK's URL building: query parameters appended, and macros filled. A macro is a key in upper
 * case between double underscores, e.g. __TAP_TRIGGER_SRC__ for "tap_trigger_src"; values are
 * URL-encoded.
 */
public final class ParamEncoder {
    private static final Pattern MACRO = Pattern.compile("__([A-Z0-9_]+?)__");

    private ParamEncoder() {
    }

    /** A usable id: not empty and not blank. */
    public static boolean isValid(String value) {
        return value != null && value.trim().length() > 0;
    }

    public static boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** The URL with the parameters appended to its query; without parameters, the URL. */
    public static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    public static boolean hasMacro(String url) {
        return url != null && MACRO.matcher(url).find();
    }

    /** Fills the macros the values name; other macros stay for a later fill. */
    public static String replaceMacro(String url, Map<String, Object> values) {
        if (url == null || values == null) {
            return url;
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String macro = "__" + entry.getKey().toUpperCase() + "__";
            url = url.replace(macro, Uri.encode(String.valueOf(entry.getValue())));
        }
        return url;
    }

    /** Fills the macros the values name; the caller's extras go first, the SDK's own fields after. */
    public static String fillUrl(String template, Map<String, Object> values) {
        return replaceMacro(template, values);
    }

    /** Fills the macros the values name and empties any left. */
    public static String fillTemplate(String template, Map<String, Object> values) {
        String filled = replaceMacro(template, values);
        if (TextUtils.isEmpty(filled)) {
            return filled;
        }
        Matcher matcher = MACRO.matcher(filled);
        return matcher.replaceAll("");
    }

    /** A loss notice: the configured loss template when there is one, else the win notice's template. */
    public static String fillLossTemplate(String winTemplate, String loseTemplate, Map<String, Object> values) {
        return fillTemplate(isValidUrl(loseTemplate) ? loseTemplate : winTemplate, values);
    }
}
