/*
 * Fills the trigger-source macro in tracking URLs. Each URL that ParamEncoder reports as
 * containing a macro is rewritten with a map whose tap_trigger_src entry is the source; others are
 * copied unchanged, in the same order. replaceMacros passes source 0.
 */
package sellano.device.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.sdk.core.internal.bidding.notice.ParamEncoder;

public class TrackUrlUtil {

    public static List<String> replaceMacrosWithSource(List<String> urls, int source) {
        // Returns a new list of the same size; the input list is not modified.
        List<String> result = new ArrayList<>();
        int num = urls.size();
        for (int i = 0; i < num; i++) {
            String originUrl = urls.get(i);
            if (ParamEncoder.hasMacro(originUrl)) {
                Map<String, Object> map = new HashMap<>();
                map.put("tap_trigger_src", source);
                originUrl = ParamEncoder.replaceMacro(originUrl, map);
            }
            result.add(originUrl);
        }
        return result;
    }

    public static List<String> replaceMacros(List<String> urls) {
        return replaceMacrosWithSource(urls, 0);
    }
}
