/*
 * Checks Tracker's monitor pings against a local HTTP server that records each request URI and
 * answers 500 for /down and 200 otherwise. Pings are sent from Tracker's worker thread, so waitFor
 * polls for the expected count and then waits a little longer to catch extra ones.
 */
package app.tracker.handler

import ad.loader.ServiceRegistry
import com.sun.net.httpserver.HttpServer
import com.tapsdk.tapad.model.entities.InteractionInfo
import net.ellazo.client.ApiClient
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class TrackerTest {

    private val pings = CopyOnWriteArrayList<String>()
    /**
     * Port 0 lets the system pick a free port, which is read back for base.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            pings += exchange.requestURI.toString()
            val status = if (exchange.requestURI.path == "/down") 500 else 200
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    @After
    fun stop() = server.stop(0)

    private fun waitFor(count: Int) {
        val deadline = System.currentTimeMillis() + 5000
        while (pings.size < count && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // The extra 200 ms lets a duplicate or late ping show up before the assertion.
        Thread.sleep(200)
    }

    @Test
    fun monitorPingsAreSentOnceEachWithTheirMacrosAndAFailedOneIsRetriedOnce() {
        ServiceRegistry.getInstance().register("AdRecord", ApiClient.ClientBuilder().baseUrl("").client(OkHttpClient()).build())
        // Touching the looper starts the worker before any ping is queued.
        Tracker.worker.looper
        Thread.sleep(100)
        // A default InteractionInfo fills the macro with 3, and the two pings arrive once each, in
        // order.
        Tracker.getInstance().trackBatchIfValid(listOf("$base/view?src=__TAP_TRIGGER_SRC__", "$base/click"), InteractionInfo())
        waitFor(2)
        assertEquals(listOf("/view?src=3", "/click"), pings)

        pings.clear()
        Tracker.getInstance().trackBatchIfValid(listOf("$base/view"), null) // no interaction: nothing sent
        Tracker.getInstance().trackWithParams("$base/down", mapOf("t" to "1"))
        waitFor(2)
        // The 500 from /down is retried exactly once, so the same URL with t=1 appears twice.
        assertEquals(listOf("/down?t=1", "/down?t=1"), pings)
    }
}
