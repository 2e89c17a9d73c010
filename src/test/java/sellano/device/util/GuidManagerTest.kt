/*
 * Checks that GuidManager, started fresh, creates a non-empty GUID on init, returns the same value
 * on every read and stores it in the "GuidManager" SharedPreferences under "GUID".
 */
package sellano.device.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GuidManagerTest {

    @Test
    fun theGuidIsCreatedOnceAndKept() {
        // the singleton outlives each test's application: start it afresh, as a new process would
        GuidManager::class.java.getDeclaredField("mSp").apply { isAccessible = true }.set(GuidManager.INSTANCE, null)
        GuidManager.INSTANCE.init(RuntimeEnvironment.getApplication())
        assertTrue(GuidManager.INSTANCE.isReady)
        val guid = GuidManager.INSTANCE.guid
        assertFalse(guid.isEmpty())
        // A second read returns the first value, so the GUID is not regenerated.
        assertEquals(guid, GuidManager.INSTANCE.guid)
        // Mode 0 is MODE_PRIVATE; the stored value must equal the one returned.
        assertEquals(guid, RuntimeEnvironment.getApplication().getSharedPreferences("GuidManager", 0).getString("GUID", ""))
    }
}
