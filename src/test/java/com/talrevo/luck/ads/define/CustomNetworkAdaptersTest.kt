/*
 * Plugs custom network adapters into StandInAdService by class name and checks their load, show,
 * click, close and reward events and the ecpm each reports. The covered adapters are Gromore
 * interstitial and native, and vivo interstitial, native and reward. The setup resets
 * StandInAdService, TTAdSdk and VivoAdManager, initialises LuckHelper, then holds code ids and
 * positions with their prices. custom() maps a placement to an adapter and its extras, and load()
 * runs a source on that placement and idles the looper. The last test checks
 * MimoATDownloadAppInfo's getters against its NativeAdData.
 */
package com.talrevo.luck.ads.define

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import ads.standard.banner.NativeSource
import ads.standard.banner.RewardSource
import com.anythink.core.api.StandInAdService
import com.anythink.network.mimo.MimoATDownloadAppInfo
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.miui.zeus.mimo.sdk.NativeAdData
import com.talrevo.luck.LuckHelper
import com.talrevo.luck.ads.define.gromore.AlexGromoreInterstitialAdapter
import com.talrevo.luck.ads.define.gromore.AlexGromoreNativeAdapter
import com.talrevo.luck.ads.define.vivo.VivoInterstitialAdapter
import com.talrevo.luck.ads.define.vivo.VivoNativeAdapter
import com.talrevo.luck.ads.define.vivo.VivoRewardVideoAdapter
import com.talrevo.luck.listener.YBaseParams
import com.talrevo.luck.na_and_vi.YTOVideo
import com.vivo.mobilead.manager.VivoAdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.SourceRecorder
import testutil.adText
import testutil.closeButton
import testutil.shownDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CustomNetworkAdaptersTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val recorder = SourceRecorder()
    private val events get() = recorder.events

    @Before
    fun startNetworks() {
        StandInAdService.reset()
        TTAdSdk.reset()
        VivoAdManager.getInstance().reset()
        LuckHelper.init(RuntimeEnvironment.getApplication(), "app", "key")
        // The int is the price: gm-int's 1234 shows as ecpm 12.34 and gm-feed's 800 as 8.0. The
        // boolean is true only for gm-feed, the slot the native test loads into its express group.
        TTAdSdk.holdCodeId("gm-int", false, 1234)
        TTAdSdk.holdCodeId("gm-feed", true, 800)
        TTAdSdk.holdCodeId("gm-self", false, 600)
        VivoAdManager.getInstance().holdPosition("v-int", 500)
        VivoAdManager.getInstance().holdPosition("v-native", 300)
        VivoAdManager.getInstance().holdPosition("v-reward", 700)
    }

    /**
     * adapter.name is the fully qualified class name, and the extras become the mutable parameter
     * map the adapter receives.
     */
    private fun custom(placement: String, adapter: Class<*>, vararg extras: Pair<String, Any>) =
        StandInAdService.holdCustom(placement, adapter.name, mutableMapOf(*extras))

    /**
     * The default zero duration runs only the tasks that are due; callers pass seconds so timed
     * tasks run.
     */
    private fun idle(time: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(time)

    /**
     * Unlike the other test's helper, this sets no type and returns nothing.
     */
    private fun load(source: YBaseParams, placement: String, group: FrameLayout? = null) {
        source.setActivity(activity).setViewGroup(group).setLuckId(placement).setYPostListener(recorder).onLoad()
        idle()
    }

    /** A view group in the activity's window, so ad views are attached (shown). */
    private fun shownGroup() = FrameLayout(activity).also { activity.setContentView(it) }

    @Test
    fun gromoreInterstitialBidsWithItsEcpmShowsAndCloses() {
        custom("p-gm", AlexGromoreInterstitialAdapter::class.java, "app_id" to "gm-app", "slot_id" to "gm-int")
        load(YTOVideo(), "p-gm")
        // Bidding adapters report biddingFilled before filled, giving six events.
        assertEquals(listOf("request", "attempt", "biddingFilled", "filled", "loaded", "show"), events)
        // 1234 held for gm-int comes back divided by 100.
        assertEquals(12.34, recorder.shownEcpm, 0.001)
        shownDialog().adText().performClick()
        // The clock moves 5 s between click and close, so tasks the adapter posted after the click
        // run first.
        idle(Duration.ofSeconds(5))
        shownDialog().closeButton().performClick()
        // drop(6) skips the six load events.
        assertEquals(listOf("click", "close"), events.drop(6))

        events.clear()
        // TTAdSdk does not hold this slot, so there is no biddingFilled, only a source failure and
        // then loadFail.
        custom("p-gm-bad", AlexGromoreInterstitialAdapter::class.java, "app_id" to "gm-app", "slot_id" to "unknown")
        load(YTOVideo(), "p-gm-bad")
        assertEquals(listOf("request", "attempt", "sourceFail", "loadFail"), events)
    }

    @Test
    fun gromoreNativeFeedExpressSelfRenderAndDraw() {
        custom("p-feed", AlexGromoreNativeAdapter::class.java, "app_id" to "gm-app", "slot_id" to "gm-feed")
        val express = shownGroup()
        load(NativeSource(), "p-feed", express)
        assertEquals(listOf("request", "loaded", "show"), events)
        // 800 held for gm-feed gives 8.0.
        assertEquals(8.0, recorder.shownEcpm, 0.001)
        express.adText().performClick()
        assertEquals("click", events.last())

        events.clear()
        custom("p-self", AlexGromoreNativeAdapter::class.java, "app_id" to "gm-app", "slot_id" to "gm-self")
        load(NativeSource(), "p-self", shownGroup())
        assertEquals(listOf("request", "loaded", "show"), events)

        events.clear()
        // The same gm-feed slot with ad_style "2" takes the draw path and reports the same three
        // events.
        custom("p-draw", AlexGromoreNativeAdapter::class.java, "app_id" to "gm-app", "slot_id" to "gm-feed", "ad_style" to "2")
        load(NativeSource(), "p-draw", shownGroup())
        assertEquals(listOf("request", "loaded", "show"), events)
    }

    @Test
    fun vivoInterstitialImageAndVideoBidWithTheirPrice() {
        // The recorder is shared, so events are cleared at the start of each pass.
        for (type in listOf("image", "video")) {
            events.clear()
            custom("p-v-$type", VivoInterstitialAdapter::class.java, "app_id" to "vivo-app", "unit_id" to "v-int", "unit_type" to type)
            load(YTOVideo(), "p-v-$type")
            assertEquals(listOf("request", "attempt", "biddingFilled", "filled", "loaded", "show"), events)
            // The vivo price of 500 is reported unscaled as 500.0.
            assertEquals(500.0, recorder.shownEcpm, 0.001)
            shownDialog().closeButton().performClick()
            assertEquals("close", events.last())
        }
    }

    @Test
    fun vivoNativeExpressReportsImpressionClickAndDislike() {
        custom("p-v-native", VivoNativeAdapter::class.java, "app_id" to "vivo-app", "unit_id" to "v-native")
        val group = shownGroup()
        load(NativeSource(), "p-v-native", group)
        assertEquals(listOf("request", "loaded", "show"), events)
        group.adText().performClick()
        assertEquals("click", events.last())
        group.closeButton().performClick() // dislike: the ad is removed
        // The ad view sits in a FrameLayout that is the group's first child; after the dislike
        // that wrapper stays but is empty.
        assertEquals(0, (group.getChildAt(0) as FrameLayout).childCount)
    }

    @Test
    fun vivoRewardVideoRewardsOnCompletion() {
        custom("p-v-reward", VivoRewardVideoAdapter::class.java, "app_id" to "vivo-app", "unit_id" to "v-reward")
        load(RewardSource(), "p-v-reward")
        assertEquals("show", events.last())
        // The 5 s advance lets the video finish, so closing yields reward, complete, close.
        idle(Duration.ofSeconds(5))
        shownDialog().closeButton().performClick()
        assertEquals(listOf("reward", "complete", "close"), events.takeLast(3))
    }

    @Test
    fun mimoAppInfoAnswersFromTheAdData() {
        val info = MimoATDownloadAppInfo(NativeAdData("相机", "Dev Co", "2.1", "https://p", "https://perm", "https://intro"))
        assertEquals("相机", info.appName)
        assertEquals("Dev Co", info.publisher)
        assertEquals("2.1", info.appVersion)
        assertEquals("https://p", info.appPrivacyUrl)
        assertEquals("https://perm", info.appPermissonUrl)
        assertEquals("https://intro", info.functionUrl)
        // The package name and size do not come from the ad data: they are an empty string and 0.
        assertEquals("", info.appPackageName)
        assertTrue(info.appSize == 0L)
    }
}
