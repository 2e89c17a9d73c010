/*
 * Keeps one process-wide instance over the SharedPreferences file "share_data", opened from the
 * application context on each call. Single values are stored by their runtime type and read back
 * by the type of the default. Lists of strings are stored as JSON text under their tag. Writes use
 * apply, so readers see them at once while the disk write happens in the background.
 */
package com.soldalin.beauty.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldalin.beauty.mobile.app.QBMyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences of the app: single values and string lists (as JSON).
 */
public final class SharedPreUtils {
    private static final String FILE_NAME = "share_data";
    private static final SharedPreUtils INSTANCE = new SharedPreUtils();

    private SharedPreUtils() {
    }

    public static SharedPreUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return QBMyApplication.Companion.getContextDelegate().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Never null; a new mutable list each call. */
    public List<String> getDataList(String tag) {
        String json = prefs().getString(tag, null);
        // Gson gives null for the text "null", which setDataList writes for a null list; that case
        // and a missing tag both end as an empty list.
        List<String> list = json == null ? null : new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public void setDataList(String tag, List<String> list) {
        prefs().edit().putString(tag, new Gson().toJson(list)).apply();
    }

    /** Reads the value of the default's type; the default when the key is missing. */
    public Object getParam(String key, Object defaultObject) {
        SharedPreferences sp = prefs();
        if (defaultObject instanceof Integer) {
            // The default's type picks the getter; a key stored with a different type makes
            // SharedPreferences throw ClassCastException.
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public void setParam(String key, Object object) {
        SharedPreferences.Editor editor = prefs().edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Other types, and null, are stored as String.valueOf text, so null becomes "null" and
            // getParam reads it back as a string.
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    public void clearAllData() {
        prefs().edit().clear().apply();
    }
}
