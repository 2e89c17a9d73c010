/*
 * Drives SplashCountdownController through its onEvent entry point while Robolectric holds the
 * main looper, and catches the view report it sends on a local HTTP server. One test checks the
 * label, the tick order and the finish of a started countdown, and that exactly one view ping
 * carries duration=2500. The other checks that a StopEvent freezes the countdown where it stands.
 */
package ad.download

import ad.loader.ServiceRegistry
import app.tracker.handler.Tracker
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.tapsdk.tapad.model.entities.AdInfo
import net.ellazo.client.ApiClient
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class SplashCountdownControllerTest {

    private val pings = CopyOnWriteArrayList<String>()
    /**
     * Port 0 lets the system pick a free port; every request URI is recorded, then answered with
     * an empty 200.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            pings += exchange.requestURI.toString()
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    private var finished = false
    private val ticks = mutableListOf<Long>()
    private val controller = SplashCountdownController(object : SplashCountdownController.SplashCountdownListener {
        override fun onCountdownTick(remainingMillis: Long) { ticks += remainingMillis }
        override fun onCountdownFinished() { finished = true }
        override fun onError(code: Int, msg: String) {}
    })
    /**
     * The ad's only view-monitor URL points at the local server, so the controller's view report
     * lands in pings.
     */
    private val ad = AdInfo().apply { viewMonitorUrls.add("http://127.0.0.1:${server.address.port}/view") }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun theCountdownTicksToItsEndAndReportsTheViewOnce() {
        ServiceRegistry.getInstance().register("AdRecord", ApiClient.ClientBuilder().baseUrl("").client(OkHttpClient()).build())
        Tracker.worker.looper // pings sent before the tracker's thread is ready are dropped
        Thread.sleep(100)
        controller.onEvent(SplashCountdownController.SplashCountdownEvent(ad))
        assertEquals("5 秒", controller.countdownLabel)
        idle(1500)
        assertEquals("4 秒", controller.countdownLabel)
        idle(5000)
        assertTrue(finished)
        assertEquals("1 秒", controller.countdownLabel)
        // Ticks carry the remaining time, so the first tick is larger than the last.
        assertTrue(ticks.first() > ticks.last())
        val deadline = System.currentTimeMillis() + 5000
        // The ping is sent off the main thread, so the test polls for up to five seconds, then
        // waits a little longer so that a second ping would also be caught.
        while (pings.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        Thread.sleep(200)
        assertEquals(listOf("/view?duration=2500"), pings)
    }

    @Test
    fun aStopHoldsTheCountdown() {
        controller.onEvent(SplashCountdownController.SplashCountdownEvent(ad))
        idle(1500)
        controller.onEvent(StopEvent())
        idle(6000)
        assertFalse(finished)
        assertEquals("4 秒", controller.countdownLabel)
    }
}
