/*
 * Checks that ReportBuilder's map holds only the fields that were set, truncates the exception
 * text and always writes the installed-list flags.
 */
package app.stats.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Map;
import org.junit.Test;

public class ReportBuilderTest {
    @Test
    public void leavesUnsetFieldsOutKeepsTheFlagsAndCapsTheException() throws Exception {
        StringBuilder trace = new StringBuilder();
        // 4000 characters, so the cap shows up as a cut to exactly 1000.
        for (int i = 0; i < 4000; i++) trace.append('x');
        Map<String, String> map = new ReportBuilder().setUrl("https://h/a").setStatusCode(0)
                .setFetchedInstalledList(true).setException(trace.toString()).toMap();

        assertEquals("https://h/a", map.get(ReportBuilder.KEY_URL));
        assertEquals("0", map.get(ReportBuilder.KEY_STATUS_CODE)); // 0 is a real status, not "unset"
        assertFalse(map.containsKey(ReportBuilder.KEY_DURATION));
        assertFalse(map.containsKey(ReportBuilder.KEY_METHOD));
        assertEquals(1000, map.get(ReportBuilder.KEY_EXCEPTION).length());
        assertEquals("1", map.get(ReportBuilder.KEY_FETCHED_INSTALLED_LIST));
        // Flags are always written as 1 or 0; one that was never set comes out as 0.
        assertEquals("0", map.get(ReportBuilder.KEY_GRANTED_INSTALLED_LIST_PERMISSION));
    }
}
