/*
 * Checks that replaceMacrosWithSource puts the given source number in place of __TAP_TRIGGER_SRC__
 * and leaves URLs without it unchanged, and that replaceMacros uses 0.
 */
package sellano.device.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackUrlUtilTest {

    @Test
    fun monitorUrlsGetTheirTriggerSourceAndOthersStayAsTheyAre() {
        val urls = listOf("http://m.test/view?src=__TAP_TRIGGER_SRC__&t=1", "http://m.test/click?t=2")
        assertEquals(listOf("http://m.test/view?src=3&t=1", "http://m.test/click?t=2"), TrackUrlUtil.replaceMacrosWithSource(urls, 3))
        // Only the first URL is checked here.
        assertEquals("http://m.test/view?src=0&t=1", TrackUrlUtil.replaceMacros(urls)[0])
    }
}
