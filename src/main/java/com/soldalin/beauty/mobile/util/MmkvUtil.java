/*
 * Gives static access to the default MMKV instance. set picks the encoding from the value's
 * runtime type, and each getter returns a fixed default (false, "" or 0) for a missing key.
 */
package com.soldalin.beauty.mobile.util;

import com.tencent.mmkv.MMKV;

/**
 * The app's key-value store (MMKV); MMKV.initialize runs in QBMyApplication.
 */
public final class MmkvUtil {
    private MmkvUtil() {
    }

    /** Stores a Boolean, Long, Integer (as long) or String; null removes nothing and stores "". */
    public static void set(String key, Object value) {
        MMKV mmkv = MMKV.defaultMMKV();
        if (value instanceof Boolean) {
            mmkv.encode(key, (Boolean) value);
        } else if (value instanceof Long || value instanceof Integer) {
            // Integers are widened to long, so a stored Integer must be read back with getLong;
            // there is no int getter.
            mmkv.encode(key, ((Number) value).longValue());
        } else {
            // Any other type, such as a Float, is stored as its toString text.
            mmkv.encode(key, value == null ? "" : value.toString());
        }
    }

    public static boolean getBoolean(String key) {
        return MMKV.defaultMMKV().decodeBool(key, false);
    }

    /** Never null: a missing key gives "". */
    public static String getString(String key) {
        String value = MMKV.defaultMMKV().decodeString(key, "");
        return value == null ? "" : value;
    }

    public static long getLong(String key) {
        return MMKV.defaultMMKV().decodeLong(key, 0L);
    }
}
