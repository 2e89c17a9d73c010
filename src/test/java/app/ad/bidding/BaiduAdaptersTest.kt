/*
 * Exercises the Baidu adapters through the WindMill custom-network host: the SDK proxy's start-up
 * and privacy settings, a feed ad shown as an interstitial with a bid floor, and a router that
 * loads several native kinds. Every callback the host receives is appended to events as text, and
 * the assertions compare that list. The Before step resets every SDK singleton, starts the network
 * with an app id and holds placement bd-feed at a price of 300, so each test loads against that
 * bid.
 */
package app.ad.bidding

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.anythink.core.api.StandInAdService
import com.baidu.mobads.sdk.api.BDAdConfig
import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.MobadsPermissionSettings
import com.windmill.sdk.WMAdConfig
import com.windmill.sdk.WMCustomController
import com.windmill.sdk.WindMillAd
import com.windmill.sdk.WindMillError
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

@RunWith(RobolectricTestRunner::class)
class BaiduAdaptersTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<String>()

    @Before
    fun startBaidu() {
        // Resetting all five singletons first keeps one test's config, placements and listeners
        // out of the next.
        StandInAdService.reset()
        BDAdConfig.reset()
        BaiduNativeManager.reset()
        WindMillAd.sharedAds().reset()
        WMCustomNetworkHost.reset()
        WMCustomNetworkHost.initNetwork(activity, BaiduAdapter::class.java.name, mapOf("appId" to "bd-app")) { events += it }
        // Placement bd-feed answers every load with a bid of 300, which the floor cases compare
        // against.
        BaiduNativeManager.holdPlacement("bd-feed", 300)
        // Drops the init callbacks so each test sees only its own events.
        events.clear()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The server map is added after placementId, so an entry with the same key would replace it.
     */
    private fun host(adapter: Class<*>, server: Map<String, Any>) =
        WMCustomNetworkHost(activity, adapter.name, 1, emptyMap(), mapOf("placementId" to "bd-feed") + server) { events += it }

    @Test
    fun theProxyStartsTheSdkWithTheAppsPermissionsAndPassesPrivacyChanges() {
        BDAdConfig.reset()
        WMCustomNetworkHost.reset()
        // An empty app id must fail start-up with the adapter load error code.
        WMCustomNetworkHost.initNetwork(activity, BaiduAdapter::class.java.name, mapOf("appId" to "")) { events += it }
        assertEquals(listOf("initFail:${WindMillError.ERROR_AD_ADAPTER_LOAD.errorCode}"), events)
        events.clear()
        // A controller that allows phone state must turn on the SDK's device-id permission at the
        // next init.
        WindMillAd.sharedAds().setAdConfig(WMAdConfig(object : WMCustomController() {
            override fun isCanUsePhoneState() = true
        }))
        WMCustomNetworkHost.initNetwork(activity, BaiduAdapter::class.java.name, mapOf("appId" to "bd-app")) { events += it }
        assertEquals(listOf("initSuccess"), events)
        assertEquals("bd-app", BDAdConfig.getAppsid())
        assertTrue(MobadsPermissionSettings.getPermissionReadDeviceID())
        assertFalse(MobadsPermissionSettings.getLimitPersonalAdsStatus())
        // Changing the personalized flag after init must reach the SDK at once, turning limited
        // personal ads on.
        WindMillAd.sharedAds().setPersonalizedAdvertisingOn(false)
        assertTrue(MobadsPermissionSettings.getLimitPersonalAdsStatus())
    }

    @Test
    fun theFeedInterstitialKeepsItsFloorBidsAndShowsOnce() {
        // A floor of 500 is above the held bid of 300, so the load fails with code 3040001.
        host(BaiduFeedInterstitialAdapter::class.java, mapOf("bidFloor" to 500)).load()
        idle()
        assertEquals(listOf("loadFail:3040001"), events)

        events.clear()
        val interstitial = host(BaiduFeedInterstitialAdapter::class.java, mapOf("bidFloor" to 200))
        interstitial.load()
        idle()
        assertEquals(listOf("bid:300", "loadSuccess"), events)
        assertTrue(interstitial.isReady)
        interstitial.notifyBiddingResult(true, "300")
        interstitial.show(FrameLayout(activity))
        shownDialog().adText().performClick()
        shownDialog().closeButton().performClick()
        // drop(2) skips the bid and loadSuccess events left from the load.
        assertEquals(listOf("show", "click", "close"), events.drop(2))
        // Closing consumes the ad: isReady turns false and a second show reports a play error
        // instead of showing.
        assertFalse(interstitial.isReady)
        interstitial.show(FrameLayout(activity))
        assertEquals("playError:${WindMillError.ERROR_AD_ADAPTER_PLAY.errorCode}", events.last())
    }

    @Test
    fun theRouterLoadsTemplateFeedAndVideoAdsAndPassesTheBiddingResult() {
        // Pairs of nativeType and nativeAdType, each of which must load exactly one ad with the
        // held bid.
        for ((type, adType) in listOf(1 to 0, 1 to 1, 2 to 1)) {
            events.clear()
            val ads = host(NativeAdapterRouter::class.java, mapOf("nativeType" to type, "nativeAdType" to adType))
            ads.load()
            idle()
            assertEquals("$type/$adType", listOf("bid:300", "loadSuccess:1"), events)
            assertTrue(ads.isReady)
            events.clear()
            // The container is made the content view so the ad view is attached and can take the
            // click.
            val container = FrameLayout(activity).also { activity.setContentView(it) }
            ads.show(container)
            container.adText().performClick()
            assertEquals("$type/$adType", listOf("show", "click"), events)
            // Losing at 350 must pass a loss reason of 203 to the response, checked only when the
            // first item is a NativeAdWrapper.
            ads.notifyBiddingResult(false, "350")
            val response = ((ads.adapter as NativeAdapterRouter).nativeAdData[0] as? NativeAdWrapper)?.nativeResponse
            if (response != null) assertEquals("203", response.lossReason)
        }
        events.clear()
        // Type 2 with ad type 0 is not routed: the failure arrives at once, before any idle.
        host(NativeAdapterRouter::class.java, mapOf("nativeType" to 2, "nativeAdType" to 0)).load()
        assertEquals(listOf("loadFail:${WindMillError.ERROR_AD_ADAPTER_LOAD.errorCode}"), events)
    }
}
