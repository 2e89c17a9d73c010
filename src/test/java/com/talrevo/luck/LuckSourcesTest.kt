/*
 * Drives each ad source type (YTOVideo, RewardSource, NativeSource, BannerAd, TopOnSplash) through
 * load and show under Robolectric against StandInAdService. Each test then checks the ordered
 * event names that a SourceRecorder collects. The setup holds five placements, so only those fill,
 * and "unknown" fails. Every load goes through one helper that configures the source and idles the
 * main looper, so posted callbacks run before the asserts. Later tests cover LuckSource's request
 * gating, the AtAdManager wrappers and the preload cache that the helpers check.
 */
package com.talrevo.luck

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import ads.standard.banner.BannerAd
import ads.standard.banner.NativeSource
import ads.standard.banner.RewardSource
import app.ad.helper.AdPlacementHelper
import app.ad.helper.showInterstitialAll
import app.ad.manager.AtAdManager
import app.luck.ads.standard.splash.TopOnSplash
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.core.api.StandInAdService
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.talrevo.base.mode.LuckTypeId
import com.talrevo.base.mode.YATAdInfo
import com.talrevo.base.mode.YAdError
import com.talrevo.base.mode.YBean
import com.talrevo.base.yuts.YMmkvUtils
import com.talrevo.luck.ads.LuckSource
import com.talrevo.luck.listener.YBaseParams
import com.talrevo.luck.listener.YPostListener
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.na_and_vi.YTOVideo
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import testutil.SourceRecorder
import testutil.adText
import testutil.closeButton
import testutil.shownDialog

