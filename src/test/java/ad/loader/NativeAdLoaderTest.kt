/*
 * Exercises the TapAdNative loader returned by AdSdk.createAdNative against a StandInServer that
 * serves ad spaces, records every monitor and notice ping, and can hold a replacement ad, delay
 * its answers or stop granting rewards. Before each test the SDK is initialised with media id 1000
 * and the process-wide AdExperiment values are cleared. Each test then loads one ad type through
 * the helpers and pumps the main looper with pumpUntil until a callback fires or a ping is
 * recorded. Banner, splash, feed, reward video and interstitial flows are checked for layout,
 * countdowns, reporting, error codes and experiment switches. The last test drives
 * VideoAdController and SkipCountdown directly after a stop or finish.
 */
package ad.loader

import android.app.Activity
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import ad.sdk.core.internal.crypto.price.PriceEncryptor
import ad.download.StopEvent
import ad.download.VideoAdController
import app.ad.manager2.AdExperiment
import com.tapsdk.tapad.AdRequest
import com.tapsdk.tapad.TapAdConfig
import com.tapsdk.tapad.TapAdNative
import com.tapsdk.tapad.TapBannerAd
import com.tapsdk.tapad.TapFeedAd
import com.tapsdk.tapad.TapSplashAd
import com.tapsdk.tapad.constants.ErrorCodeEnum
import com.tapsdk.tapad.internal.feed.views.FeedAdVideoView
import com.tapsdk.tapad.internal.ui.views.splash.PortraitSplashView
import android.net.Uri
import ad.sdk.core.internal.feed.floating.FloatingDialog
import app.base.sdk.model.proto.ad.Interaction
import android.content.pm.ActivityInfo
import com.tapsdk.tapad.TapInterstitialAd
import com.tapsdk.tapad.TapRewardVideoAd
import com.tapsdk.tapad.stub.activity.Stub_Interstitial_Portrait_Activity
import com.tapsdk.tapad.stub.activity.Stub_Standard_Portrait_Activity
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView
import standin.AdApi
import standin.StandInServer
import testutil.pumpUntil

@RunWith(RobolectricTestRunner::class)
class NativeAdLoaderTest {
    private lateinit var server: StandInServer
    private lateinit var activity: Activity
    private lateinit var ads: TapAdNative
    /**
     * Error codes from every load listener, in the order they arrive; tests compare the whole
     * list, so one stray error fails them.
     */
    private val errors = mutableListOf<Int>()
    /**
     * Named callbacks from the reward video and interstitial listeners, compared as an ordered
     * list.
     */
    private val events = mutableListOf<String>()

    @Before
    fun start() {
        server = StandInServer.start(0)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The SDK is initialised before any loader is created, including the loaders that tests
        // build themselves.
        AdSdk.init(activity, TapAdConfig(1000), false)
        AdExperiment.getInstance().clear() // the experiment values are kept for the process
        ads = AdSdk.createAdNative(activity)
    }

    @After
    fun stop() = server.stop()

    private fun request(spaceId: Long) = AdRequest().apply { this.spaceId = spaceId }

    /**
     * Loads one banner and pumps up to the limit of 10 until either the ad or an error arrives;
     * returns null on an error or a timeout, and any error code is appended to errors.
     */
    private fun banner(spaceId: Long, loader: TapAdNative = ads): TapBannerAd? {
        var loaded: TapBannerAd? = null
        loader.loadBannerAd(request(spaceId), object : TapAdNative.BannerAdListener {
            override fun onBannerAdLoad(ad: TapBannerAd) { loaded = ad }
            override fun onError(code: Int, message: String?) { errors += code }
        })
        pumpUntil(10) { loaded != null || errors.isNotEmpty() }
        return loaded
    }

    /**
     * True once some recorded ping starts with path, so any query parameters after the given
     * prefix do not matter.
     */
    private fun pinged(path: String) = pumpUntil(10) { server.ad.pings.any { it.startsWith(path) } }

