package ad.loader

import android.app.Activity
import android.content.pm.ActivityInfo
import app.ad.manager2.AdExperiment
import com.tapsdk.tapad.AdRequest
import com.tapsdk.tapad.TapAdConfig
import com.tapsdk.tapad.TapAdNative
import com.tapsdk.tapad.TapInterstitialAd
import com.tapsdk.tapad.TapRewardVideoAd
import com.tapsdk.tapad.constants.ErrorCodeEnum
import com.tapsdk.tapad.stub.activity.Stub_Interstitial_Portrait_Activity
import com.tapsdk.tapad.stub.activity.Stub_Standard_Portrait_Activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.AdApi
import standin.StandInServer
import testutil.pumpUntil

@RunWith(RobolectricTestRunner::class)
class RewardAndInterstitialTest {
    private lateinit var server: StandInServer
    private lateinit var activity: Activity
    private lateinit var ads: TapAdNative
    private val events = mutableListOf<String>()

    @Before
    fun start() {
        server = StandInServer.start(0)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdSdk.init(activity, TapAdConfig(1000), false)
        ads = AdSdk.createAdNative(activity)
    }

    @After
    fun stop() = server.stop()

    private fun request(spaceId: Long) = AdRequest().apply { this.spaceId = spaceId }

    private fun rewardVideo(): TapRewardVideoAd? {
        var cached: TapRewardVideoAd? = null
        ads.loadRewardVideoAd(request(AdApi.REWARD), object : TapAdNative.RewardVideoAdListener {
            override fun onRewardVideoAdLoad(ad: TapRewardVideoAd) { events += "loaded" }
            override fun onRewardVideoCached(ad: TapRewardVideoAd) { cached = ad }
            override fun onError(code: Int, message: String?) { events += "error $code" }
        })
        pumpUntil(10) { cached != null || events.any { it.startsWith("error") } }
        return cached
    }

    @Test
    fun rewardVideoPlaysInItsScreenAndIsRewardedThroughTheRewardServer() {
        val ad = rewardVideo()!!
        ad.setRewardAdInteractionListener(object : TapRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() { events += "show" }
            override fun onAdClick() { events += "click" }
            override fun onAdClose() { events += "close" }
            override fun onVideoComplete() { events += "complete" }
            override fun onVideoError() {}
            override fun onRewardVerify(verified: Boolean, amount: Int, name: String?, code: Int, msg: String?) { events += "reward $verified" }
            override fun onSkippedVideo() { events += "skip" }
        })
        ad.showRewardVideoAd(activity)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Stub_Standard_Portrait_Activity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(Stub_Standard_Portrait_Activity::class.java, intent).setup()
        assertTrue(pumpUntil(30) { server.ad.pings.any { it.startsWith("/reward?") && it.contains("track_id=reward-1") } })
        assertTrue(pumpUntil(5) { "reward true" in events })
        screen.get().findViewById<android.view.View>(android.R.id.content).let { } // the screen is still open
        assertFalse(screen.get().isFinishing)
        screen.pause().stop().destroy()
        assertEquals(listOf("loaded", "show", "reward true", "close"), events)

        events.clear()
        server.ad.hold(AdApi.REWARD, AdApi.ad("expired", 2, 0).setVideos(0,
            server.ad.spaces[AdApi.REWARD]!![0].getVideos(0).toBuilder().setUrlExpires(1)).build())
        assertEquals(null, rewardVideo())
        assertEquals(listOf("error 5001"), events)
    }

    private fun interstitial(): TapInterstitialAd {
        var loaded: TapInterstitialAd? = null
        ads.loadInterstitialAd(request(AdApi.INTERSTITIAL), object : TapAdNative.InterstitialAdListener {
            override fun onInterstitialAdLoad(ad: TapInterstitialAd) { loaded = ad }
            override fun onError(code: Int, message: String?) { events += "error $code" }
        })
        pumpUntil(10) { loaded != null }
        return loaded!!.apply {
            setInteractionListener(object : TapInterstitialAd.InterstitialAdInteractionListener {
                override fun onAdShow() { events += "show" }
                override fun onAdClose() { events += "close" }
                override fun onAdError() { events += "ad error" }
            })
        }
    }

    @Test
    fun pictureInterstitialShowsAPopupThatOnlyTheSwitchLetsDisposeClose() {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val ad = interstitial()
        ad.show(activity)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(pumpUntil(5) { server.ad.pings.any { it.startsWith("/ad/monitor/view?track_id=interstitial-1") } })
        ad.dispose()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        AdExperiment.getInstance().put("interstitial_dismiss_enable_switch", 1)
        ad.dispose()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(listOf("show", "close"), events)

        events.clear()
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        interstitial().show(activity)
        assertEquals(listOf("error ${ErrorCodeEnum.COMMON_ORIENTATION_ERROR.code}"), events)
    }

    @Test
    fun videoInterstitialOpensItsScreen() {
        server.ad.hold(AdApi.INTERSTITIAL, AdApi.ad("interstitial-video", 2, 0).build())
        interstitial().show(activity)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Stub_Interstitial_Portrait_Activity::class.java.name, intent.component!!.className)
        assertEquals("InterstitialAd", intent.getStringExtra("adType"))
        val screen = Robolectric.buildActivity(Stub_Interstitial_Portrait_Activity::class.java, intent).setup()
        val button = (screen.get().findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup)
            .getChildAt(1) as android.widget.Button
        assertEquals("15 秒 跳过", button.text.toString())
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        assertEquals("11 秒 跳过", button.text.toString())
        screen.pause() // a step already queued still counts, then the countdown holds
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        assertEquals("10 秒 跳过", button.text.toString())
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        assertEquals("10 秒 跳过", button.text.toString())
        screen.resume()
        assertTrue(pumpUntil(30) { server.ad.pings.any { it.startsWith("/ad/monitor/video?track_id=interstitial-video") } })
        assertTrue(server.ad.pings.last().contains("is_finished=1"))
        assertEquals("0 秒 跳过", button.text.toString())
        button.performClick()
        screen.pause().stop().destroy()
        assertEquals(listOf("show", "close"), events)
    }
}
