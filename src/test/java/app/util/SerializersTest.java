/*
 * Round-trip tests for Lz4Utils and ListSerializer.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class SerializersTest {
    @Test
    public void lz4RoundTripNeedsTheOriginalLength() {
        byte[] data = "abcabcabcabcabcabcabcabc-tracking-batch".getBytes(StandardCharsets.UTF_8);
        byte[] packed = Lz4Utils.compress(data);
        // decompress is given the original length, 39 bytes here, to size its output.
        assertArrayEquals(data, Lz4Utils.decompress(packed, data.length));
    }

    @Test
    public void listSerializerRoundTrip() throws Exception {
        List<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        // A list survives serialize then deserialize with the same elements in the same order.
        assertEquals(list, ListSerializer.<String>deserialize(ListSerializer.serialize(list)));
    }
}
