/*
 * Keeps experiment settings in a singleton: an in-memory map sits in front of a KeyValueStore
 * opened under the name AdExperiment. put writes to both, while get reads the map first and fills
 * it from the store on a miss. Only Integer, String and Long values reach the store; other types
 * live in memory only. put does nothing and get returns the default while ContextHolder.appContext
 * is null.
 */
package app.ad.manager2;

import java.util.concurrent.ConcurrentHashMap;

import ad.loader.ContextHolder;
import app.base.sdk.internal.store.KeyValueStore;

public class AdExperiment {
  private static final String TAG = "AdExperiment";

  public ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();

  public KeyValueStore store;

  /**
   * Runs once, on the first getInstance; if appContext is null at that moment, store stays null
   * and later values are kept only in memory.
   */
  private AdExperiment () {
    if (ContextHolder.appContext != null) {
      if (!KeyValueStore.isInitialized()) {
        KeyValueStore.init(ContextHolder.appContext);
      }
      this.store = KeyValueStore.open(TAG);
    }
  }

  public static AdExperiment getInstance () {
    return AdExperiment.SingletonHolder.INSTANCE;
  }

  public <T> void put (String key, T val) {
    if (ContextHolder.appContext == null) {
      return;
    }

    if (key == null || key.length() == 0) {
      return;
    }

    // A null value resets the key.
    if (val == null) {
      cache.remove(key);
      if (store != null) {
        store.remove(key);
      }
      return;
    }

    // Caching happens before the store check, so get still serves the value when no store was
    // opened.
    cache.put(key, val);

    try {
      if (store == null) {
        // 没有完成初始化
        return;
      }
      
      Class clazz = val.getClass();
      if (clazz.equals(Integer.class)) {
        assert val instanceof Integer;
        store.putInt(key, (Integer) val);
      } else if (clazz.equals(String.class)) {
        assert val instanceof String;
        store.putString(key, String.valueOf(val));
      } else if (clazz.equals(Long.class)) {
        assert val instanceof Long;
        store.putLong(key, (Long) val);
      }
    } catch (NullPointerException e) {

    }
  }

  public void clear() {
    cache.clear();
    if (store != null) {
      store.clear();
    }
  }

  public <T> T get(String key, Class<T> type, T defVal) {
    if (ContextHolder.appContext == null) {
      return defVal;
    }

    // Cached values go through type.cast, so a key must be read with the class it was put with.
    if (cache.containsKey(key)) {
      return type.cast(cache.get(key));
    }

    if (store == null) {
      // 没有完成初始化
      return defVal;
    }

    try {
      if (!store.contains(key)) {
        return defVal;
      }

      T obj = null;
      if (type.equals(Integer.class)) {
        assert defVal instanceof Integer;
        Integer val = store.getInt(key, (Integer) defVal);
        obj = type.cast(val);
        cache.put(key, val);
      } else if(type.equals(String.class)) {
        assert defVal instanceof String;
        String val = store.getString(key, String.valueOf(defVal));
        obj = type.cast(val);
        cache.put(key, val);
      } else if (type.equals(Long.class)) {
        assert defVal instanceof Long;
        Long val = store.getLong(key, (Long) defVal);
        obj = type.cast(val);
        cache.put(key, val);
      }

      // obj stays null for any type other than Integer, String or Long, and defVal is returned
      // instead.
      if (obj != null) {
        return obj;
      }
    } catch (Throwable throwable) {

    }

    return defVal;
  }

  /**
   * 静态内部类持有单例引用，从而实现懒加载
   */
  public static class SingletonHolder {
    public static AdExperiment INSTANCE = new AdExperiment();
  }
}
