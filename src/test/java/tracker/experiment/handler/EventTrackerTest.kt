/*
 * Runs on Robolectric against a StandInServer that is started before each test and stopped after
 * it, with AdSdk initialised on a freshly built activity. The first test sends events in two ways:
 * through the tracker that TrackerManager holds, and through fresh ExpTdsTrackerHandler instances
 * that each act as a new process. It then checks what the server's ad log store received, and
 * whether each tracker's cache file is on disk. The second test checks that an unknown id gives no
 * tracker, and that a callback set on a TdsTrackerThread after its looper exists still runs.
 */
package tracker.experiment.handler

import ad.loader.AdSdk
import android.app.Activity
import android.os.HandlerThread
import com.tapsdk.tapad.TapAdConfig
import com.tapsdk.tapad.internal.tracker.experiment.ExpTdsTrackerConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testutil.pumpUntil
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EventTrackerTest {
    private lateinit var server: StandInServer
    private lateinit var activity: Activity

    @Before
    fun start() {
        server = StandInServer.start(0)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdSdk.init(activity, TapAdConfig(1000), false)
    }

    @After
    fun stop() = server.stop()

    /**
     * True when any log in any group the server has received holds a content pair with exactly
     * this key and value. It scans everything received so far, so a pair sent in an earlier step
     * of the same test still counts.
     */
    private fun sent(key: String, value: String) = server.ad.logGroups.any { group ->
        group.logsList.any { log -> log.contentsList.any { it.key == key && it.value == value } }
    }

    /**
     * The topic is a file under the activity's files dir named after the tracker, and the tests
     * read its existence as "unsent events were cached". Apart from the name, only the secret can
     * differ, so the refused case changes nothing else.
     */
    private fun tracker(name: String, secret: String = "sellano-sdk-secret") = ExpTdsTrackerConfig().apply {
        this.name = name
        trackerName = name
        topic = File(activity.filesDir, "trackers/$name").path
        host = "sdk-log.sellano.example"
        project = "sellano-sdk"
        logStore = "network"
        accessKeyId = "sellano-sdk-key"
        accessKeySecret = secret
        sdkVersionName = ""
        appPackageName = ""
        appVersion = ""
        ram = ""
        rom = ""
        networkType = ""
        mobileType = ""
    }

    private fun newProcessHandler() = ExpTdsTrackerHandler(HandlerThread("tracker").apply { start() }.looper)

    @Test
    fun eventsAreSignedCompressedAndPostedAndUnsentOnesOutliveTheProcess() {
        Thread.sleep(200) // the tracker's thread starts with the SDK
        TrackerManager.getInstance().getTracker(TrackerIds.TRACKER_ID).track { mapOf("code" to "5053") }
        assertTrue(pumpUntil(10) { sent("code", "5053") })
        assertEquals(TrackerIds.TRACKER_NAME, server.ad.logGroups.last().topic)

        server.ad.logStoreDown = true // 5xx: the event stays, saved with its counters
        val down = tracker("unsent")
        newProcessHandler().track(down, mapOf("n" to "1"))
        assertTrue(pumpUntil(10) { File(down.topic).exists() })
        server.ad.logStoreDown = false
        // This handler is never given an event, so the n=1 event can only reach the server from
        // the cache file the first handler left behind.
        newProcessHandler()
        assertTrue(pumpUntil(10) { sent("n", "1") })

        val refused = tracker("refused", secret = "not the secret") // 4xx: refused, its cache dropped
        newProcessHandler().track(refused, mapOf("n" to "2"))
        pumpUntil(3) { false }
        assertFalse(sent("n", "2"))
        assertFalse(File(refused.topic).exists())
    }

    @Test
    fun trackersAreFoundByTheirIdAndACallbackSetAfterTheLooperIsReadyStillRuns() {
        assertEquals(null, TrackerManager.getInstance().getTracker(1)) // no tracker has that id

        // The looper is read before the callback is set, so the callback arrives only after the
        // looper is ready, which is the case under test.
        val late = TdsTrackerThread("late").apply { start(); looper }
        Thread.sleep(100) // its handler is made
        var ready = false
        late.setCallback { ready = true }
        assertTrue(pumpUntil(2) { ready })
        late.quit()
    }
}
