// Stand-in for the TopOn (AnyThink) ad SDK: the custom network plug-in API (see core.api.StandInAdService).
package com.anythink.core.api;

import java.util.Map;

public abstract class ATInitMediation {
    /** The map's value for key as text; "" when absent. */
    public static String getStringFromMap(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : value.toString();
    }
}