    @Test
    fun bannerShowsAtTheTopWithItsMarginUntilDisposedAndFailsWithTheServersOrInitCode() {
        val ad = banner(AdApi.BANNER)!!
        ad.show(activity, 0, 30)
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        // The shown banner is expected as the last child added to the content frame.
        val view = content.getChildAt(content.childCount - 1)
        val params = view.layoutParams as FrameLayout.LayoutParams
        // The third argument of show arrives as the top margin under TOP gravity: 30 in, 30 out.
        assertEquals(Gravity.TOP to 30, params.gravity to params.topMargin)
        ad.dispose()
        // dispose detaches the banner view from its parent.
        assertNull(view.parent)
        val shown = content.childCount
        banner(AdApi.BANNER, AdSdk.createAdNative(activity.application))!!.show(activity, 0, 0) // built in the given Activity
        assertEquals(shown + 1, content.childCount)

        // An unknown space id and a NativeAdLoader built with null as its second argument both
        // return no ad.
        assertNull(banner(9999))
        assertNull(banner(AdApi.BANNER, NativeAdLoader(activity, null)))
        // Each failure adds exactly one code in load order: 5002 for the unknown space, then the
        // SDK's init error.
        assertEquals(listOf(5002, ErrorCodeEnum.COMMON_INIT_ERROR.code), errors)
    }

