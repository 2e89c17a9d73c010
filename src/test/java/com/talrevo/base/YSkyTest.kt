/*
 * Exercises the YSky SDK against the TalrevoApi part of StandInServer. init() registers the device
 * and reports through an XCallback. After that come the ad plan, the switch payload, the device
 * checks and the heartbeats. Each test collects successes and errors in its own lists and reads
 * many values back from YMmkvUtils, where the SDK stores them. Failures are injected with
 * failNext, or by adding to blackList, before init. The last two tests start the SDK the way the
 * apps do: through consent on SplashActivity, and through the demo application class.
 */
package com.talrevo.base

import android.os.SystemClock
import android.view.View
import com.soldalin.beauty.mobile.R
import com.soldalin.beauty.mobile.ui.splash.AgreementDialog
import com.soldalin.beauty.mobile.ui.splash.SplashActivity
import com.talrevo.luck.main.app
import org.robolectric.RuntimeEnvironment
import app.yok.flow.TokenCallback
import com.talrevo.base.data.TokenBean
import com.talrevo.base.ext.XCallback
import com.talrevo.base.mode.YConfigs
import com.talrevo.base.yok.YOkCallBack
import com.talrevo.base.yok.YTrackTagCallBack
import com.talrevo.base.yuts.YMmkvUtils
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import standin.TalrevoApi
import testutil.pumpUntil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class YSkyTest {

    /**
     * Filled by the callback given to YSky.init; tests wait on these lists with pumpUntil.
     */
    private val registered = mutableListOf<JSONObject>()
    private val errors = mutableListOf<String>()

    private fun init(channel: String = "xxl") {
        // The app source test2 and version 1.0.2 set here are what the getters report after
        // registration.
        val configs = YConfigs(RuntimeEnvironment.getApplication(), "test2")
        configs.setAppVersion("1.0.2")
        configs.setAppChannel(channel)
        YSky.init(configs, object : XCallback {
            override fun successful(registerInfo: JSONObject) {
                registered += registerInfo
            }

            override fun error(info: String) {
                errors += info
            }
        })
    }

    @After
    fun letRequestsInFlightEnd() = Thread.sleep(300) // their answers are dropped with the looper's queue

    @Test
    fun initRegistersTheDeviceThenGetsItsAdPlanAndRunsTheDeviceChecks() {
        var finished = false
        init()
        YSky.isAdPlan(object : YOkCallBack {
            override fun finish() {
                finished = true
            }

            override fun error() {}
        })
        assertTrue(pumpUntil { registered.isNotEmpty() })
        // The register id is the fid the server derives from the fingerprint and the app source.
        // The same id comes back in the callback payload.
        assertEquals(TalrevoApi.fid(YSky.getFingerprint(), "test2"), YSky.registerId)
        assertEquals(YSky.registerId, registered[0].getString("fid"))
        assertTrue(YSky.getYIsShow()) // the switch payload, decoded and saved
        assertEquals("xxl", YSky.getCnl())
        assertEquals("test2", YSky.getAppSource())
        assertEquals("1.0.2", YSky.getVersion())

        // isAdPlan's finish fires once the plan is known, and the xxl channel maps to plan 1001.
        assertTrue(pumpUntil { finished })
        assertEquals("1001", YSky.getAdPlan())
        assertEquals("xxl-plan-1001", YMmkvUtils.getString("ad_plan_name"))
        // The region is filled in by a later device check, so the test waits for it before reading
        // it.
        assertTrue(pumpUntil { YMmkvUtils.getString("base_ip_region").isNotEmpty() })
        assertFalse(YMmkvUtils.getBoolean("device_black"))
        assertEquals("0", YMmkvUtils.getString("base_ip_region"))
        // Waits with a ten-minute step until the server has counted at least one heartbeat.
        assertTrue(pumpUntil(step = Duration.ofMinutes(10)) { server.talrevo.heartbeats.get() > 0 })
    }

    @Test
    fun aRefusedRegistrationReportsTheErrorFiveSecondsLaterWithTheRetry() {
        // The first registration fails with 500. The error is reported no sooner than 5 s after
        // init, and the retry then registers.
        server.failNext("yok/v1/device/active", 500, 1)
        val start = SystemClock.uptimeMillis()
        init()
        assertTrue(pumpUntil { errors.isNotEmpty() })
        assertTrue(SystemClock.uptimeMillis() - start >= 5000)
        assertTrue(pumpUntil { registered.isNotEmpty() })
    }

    @Test
    fun aMissingAdPlanBacksOffAndPollingGivesUp() {
        var finished = false
        // The server has no plan for this channel, so each try counts adPlayNumber up.
        init(channel = "nochannel")
        YSky.isAdPlan(object : YOkCallBack {
            override fun finish() {
                finished = true
            }

            override fun error() {}
        })
        assertTrue(pumpUntil { YMmkvUtils.getInt("adPlayNumber", 0) == 2 })
        // Measured from the second try, the third comes at least 9.9 s later.
        val second = SystemClock.uptimeMillis()
        assertTrue(pumpUntil { YMmkvUtils.getInt("adPlayNumber", 0) == 3 })
        assertTrue(SystemClock.uptimeMillis() - second >= 9900) // 10 s between the early tries
        // No plan is stored. The poll still ends with finish, and key_is_gy stays false.
        assertEquals("", YSky.getAdPlan())
        assertTrue(pumpUntil(step = Duration.ofSeconds(1)) { finished }) // after 180 polls
        assertFalse(YMmkvUtils.getBoolean("key_is_gy"))
    }

    @Test
    fun aBlackListedDeviceIsMarkedAndAFailedSwitchFallsBackToAdsOff() {
        // With the switch request failing once, getYIsShow falls back to false.
        server.failNext("yok/v1/switch", 500, 1)
        init()
        assertTrue(pumpUntil { registered.isNotEmpty() })
        assertFalse(YSky.getYIsShow())
        // After the fingerprint is added to the blacklist, a second init makes the device check
        // set device_black.
        server.talrevo.blackList += YSky.getFingerprint()
        init()
        assertTrue(pumpUntil { YMmkvUtils.getBoolean("device_black") })
    }

    @Test
    fun tokenAndTrackTagsComeForTheRegisteredDevice() {
        init()
        assertTrue(pumpUntil { registered.isNotEmpty() })
        // Both requests need the registered fid, so they are made only after registration.
        var received: TokenBean? = null
        var tags: JSONObject? = null
        YSky.getToken(object : TokenCallback {
            override fun success(token: TokenBean) {
                received = token
            }

            override fun error() {}
        })
        YSky.getTrackTags(object : YTrackTagCallBack {
            override fun success(jsonTags: JSONObject?) {
                tags = jsonTags
            }

            override fun error(message: String?) {}
        })
        assertTrue(pumpUntil { received != null && tags != null })
        // The token is 64 characters long, and the tags carry the registered fid and the source
        // "ad".
        assertEquals(64, received!!.token.length)
        assertEquals("ad", tags!!.getString("source"))
        assertEquals(YSky.registerId, tags!!.getString("fid"))
    }

    @Test
    fun agreeingOnTheCameraAppSplashStartsTheSdk() {
        // Agreeing on the splash is what starts YSky, with the camera app's source and channel;
        // that channel's plan is 2002.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        (ShadowDialog.getLatestDialog() as AgreementDialog).findViewById<View>(R.id.tv_agree)!!.performClick()
        assertTrue(pumpUntil { YSky.registerId.isNotEmpty() })
        assertEquals("camera_spxj", YSky.getAppSource())
        assertEquals("oppo", YSky.getCnl())
        assertTrue(pumpUntil { YSky.getAdPlan() == "2002" })
    }

    @Test
    @Config(application = app::class)
    fun theDemoProgramStartsTheSdkAndItsButtonStopsAtTheHiddenTypeIds() {
        assertTrue(pumpUntil { YSky.registerId.isNotEmpty() })
        assertEquals("test2", YSky.getAppSource())
        assertEquals("xxl", YSky.getCnl())
        val demo = Robolectric.buildActivity(com.talrevo.luck.main.MainActivity::class.java).setup().get()
        // LuckSource picks its source by comparing with encoded type ids, which the project does not decode
        assertThrows(javax.crypto.BadPaddingException::class.java) {
            demo.findViewById<View>(com.talrevo.luck.mergedep.R.id.test)!!.performClick()
        }
    }

    companion object {
        /**
         * One server is shared by the whole class, started before the first test and stopped after
         * the last.
         */
        lateinit var server: StandInServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer.start(0)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
