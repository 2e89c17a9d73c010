/*
 * emit overwrites the value and get reads it; get returns null until the first emit and never
 * waits for one.
 */
package common.util.lazy;

/** A value given later: the latest one emitted, read by whoever holds this. */
public class LazyValue<T> {
    /**
     * Volatile, so a value emitted on one thread is visible to get on another.
     */
    private volatile T value;

    public static <T> LazyValue<T> create() {
        return new LazyValue<>();
    }

    public void emit(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