    @Test
    fun splashKeepsOnlyAdsWithPicturesAndShowsTheFirst() {
        ads = AdSdk.createAdNative(activity.application) // a loader made with the application's context
        var splash: TapSplashAd? = null
        val listener = object : TapAdNative.SplashAdListener {
            override fun onSplashAdLoad(ad: TapSplashAd) { splash = ad }
            override fun onError(code: Int, message: String?) { errors += code }
        }
        ads.loadSplashAd(request(AdApi.SPLASH), listener)
        assertTrue(pumpUntil(10) { splash != null })
        // The splash's expiration timestamp is taken from the first ad the server holds for the
        // splash space.
        assertEquals(server.ad.spaces[AdApi.SPLASH]!![0].expireTime, splash!!.expirationTimestamp)
        splash!!.show(activity)
        val view = splash!!.getSplashView(activity) as PortraitSplashView
        assertTrue(view.parent != null)
        // Finds the one TextView whose text ends with the skip label; single throws if there are
        // none or several.
        val skip = (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<TextView>().single { it.text.endsWith("跳过") }
        assertEquals("5 秒 跳过", skip.text.toString())
        assertTrue(pumpUntil(10) { view.parent == null }) // the countdown's end removes the splash
        // The view report sent at the end of the countdown carries the splash's track id and
        // duration=2500.
        assertTrue(pinged("/ad/monitor/view?track_id=splash-1&duration=2500"))
        // Showing again reattaches the same view, and clicking skip removes it at once, without
        // waiting for the countdown.
        splash!!.show(activity)
        skip.performClick()
        assertNull(view.parent)

        // The splash space now answers with an ad built by AdApi.ad with 2 and 0; loading it
        // reports 5002 and delivers no second splash.
        server.ad.hold(AdApi.SPLASH, AdApi.ad("video-only", 2, 0).build())
        ads.loadSplashAd(request(AdApi.SPLASH), listener)
        assertTrue(pumpUntil(10) { errors.isNotEmpty() })
        // This is the only error recorded in the whole test, so the first load raised none.
        assertEquals(listOf(5002), errors)
    }

    @Test
    fun splashTimesOutAfterTheExperimentsMillisecondsElseTheConfiguredTime() {
        var loaded = 0
        val listener = object : TapAdNative.SplashAdListener {
            override fun onSplashAdLoad(ad: TapSplashAd) { loaded++ }
            override fun onError(code: Int, message: String?) { errors += code }
        }
        // Every answer now arrives 1.5 s late, which is longer than the 1000 ms experiment timeout
        // and shorter than the 3000 ms fallback.
        server.ad.answerDelayMillis = 1500
        AdExperiment.getInstance().put("splash_timeout_millisecond", 1000)
        ads.loadSplashAd(request(AdApi.SPLASH), listener)
        // The first load hits the 1000 ms timeout and reports an error instead of an ad.
        assertTrue(pumpUntil(10) { errors.isNotEmpty() })
        AdExperiment.getInstance().put("splash_timeout_millisecond", 9000) // out of range: ads.json's 3000 ms
        ads.loadSplashAd(request(AdApi.SPLASH), listener)
        // With 9000 out of range the configured 3000 ms applies; it outlasts the 1.5 s delay, so
        // the ad loads.
        assertTrue(pumpUntil(10) { loaded == 1 })
        // The timeout is reported once, as COMMON_UNKOWN_ERROR.
        assertEquals(listOf(ErrorCodeEnum.COMMON_UNKOWN_ERROR.code), errors)
    }

    @Test
    fun feedAdsReportEachAppearanceOnceAndPlayTheVisibleVideoUntilPaused() {
        var feed: List<TapFeedAd>? = null
        // The feed space answers with two ads, tracked as feed-image and feed-video; the second
        // one holds the video view used below.
        ads.loadFeedAd(request(AdApi.FEED), 1, object : TapAdNative.FeedAdListener {
            override fun onFeedAdLoad(loaded: List<TapFeedAd>) { feed = loaded }
            override fun onError(code: Int, message: String?) { errors += code }
        })
        assertTrue(pumpUntil(10) { feed != null })
        val shown = mutableListOf<TapFeedAd>()
        val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        activity.setContentView(list)
        for (ad in feed!!) {
            // The interaction listener reports each ad's appearance, and shown collects those
            // reports.
            ad.setInteractionListener { shown += it }
            // Each ad view gets a fixed 200 by 200 size inside the vertical list.
            list.addView(ad.getAdView(), LinearLayout.LayoutParams(200, 200))
        }
        assertTrue(pumpUntil(5) { shown.size == 2 })
        assertTrue(pinged("/ad/monitor/view?track_id=feed-image") && pinged("/ad/monitor/view?track_id=feed-video"))
        val video = feed!![1].adView.findViewById<FeedAdVideoView>(com.tapsdk.tapad.R.id.sellano_feedAdVideoContainerView)
        // The video ad has started playing without any call from the test.
        assertEquals(ShadowVideoView.START, shadowOf(video).currentVideoState)

        // A second layout pass must not report the appearances again, so the count stays at 2.
        list.requestLayout()
        // Because the condition is never true, pumpUntil pumps for its whole limit.
        pumpUntil(1) { false }
        assertEquals(2, shown.size)
        // pause on the loader pauses the playing feed video.
        ads.pause()
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).currentVideoState)
    }

    @Test
    fun aDownloadFeedAdOpensItsFloatingLayerOnce() {
        // The feed space now answers with a download-type ad that uses layer style 1.
        server.ad.hold(AdApi.FEED, AdApi.ad("feed-download", 1, 0)
            .setInteraction(Interaction.newBuilder().setType("download").setLayerStyle(1)).build())
        var feed: List<TapFeedAd>? = null
        ads.loadFeedAd(request(AdApi.FEED), object : TapAdNative.FeedAdListener {
            override fun onFeedAdLoad(loaded: List<TapFeedAd>) { feed = loaded }
            override fun onError(code: Int, message: String?) { errors += code }
        })
        assertTrue(pumpUntil(10) { feed != null })
        val view = feed!![0].adView
        activity.setContentView(view)
        // Two clicks, each followed by pumping, must still leave a single added FloatingDialog
        // under its fragment tag.
        view.performClick()
        pumpUntil(1) { false }
        view.performClick()
        pumpUntil(1) { false }
        val dialog = activity.fragmentManager.findFragmentByTag("FloatingDialogFragment")
        assertTrue(dialog is FloatingDialog && dialog.isAdded)
        assertEquals(1, activity.fragmentManager.fragments.size)
    }

    @Test
    fun aDownloadBannerStartsItsDownloadWhenClicked() {
        // The banner space now answers with a download ad; clicking the banner records a download
        // monitor ping for its track id.
        server.ad.hold(AdApi.BANNER, AdApi.downloadAd("banner-app", "com.example.banner", false).build())
        banner(AdApi.BANNER)!!.show(activity, 0, 0)
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        content.getChildAt(content.childCount - 1).performClick()
        assertTrue(pinged("/ad/monitor/download?track_id=banner-app"))
    }

    @Test
    fun winNoticeCarriesTheEncryptedPriceAndLossNoticeTheConfiguredTemplate() {
        val ad = banner(AdApi.BANNER)!!
        // The expected cost of 100 is encrypted with PriceEncryptor and URL-encoded into the price
        // parameter of the win notice.
        ad.sendWinNotification(mutableMapOf<String, Any>("expect_cost_price" to 100))
        val price = Uri.encode(PriceEncryptor.encrypt("100", "YOUR_16_BYTE_KEY"))
        // The win notice carries media id 1000, the banner's space 1001, its track id, the price,
        // and empty request_id and reason.
        val won = pinged("/ad/notice/win?media_id=1000&space_id=1001&track_id=banner-1&price=$price&request_id=&reason=")
        // If the check fails, the message lists every recorded ping.
        assertTrue(server.ad.pings.toString(), won)

        // The loss notice ends with the reason given in the map, here 2.
        ad.sendLossNotification(mutableMapOf<String, Any>("reason" to 2))
        assertTrue(pinged("/ad/notice/loss?media_id=1000&space_id=1001&request_id="))
        assertTrue(server.ad.pings.last().endsWith("&reason=2"))
    }

    @Test
    fun passiveConnectionFollowsItsExperimentSwitch() {
        // The switch reads 0 while the experiment holds no value for it.
        assertEquals(0, ads.canSwitchPassiveConnection())
        AdExperiment.getInstance().put("tapfeedad_passive_native_support_switch", 1)
        assertEquals(1, ads.canSwitchPassiveConnection())
        AdExperiment.getInstance().put("tapfeedad_passive_native_support_switch", null) // reset
        assertEquals(0, ads.canSwitchPassiveConnection())
        ads.dispose()
    }

    /**
     * Loads a reward video and returns it once it is cached, or null on an error or a timeout;
     * events gets loaded on load, or error with its code on failure.
     */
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

    /** Shows a cached reward video in its screen until the reward server has answered; the screen is then closed. */
    private fun playRewardVideo(ad: TapRewardVideoAd) {
        ad.setRewardAdInteractionListener(object : TapRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() { events += "show" }
            override fun onAdClick() { events += "click" }
            override fun onAdClose() { events += "close" }
            override fun onVideoComplete() { events += "complete" }
            override fun onVideoError() {}
            override fun onRewardVerify(verified: Boolean, amount: Int, name: String?, code: Int, msg: String?) { events += "reward $verified $amount $name" }
            override fun onSkippedVideo() { events += "skip" }
        })
        ad.showRewardVideoAd(activity)
        // Showing records an intent for the standard portrait stub activity; the test builds that
        // activity from the intent, because Robolectric does not start it.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Stub_Standard_Portrait_Activity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(Stub_Standard_Portrait_Activity::class.java, intent).setup()
        // Waits up to the limit of 30 for the reward server's answer.
        assertTrue(pumpUntil(30) { events.any { it.startsWith("reward ") } })
        pumpUntil(2) { false } // the video plays on to its end: the reward is reported once
        // The screen has not finished by itself; the lifecycle calls below close it, and that
        // close is the last event.
        assertFalse(screen.get().isFinishing)
        screen.pause().stop().destroy()
    }

    @Test
    fun rewardVideoPlaysInItsScreenAndIsRewardedWithTheRewardServersAnswer() {
        playRewardVideo(rewardVideo()!!)
        // No click, complete or skip event is expected, and the reward is verified with amount 10
        // and name coin.
        assertEquals(listOf("loaded", "show", "reward true 10 coin", "close"), events)

        events.clear()
        server.ad.rewards.clear() // the reward server refuses this ad now
        playRewardVideo(rewardVideo()!!)
        // A refused reward reports false, 0 and an empty name, so the logged string ends with a
        // space.
        assertEquals(listOf("loaded", "show", "reward false 0 ", "close"), events)

        events.clear()
        // A reward ad whose first video has setUrlExpires(1) fails to load with 5001, so neither
        // loaded nor a cached ad is reported.
        server.ad.hold(AdApi.REWARD, AdApi.ad("expired", 2, 0).setVideos(0,
            server.ad.spaces[AdApi.REWARD]!![0].getVideos(0).toBuilder().setUrlExpires(1)).build())
        assertEquals(null, rewardVideo())
        assertEquals(listOf("error 5001"), events)
    }

    /**
     * Loads an interstitial, throws on the !! if none arrives, and attaches listeners that log
     * show, close and ad error.
     */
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
        ads = AdSdk.createAdNative(activity.application) // its picture is preloaded through the application
        // The activity is put in portrait before the ad is shown.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val ad = interstitial()
        ad.show(activity)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(pumpUntil(5) { server.ad.pings.any { it.startsWith("/ad/monitor/view?track_id=interstitial-1") } })
        // Without the dismiss switch, dispose leaves the popup showing; once the switch is 1,
        // dispose closes it and close is logged.
        ad.dispose()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        AdExperiment.getInstance().put("interstitial_dismiss_enable_switch", 1)
        ad.dispose()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(listOf("show", "close"), events)

        events.clear()
        // In landscape the interstitial does not show and reports the orientation error instead.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        interstitial().show(activity)
        assertEquals(listOf("error ${ErrorCodeEnum.COMMON_ORIENTATION_ERROR.code}"), events)

        events.clear() // display mode 1: a half-screen dialog, 300 dp wide
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        server.ad.hold(AdApi.INTERSTITIAL, AdApi.ad("interstitial-half", 1, 0).setDisplayMode(1).build())
        interstitial().show(activity)
        val half = ShadowDialog.getLatestDialog()
        assertTrue(half.isShowing)
        assertEquals(listOf("show"), events)
        // The half-screen dialog contains the interstitialProtraitView layout.
        assertTrue(half.findViewById<android.view.View>(com.tapsdk.tapad.R.id.interstitialProtraitView) != null)
    }

    @Test
    fun videoInterstitialOpensItsScreen() {
        // An ad built with 2 and 0 opens the interstitial portrait stub activity with adType
        // InterstitialAd instead of a dialog.
        server.ad.hold(AdApi.INTERSTITIAL, AdApi.ad("interstitial-video", 2, 0).build())
        interstitial().show(activity)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Stub_Interstitial_Portrait_Activity::class.java.name, intent.component!!.className)
        assertEquals("InterstitialAd", intent.getStringExtra("adType"))
        val screen = Robolectric.buildActivity(Stub_Interstitial_Portrait_Activity::class.java, intent).setup()
        val button = (screen.get().findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup)
            .getChildAt(1) as android.widget.Button
        // The skip label counts down from 15, and 5 s of looper time bring it to 11.
        assertEquals("15 秒 跳过", button.text.toString())
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        assertEquals("11 秒 跳过", button.text.toString())
        screen.pause() // the countdown holds
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        // While paused the label holds at 11; after resume the video plays out, the last ping
        // reports is_finished=1, and the label reads 0.
        assertEquals("11 秒 跳过", button.text.toString())
        screen.resume()
        assertTrue(pumpUntil(30) { server.ad.pings.any { it.startsWith("/ad/monitor/video?track_id=interstitial-video") } })
        assertTrue(server.ad.pings.last().contains("is_finished=1"))
        assertEquals("0 秒 跳过", button.text.toString())
        // Clicking the button at 0 closes the ad, so the only events are show and close.
        button.performClick()
        screen.pause().stop().destroy()
        assertEquals(listOf("show", "close"), events)
    }

    @Test
    fun aStoppedOrFinishedCountdownTellsNothingMore() {
        val told = mutableListOf<String>()
        // Built with 10000 and an incentive time of 100; after 1.5 s a StopEvent must silence
        // every later callback.
        val video = VideoAdController(activity, object : VideoAdController.VideoAdListener {
            override fun onRewardTick(remainingMillis: Long) { told += "tick" }
            override fun onRewardCompleted() { told += "completed" }
            override fun onRewardReached() { told += "reached" }
            override fun onRewardVerify(verified: Boolean, amount: Int, name: String?, code: Int, msg: String?) { told += "verify" }
            override fun onRewardStart() {}
            override fun onError(code: Int, msg: String?) {}
            override fun onSkipTick(skipRemainingMillis: Long) { told += "skip" }
            override fun onMonitorComplete() { told += "monitor" }
        }, 10000, null, com.tapsdk.tapad.model.entities.AdInfo().apply { incentiveTime = 100 }, null)
        video.onEvent(VideoAdController.VideoAdStartEvent())
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500))
        video.onEvent(StopEvent())
        // Callbacks from the first 1.5 s are dropped, so only what follows the stop is checked.
        told.clear()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(15))
        assertEquals(emptyList<String>(), told)

        // A SkipCountdown built with 3000 is finished 500 ms in; it reports one end with 0
        // remaining and nothing afterwards.
        val skip = SkipCountdown(activity, object : SkipCountdown.Callback {
            override fun onProgress(position: Long) {}
            override fun onEnd(remaining: Long) { told += "end $remaining" }
            override fun onShow() {}
            override fun onClose() {}
            override fun onError(code: Int, s: String?) {}
        }, 3000, com.tapsdk.tapad.model.entities.AdInfo())
        skip.handleEvent(VideoAdController.VideoAdStartEvent())
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        skip.finish() // skipped
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        assertEquals(listOf("end 0"), told)
    }
}
