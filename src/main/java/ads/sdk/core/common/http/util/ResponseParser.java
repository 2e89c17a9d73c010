/*
 * Parses JSON text into typed objects with one shared Gson instance; the JSONObject variant turns
 * the object back into text first.
 */
package ads.sdk.core.common.http.util;

import com.google.gson.Gson;

import org.json.JSONObject;

/** Parses JSON responses into objects, through Gson. */
public final class ResponseParser {
    private static final Gson GSON = new Gson();

    private ResponseParser() {
    }

    public static <T> T parseWithType(String json, TypeReference<T> typeRef) {
        // The TypeReference supplies the full generic type, which a Class argument cannot carry
        // for types such as List<X>.
        return GSON.fromJson(json, typeRef.getType());
    }

    public static <T> T parseWithClass(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(JSONObject json, Class<T> clazz) {
        return GSON.fromJson(json.toString(), clazz);
    }
}
