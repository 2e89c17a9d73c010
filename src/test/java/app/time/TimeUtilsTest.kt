/*
 * Verifies that TimeUtils answers with device time until a network time fetch succeeds, and then
 * adds the measured offset. StandInServer controls the time host, and offset reads the private
 * timeOffset field by reflection, where -1 means no offset yet.
 */
package app.time

import com.talrevo.base.ybase.YBaseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer
import testutil.pumpUntil
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class TimeUtilsTest {

    private fun now() = System.currentTimeMillis()

    private fun offset(): Long = TimeUtils::class.java.getDeclaredField("timeOffset").apply { isAccessible = true }.getLong(TimeUtils)

    @Test
    fun theNetworkClocksOffsetIsAppliedAndAFailedFetchLeavesTheDeviceTime() {
        val server = StandInServer.start(0)
        try {
            YBaseApp.yApp = RuntimeEnvironment.getApplication()
            server.unknownHosts += "api.m.taobao.com" // the fetch fails: the device time stays
            val before = now()
            val real = TimeUtils.getRealTime()
            // The first call answers with device time at once, without waiting for the fetch.
            assertTrue(real in before..now())
            // A condition that is never true pumps for the whole wait, giving the failed fetch
            // time to finish.
            pumpUntil(2) { false }
            assertEquals(-1L, offset())

            server.unknownHosts.clear()
            server.clockSkewMillis = 60_000
            TimeUtils.getRealTime()
            assertTrue(pumpUntil(10) { offset() != -1L })
            // With a 60 second skew, real time is about now plus 60000 ms, within 2 seconds.
            assertTrue(abs(TimeUtils.getRealTime() - now() - 60_000) < 2_000)
        } finally {
            server.stop()
        }
    }
}
