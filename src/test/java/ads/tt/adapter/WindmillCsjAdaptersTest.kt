/*
 * Runs the Windmill custom-network adapters for CSJ (PangleAdapterProxy and the banner,
 * interstitial, splash, native and splash-eye adapters) inside WMCustomNetworkHost under
 * Robolectric. Before each test every SDK singleton is reset, the proxy is initialised with an app
 * id, and three code ids are held with a flag and a price that the load later reports as its bid.
 * Each host forwards adapter callbacks to events as strings. A test loads an ad, idles the main
 * looper, clicks the ad text or the close button found by the testutil helpers, and compares the
 * ordered event list.
 */
package ads.tt.adapter

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.anythink.core.api.StandInAdService
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.windmill.sdk.WindMillError
import com.windmill.sdk.splash.WMSplashEyeAdListener
import com.windmill.sdk.WindMillAd
import com.windmill.sdk.custom.WMCustomNetworkHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.adText
import testutil.closeButton
import testutil.shownDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WindmillCsjAdaptersTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<String>()

    @Before
    fun startCsj() {
        // The singletons keep their state across tests in one process, so all four are reset
        // before the proxy is initialised again.
        StandInAdService.reset()
        TTAdSdk.reset()
        WindMillAd.sharedAds().reset()
        WMCustomNetworkHost.reset()
        WMCustomNetworkHost.initNetwork(activity, PangleAdapterProxy::class.java.name, mapOf("appId" to "csj-app")) { events += it }
        // The number held with each code id comes back as the bid: csj-banner gives bid:450,
        // csj-video gives bid:900, and csj-feed gives bid:300.
        TTAdSdk.holdCodeId("csj-banner", true, 450)
        TTAdSdk.holdCodeId("csj-video", false, 900)
        TTAdSdk.holdCodeId("csj-feed", false, 300)
        // Drops the init event, so each test sees only its own events.
        events.clear()
    }

    /**
     * With the default zero duration, this runs only the main-looper tasks that are already due.
     */
    private fun idle(time: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(time)

    /**
     * Builds a host for one adapter class and placement; local carries size keys such as
     * ad_key_width and ad_key_height.
     */
    private fun host(adapter: Class<*>, placement: String, local: Map<String, Any> = emptyMap()) =
        WMCustomNetworkHost(activity, adapter.name, 1, local, mapOf("placementId" to placement)) { events += it }

    @Test
    fun theProxyReportsInitAndPassesPrivacyChangesToTheSdk() {
        TTAdSdk.reset()
        WMCustomNetworkHost.reset()
        // An empty app id fails init with code 4000; a second init with a real id then succeeds.
        WMCustomNetworkHost.initNetwork(activity, PangleAdapterProxy::class.java.name, mapOf("appId" to "")) { events += it }
        assertEquals(listOf("initFail:4000"), events)
        events.clear()
        WMCustomNetworkHost.initNetwork(activity, PangleAdapterProxy::class.java.name, mapOf("appId" to "csj-app")) { events += it }
        assertEquals(listOf("initSuccess"), events)
        assertTrue(TTAdSdk.isInitSuccess())
        // Turning personalised ads off reaches the SDK config as personal_ads_type with the value
        // 0.
        WindMillAd.sharedAds().setPersonalizedAdvertisingOn(false)
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]", TTAdSdk.getConfig().data)
    }

    @Test
    fun bannerBidsRendersShowsAndIsClosedByDislike() {
        val banner = host(BytedanceBannerAdapter::class.java, "csj-banner", mapOf("ad_key_width" to 600, "ad_key_height" to 150))
        banner.load()
        idle()
        // A load reports the held price as its bid first, then success.
        assertEquals(listOf("bid:450", "loadSuccess"), events)
        assertTrue(banner.isReady)
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        banner.show(container)
        container.adText().performClick()
        container.closeButton().performClick()
        // drop(2) skips the bid and load entries; clicking the ad text and then the close button
        // yields show, click and close.
        assertEquals(listOf("show", "click", "close"), events.drop(2))
        banner.notifyBiddingResult(true, "450")
        banner.release()
        // After release the banner is no longer ready.
        assertFalse(banner.isReady)

        events.clear()
        host(BytedanceBannerAdapter::class.java, "unknown", mapOf("ad_key_width" to 600, "ad_key_height" to 150)).load()
        idle()
        // A placement with no held code id fails with 40006 and reports no bid.
        assertEquals(listOf("loadFail:40006"), events)
    }

    @Test
    fun fullScreenVideoBidsShowsCompletesAndCloses() {
        val video = host(TtInterstitialAdapter::class.java, "csj-video")
        video.show(FrameLayout(activity))
        assertEquals("playError:600101", events.last()) // nothing loaded yet
        events.clear()
        video.load()
        idle()
        assertEquals(listOf("bid:900", "loadSuccess"), events)
        assertTrue(video.isReady)
        // Reports a won bid with the price 9.0 before the ad is shown in a dialog.
        video.notifyBiddingResult(true, "9.0")
        video.show(FrameLayout(activity))
        shownDialog().adText().performClick()
        // Five seconds of looper time let the video complete before the close click.
        idle(Duration.ofSeconds(5))
        shownDialog().closeButton().performClick()
        assertEquals(listOf("show", "click", "complete", "close"), events.drop(2))

        events.clear()
        host(TtInterstitialAdapter::class.java, "unknown").load()
        idle()
        assertEquals(listOf("loadFail:40006"), events)
    }

    @Test
    fun aFeedAdShowsAsSplashAndAsInterstitial() {
        val splash = host(BytedanceSplashAdapter::class.java, "csj-feed", mapOf("ad_key_width" to 720, "ad_key_height" to 1280))
        splash.load()
        idle()
        assertEquals(listOf("bid:300", "loadSuccess"), events)
        val container = FrameLayout(activity)
        splash.show(container)
        container.adText().performClick()
        container.closeButton().performClick()
        assertEquals(listOf("show", "click", "close"), events.drop(2))
        assertFalse(splash.isReady) // shown once

        events.clear()
        // The same feed code id also serves the interstitial adapter, which shows in a dialog;
        // with no click, only show and close follow.
        val interstitial = host(PangleInterstitialAdapter::class.java, "csj-feed")
        interstitial.load()
        idle()
        assertEquals(listOf("bid:300", "loadSuccess"), events)
        interstitial.show(FrameLayout(activity))
        shownDialog().closeButton().performClick()
        assertEquals(listOf("show", "close"), events.drop(2))
        interstitial.release()
        assertFalse(interstitial.isReady)
    }

    /**
     * Native hosts set only a width locally; nativeType and nativeAdType from the server map
     * choose how the ad is loaded.
     */
    private fun native(placement: String, nativeType: Int, nativeAdType: Int) = WMCustomNetworkHost(activity,
        PangleNativeAdapter::class.java.name, 1, mapOf("ad_key_width" to 600),
        mapOf("placementId" to placement, "nativeType" to nativeType, "nativeAdType" to nativeAdType)) { events += it }

    @Test
    fun nativeAdsLoadByTypeBidAndShowWithTheirEvents() {
        // All four pairs of type 1 or 2 and ad type 0 or 1 load one ad (loadSuccess:1) and report
        // show and click; the pair is used as the assertion message.
        for ((type, adType) in listOf(1 to 0, 1 to 1, 2 to 0, 2 to 1)) {
            events.clear()
            val ads = native("csj-banner", type, adType)
            ads.load()
            idle()
            assertEquals("$type/$adType", listOf("bid:450", "loadSuccess:1"), events)
            assertTrue(ads.isReady)
            events.clear()
            val container = FrameLayout(activity).also { activity.setContentView(it) }
            ads.show(container)
            container.adText().performClick()
            assertEquals("$type/$adType", listOf("show", "click"), events)
        }
        val express = native("csj-banner", 2, 0)
        express.load()
        idle()
        // A lost bid at 5.5 is passed to the express ad as its loss price.
        express.notifyBiddingResult(false, "5.5")
        val ad = (express.adapter as PangleNativeAdapter).nativeAdData[0] as ExpressAdWrapper
        assertEquals(5.5, (ad.ad as TTNativeExpressAd).lossPrice!!, 0.0)
        events.clear()
        express.show(FrameLayout(activity).also { activity.setContentView(it) })
        // The express ad's close button is looked up from the window's decor view rather than from
        // the container.
        activity.window.decorView.closeButton().performClick()
        assertEquals(listOf("show", "close"), events)

        val feed = native("csj-feed", 2, 1)
        feed.load()
        idle()
        feed.notifyBiddingResult(true, "3.0")
        // A won bid at 3.0 sets the feed ad's win price, and requestInfo carries the request id
        // csj-feed#0.
        assertEquals(3.0, ((feed.adapter as PangleNativeAdapter).nativeAdData[0] as TtFeedAdData).ttFeedAd.winPrice!!, 0.0)
        assertEquals(mapOf("request_id" to "csj-feed#0"), (feed.adapter as PangleNativeAdapter).requestInfo)

        events.clear()
        // An unknown placement fails with the adapter load error, and nativeType 3 fails with
        // 40006, in that order.
        native("unknown", 2, 1).load()
        native("csj-feed", 3, 0).load()
        idle()
        assertEquals(listOf("loadFail:${WindMillError.ERROR_AD_ADAPTER_LOAD.errorCode}", "loadFail:40006"), events)
    }

    @Test
    fun theSplashEyeShowsItsMiniWindowInTheContainerUntilDestroyed() {
        val container = FrameLayout(activity)
        val splashView = View(activity).also { container.addView(it) }
        // Wraps a CSJSplashAd together with the splash view that is already in the container.
        val eye = SplashEyeAdapter(CSJSplashAd(activity), splashView, container)
        var started: View? = null
        // show passes the splash view to the listener as the started view.
        eye.show(activity, Rect(), WMSplashEyeAdListener { started = it })
        assertEquals(splashView, started)
        val density = activity.resources.displayMetrics.density
        // The suggested size is 100 by 178 dp converted to pixels with rounding; at density 1.5
        // that gives 150 by 267.
        assertEquals(listOf((100 * density + 0.5f).toInt(), (178 * density + 0.5f).toInt()), eye.getSuggestedSize(activity).toList())
        eye.onFinished()
        // onFinished adds the mini window next to the splash view, making two children; destroy
        // removes it, and the suggested size then becomes null.
        assertEquals(2, container.childCount)
        eye.destroy()
        assertEquals(1, container.childCount)
        assertEquals(null, eye.getSuggestedSize(activity))
    }
}
