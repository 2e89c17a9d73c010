/*
 * Captures a generic type argument at runtime by reading it from the generic superclass of an
 * anonymous subclass.
 */
package ads.sdk.core.common.http.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** The full type a response is parsed into, taken from an anonymous subclass: new TypeReference<List<X>>() {}. */
public abstract class TypeReference<T> {
    private final Type type;

    protected TypeReference() {
        // A raw subclass has no ParameterizedType superclass, so this cast throws
        // ClassCastException.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
