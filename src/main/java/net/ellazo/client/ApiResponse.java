/*
 * Wraps a JSON reply: success reads the "success" flag, false when absent, and data converts the
 * "data" object to the given class, or stays null.
 */
package net.ellazo.client;

import ads.sdk.core.common.http.util.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一的API响应包装类，泛型T为具体的数据类型
 */
public final class ApiResponse<T> {
    public final boolean success;
    public final T data;

    public ApiResponse(JSONObject json, Class<T> clazz) throws JSONException {
        this.success = json.optBoolean("success");
        this.data = json.has("data") ? ResponseParser.fromJson(
                json.getJSONObject("data"), clazz) : null;
    }
}