@RunWith(RobolectricTestRunner::class)
class LuckSourcesTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and recorder.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val recorder = SourceRecorder()
    /**
     * A getter, so events is always the recorder's live list, and clear() on it empties the
     * recorder.
     */
    private val events get() = recorder.events

    @Before
    fun startTopOn() {
        // The order is reset, then init, then hold, so each test starts with exactly these five
        // placements filled.
        StandInAdService.reset()
        LuckHelper.init(RuntimeEnvironment.getApplication(), "app", "key")
        StandInAdService.hold("p-int", "p-reward", "p-native", "p-banner", "p-splash")
    }

    /**
     * idle() runs only the tasks already due and does not move the clock; tests that need timed
     * tasks use idleFor instead.
     */
    private fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    /**
     * The group is null for full-screen types. The source is returned so a test can call onLoad on
     * it again, as the splash preload case does.
     */
    private fun load(source: YBaseParams, luckId: String, group: ViewGroup? = null): YBaseParams {
        source.setActivity(activity).setViewGroup(group).setLuckId(luckId).setYPostListener(recorder).setType(0).onLoad()
        idle()
        return source
    }


    @Test
    fun interstitialLoadsShowsReportsClickAndClose() {
        load(YTOVideo(), "p-int")
        // No show call is made, so the interstitial is shown straight after loading, and five
        // events arrive in this order.
        assertEquals(listOf("request", "attempt", "filled", "loaded", "show"), events)
        shownDialog().adText().performClick()
        shownDialog().closeButton().performClick()
        // drop(5) skips the load events, leaving only what the clicks reported.
        assertEquals(listOf("click", "close"), events.drop(5))
    }

    @Test
    fun rewardIsCompleteOnlyWhenTheVideoHasPlayed() {
        load(RewardSource(), "p-reward")
        shownDialog().closeButton().performClick() // closed early
        // Closing before VIDEO_MS has passed gives notComplete and close, and no reward.
        assertEquals(listOf("notComplete", "close"), events.takeLast(2))
        events.clear()
        load(RewardSource(), "p-reward")
        // Moves the looper clock by the full video length, so the video counts as played.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ATRewardVideoAd.VIDEO_MS))
        shownDialog().closeButton().performClick()
        assertEquals(listOf("reward", "complete", "close"), events.takeLast(3))
    }

    @Test
    fun nativeAndBannerRenderIntoTheirViewGroupAndSplashShowsThenDismisses() {
        val nativeGroup = FrameLayout(activity)
        load(NativeSource(), "p-native", nativeGroup)
        // Native reports only three events, with no attempt or filled.
        assertEquals(listOf("request", "loaded", "show"), events)
        nativeGroup.adText().performClick()
        assertEquals("click", events.last())

        events.clear()
        val bannerGroup = FrameLayout(activity)
        load(BannerAd(), "p-banner", bannerGroup)
        assertEquals(listOf("request", "attempt", "filled", "loaded", "show"), events)
        bannerGroup.closeButton().performClick()
        assertEquals("close", events.last())

        events.clear()
        // The splash group gets explicit 720 by 1280 layout params before loading.
        val splashGroup = FrameLayout(activity).apply { layoutParams = ViewGroup.LayoutParams(720, 1280) }
        load(TopOnSplash(), "p-splash", splashGroup)
        assertEquals(listOf("request", "attempt", "filled", "loaded", "show"), events)
        splashGroup.closeButton().performClick()
        assertEquals("close", events.last())

        val preloading = load(TopOnSplash().setPreload(true), "p-splash", splashGroup) // shows, then preloads the next
        StandInAdService.take("p-splash") // the preloaded ad is gone
        events.clear()
        // Loading the same source again after its preloaded ad is gone must still end in a show;
        // the event list is the failure message.
        preloading.onLoad()
        idle()
        assertTrue(events.toString(), "show" in events)
    }

    @Test
    fun aPlacementTheNetworkDoesNotHoldFailsToLoad() {
        // "unknown" is not held, so the source fails and the load then fails.
        load(YTOVideo(), "unknown")
        assertEquals(listOf("request", "attempt", "sourceFail", "loadFail"), events)
        events.clear()
        load(BannerAd(), "unknown", FrameLayout(activity))
        // The banner ends with a single "fail" rather than "loadFail".
        assertEquals("fail", events.last())
    }

    @Test
    fun luckSourceGatesRequestsBeforeChoosingASource() {
        val failures = mutableListOf<String?>()
        val callBack = object : YResultCallBack {
            override fun onFail(error: YAdError?) {
                failures += error?.code
            }
        }
        MMKV.initialize(RuntimeEnvironment.getApplication())
        // With the device_black flag on, both the valid bean and the null bean fail with -5, so
        // this flag is checked before the bean.
        YMmkvUtils.set("device_black", true)
        LuckSource.Builder(activity, YBean(LuckTypeId.INSERT, "p-int")).setYResultCallBack(callBack).builder().load()
        LuckSource.Builder(activity, null).setYResultCallBack(callBack).builder().load()
        YMmkvUtils.set("device_black", false)
        // An empty luck id gives -1, and so does a load with no active network.
        LuckSource.Builder(activity, YBean(LuckTypeId.INSERT, "")).setYResultCallBack(callBack).builder().load()
        shadowOf(activity.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        LuckSource.Builder(activity, YBean(LuckTypeId.INSERT, "p-int")).setYResultCallBack(callBack).builder().load()
        // The codes arrive in call order, one per load.
        assertEquals(listOf("-5", "-5", "-1", "-1"), failures)
        assertTrue(events.isEmpty())
    }

    @Test
    fun atAdManagerWrappersLoadReportReadyAndShow() {
        val interstitial = AtAdManager.instance.createInterstitial(activity, "luck", "p-int")
        interstitial.load()
        // isLoading is true before idling, because load results are delivered through the main
        // looper.
        assertTrue(interstitial.isLoading)
        idle()
        assertTrue(interstitial.isReady)
        interstitial.show(activity, null)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Showing consumes the loaded ad, so the wrapper is no longer ready.
        assertFalse(interstitial.isReady)

        val reward = AtAdManager.instance.createReward(activity, "luck", "p-reward")
        reward.load()
        idle()
        assertTrue(reward.isReady)
    }

    @Test
    fun preloadingFillsTheCacheTheHelpersCheckAndTheSwitchGatesShowing() {
        MMKV.initialize(RuntimeEnvironment.getApplication())
        val loaded = mutableListOf<String?>()
        // Preloads two placements, each with its type, and no placement is shown.
        LuckHelper.preloadAd(activity, mapOf("p-int" to LuckTypeId.INSERT, "p-native" to LuckTypeId.NATIVE),
            object : YResultCallBack {
                override fun onAdLoadSuccess(luckId: String?) {
                    loaded += luckId
                }
            })
        idle()
        // Compared as a set because the order of the two callbacks is not asserted.
        assertEquals(setOf("p-int", "p-native"), loaded.toSet())
        assertTrue(AdPlacementHelper.getInstance().isInterstitialReady("p-int", activity))
        assertTrue(AdPlacementHelper.getInstance().hasNativeCache("p-native", activity))
        // p-reward is held but was not preloaded, so it is not ready.
        assertFalse(AdPlacementHelper.getInstance().isRewardVideoReady("p-reward", activity))
        assertTrue(ShadowDialog.getLatestDialog() == null) // preloading shows nothing

        var closed = false
        // Nothing is idled before the assert, so onAdClose must be called within this call.
        showInterstitialAll(activity, false, object : YResultCallBack {
            override fun onAdClose(luckId: String?, adInfo: YATAdInfo?) {
                closed = true
            }
        })
        assertTrue(closed) // the switch is off: nothing to show
    }
}
