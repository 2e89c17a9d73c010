/*
 * Converts a list to bytes and back with Java object serialization; the list and every element
 * must be Serializable for serialize to succeed.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class ListSerializer {

    public static <T> byte[] serialize(List<T> elements) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(elements);
        return bos.toByteArray();
    }

    public static <T> boolean isEmpty(List<T> elements) {
        return elements == null || elements.isEmpty();
    }

    public static <T> List<T> deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
        ObjectInputStream ois = new ObjectInputStream(bin);
        // The cast is unchecked, so a list of another element type passes here and fails only when
        // its elements are used.
        return (List<T>) ois.readObject();
    }
}
