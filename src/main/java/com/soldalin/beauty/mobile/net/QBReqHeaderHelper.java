/*
 * Copies a request into a builder and sets each entry of a header map as a header, replacing any
 * header with the same name.
 */
package com.soldalin.beauty.mobile.net;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

import okhttp3.Request;

public class QBReqHeaderHelper {

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static Request.Builder getCommonHeaders(Request request, Map<String, Object> headMap) {
        if (request == null) {
            return null;
        }
        Request.Builder builder = request.newBuilder();
        if (headMap != null && headMap.size() > 0) {
            Set<String> keySet = headMap.keySet();
            for (String key : keySet) {
                // A null map value makes requireNonNull throw a NullPointerException. Each value
                // is sent as its toString text.
                builder.header(key, Objects.requireNonNull(headMap.get(key)).toString());
            }
        }
        // Keeps the original method and body on the builder.
        builder.method(request.method(), request.body());
        return builder;
    }
}
