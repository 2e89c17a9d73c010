/*
 * Checks that JsonUtils getters return the caller's default for a missing key, an unconvertible
 * value, a null object or an empty key, and that putJson skips values JSONObject refuses.
 */
package app.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;

public class JsonUtilsTest {
    @Test
    public void missingKeysWrongTypesAndNullObjectsGiveTheDefault() throws Exception {
        JSONObject json = new JSONObject("{\"n\":\"12\",\"word\":\"abc\",\"flag\":true}");
        assertEquals(12, JsonUtils.getInt(json, "n", -1)); // a numeric string converts
        // A non-numeric string cannot convert, so the default comes back.
        assertEquals(-1, JsonUtils.getInt(json, "word", -1));
        assertEquals(-1, JsonUtils.getInt(json, "absent", -1));
        assertEquals("d", JsonUtils.getString(null, "word", "d"));
        assertEquals("d", JsonUtils.getString(json, "", "d"));

        JsonUtils.putJson(json, "nan", Double.NaN); // rejected by JSONObject: skipped, not thrown
        assertFalse(json.has("nan"));
    }
}
