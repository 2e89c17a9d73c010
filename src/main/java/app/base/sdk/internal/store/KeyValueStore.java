/*
 * Wraps SharedPreferences behind typed getters and putters. The static init records the
 * application context that open() needs in order to reach named stores. The public constructor
 * takes a context directly and always opens the fixed default file, so it works without init.
 * Every put, remove and clear goes through apply().
 */
package app.base.sdk.internal.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/** The SDK's named key-value stores, kept in SharedPreferences once init has the app's context. */
public final class KeyValueStore {
    /**
     * Volatile so a store opened on any thread sees the context that init wrote; it stays null
     * until init runs.
     */
    private static volatile Context appContext;
    private final SharedPreferences preferences;

    private KeyValueStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** The SDK's default store. */
    public KeyValueStore(Context context) {
        this(context.getSharedPreferences("sellano_store", Context.MODE_PRIVATE));
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so no Activity is held for
        // the life of the process.
        appContext = context.getApplicationContext();
    }

    /** The store of that name; null before init. */
    public static KeyValueStore open(String name) {
        // Read once into a local so the null check and the use see the same value.
        Context context = appContext;
        return context == null ? null : new KeyValueStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        return preferences.getStringSet(key, defValue);
    }

    public void putStringSet(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
