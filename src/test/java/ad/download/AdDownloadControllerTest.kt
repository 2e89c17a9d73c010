/*
 * Robolectric tests drive AdDownloadController and ApkDownloader against a local server. They
 * check the order of callbacks, the saved APK and its MD5, the monitor ping, the result broadcast
 * and the remembered uninstalled ad, and then the install steps. Each test starts a fresh server
 * and SDK on a new activity. pumpUntil runs queued work until its condition holds or its limit
 * passes, and a condition of false simply waits out the limit. Failure paths cover the cancel
 * switch, a lost network and a full disk, including which failure code wins when both apply.
 */
package ad.download

import ad.loader.AdSdk
import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Environment
import app.ad.manager2.AdExperiment
import app.ads.oaid.UninstalledAdStore
import com.tapsdk.tapad.TapAdConfig
import com.tapsdk.tapad.internal.ApkNotificationReceiver
import com.tapsdk.tapad.model.entities.AdInfo
import com.tapsdk.tapad.model.entities.TrackBackData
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
import org.robolectric.shadows.ShadowStatFs
import sellano.device.util.Md5Utils
import standin.AdApi
import standin.StandInServer
import testutil.pumpUntil

@RunWith(RobolectricTestRunner::class)
class AdDownloadControllerTest {
    private lateinit var server: StandInServer
    private lateinit var activity: Activity
    /**
     * Callback names in arrival order, compared whole, so an extra or out-of-order callback fails
     * a test.
     */
    private val events = mutableListOf<String>()
    private val recorder = object : AdDownloadController.DownloadCallback {
        override fun onStart() { events += "start" }
        // Progress is left out so the recorded list stays short and exact.
        override fun onProgress(progress: Int) {}
        override fun onComplete() { events += "complete" }
        override fun onError() { events += "error" }
        override fun onInstallSuccess() { events += "installed" }
        override fun onInstallFail() { events += "install failed" }
    }

    @Before
    fun start() {
        server = StandInServer.start(0)
        // the APK folder and the file provider's roots are kept for the process: each test's application has its own
        ApkDownloader::class.java.getDeclaredField("cacheDir").apply { isAccessible = true }.set(null, null)
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdSdk.init(activity, TapAdConfig(1000), false)
        ShadowStatFs.registerStats(activity.externalCacheDir, 4096, 4096, 4096) // the device's free space
    }

    @After
    fun stop() = server.stop()

    /**
     * Builds an ad for package com.example.<trackId>; expiredUrl asks the server for an expired
     * APK URL, and verify sets apkVerifyType, which is 0 by default.
     */
    private fun adInfo(trackId: String, expiredUrl: Boolean = false, verify: Int = 0) =
        AdInfo(AdApi.downloadAd(trackId, "com.example.$trackId", expiredUrl).apply { setApp(app.toBuilder().setApkVerifyType(verify)) }.build(),
            TrackBackData("r", "u", 1))

    @Test
    fun aDownloadEndsInTheCacheUnderItsNameIsToldAndRememberedThenInstalls() {
        val info = adInfo("game")
        val controller = AdDownloadController(activity, recorder)
        controller.handleEvent(AdDownloadController.StartEvent(info))
        assertTrue(pumpUntil(20) { "complete" in events })
        val apk = ApkDownloader.getApkFile(activity, info)
        // The APK name joins package, MD5 and app name with underscores.
        assertEquals("com.example.game_${info.appInfo.apkMd5}_${info.appInfo.appName}.apk", apk.name)
        assertEquals(info.appInfo.apkMd5, Md5Utils.getFileMd5(apk))
        // The server must have logged a download monitor ping that carries the ad's track id.
        assertTrue(server.ad.pings.any { it.startsWith("/ad/monitor/download?track_id=game") })
        val broadcast = shadowOf(activity.application).broadcastIntents
            .single { it.component?.className == ApkNotificationReceiver::class.java.name }
        // The default of 0 makes a missing extra fail the check.
        assertEquals(1, broadcast.getIntExtra("download_result", 0))
        // The finished download is remembered as an uninstalled ad.
        assertEquals("game", UninstalledAdStore.load().adInfo.trackId)

        val installer = Intent.ACTION_VIEW to "application/vnd.android.package-archive"
        // A never-true condition just runs queued work for the whole limit, here letting the
        // automatic install screen open.
        pumpUntil(2) { false }
        val forced = shadowOf(activity).nextStartedActivity // the forced download's install helper opened it
        assertEquals(installer, forced.action to forced.type)
        // The explicit InstallEvent opens the installer a second time.
        controller.handleEvent(AdDownloadController.InstallEvent(info))
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(installer, install.action to install.type)
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.game"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.game"; sourceDir = apk.path }
        })
        // Installing the package and then broadcasting PACKAGE_ADDED is what produces the
        // installed callback.
        activity.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")))
        pumpUntil(2) { "installed" in events }
        assertEquals(listOf("start", "complete", "installed"), events)
        assertTrue(controller.isInstalled)
    }

    @Test
    fun anExpiredApkUrlIsReplacedByTheAppsDetails() {
        val info = adInfo("expired", expiredUrl = true)
        AdDownloadController(activity, recorder).handleEvent(AdDownloadController.StartEvent(info))
        // events.toString() is the failure message, showing which callbacks did arrive.
        assertTrue(events.toString(), pumpUntil(20) { "complete" in events })
        assertTrue(ApkDownloader.getApkFile(activity, info).exists())
    }

    @Test
    fun aSecondDownloadOfTheSameAdFollowsTheRunningOne() {
        // The delay keeps the first download running while the second controller starts.
        server.ad.answerDelayMillis = 1500
        AdDownloadController(activity, recorder).handleEvent(AdDownloadController.StartEvent(adInfo("shared")))
        pumpUntil(1) { false }
        val again = adInfo("shared").apply { appInfo.apkUrls.add(0, null) } // a null entry is passed over
        AdDownloadController(activity, recorder).handleEvent(AdDownloadController.StartEvent(again))
        // Both controllers must report complete, which shows the second one attached to the
        // running download.
        assertTrue(pumpUntil(20) { events.count { it == "complete" } == 2 })
    }

    @Test
    fun cancelIsRefusedWhileTheRemoteSwitchIsOne() {
        server.ad.answerDelayMillis = 1500
        // With the switch at 1, the CancelEvent is ignored and the download still finishes.
        AdExperiment.getInstance().put("download_cancelable_switch", 1)
        val kept = AdDownloadController(activity, recorder)
        kept.handleEvent(AdDownloadController.StartEvent(adInfo("kept")))
        pumpUntil(1) { false }
        kept.handleEvent(AdDownloadController.CancelEvent())
        assertTrue(pumpUntil(20) { "complete" in events })

        events.clear()
        AdExperiment.getInstance().put("download_cancelable_switch", 0)
        val cancelled = AdDownloadController(activity, recorder)
        cancelled.handleEvent(AdDownloadController.StartEvent(adInfo("cancelled")))
        pumpUntil(1) { false }
        cancelled.handleEvent(AdDownloadController.CancelEvent())
        assertTrue(pumpUntil(20) { "error" in events })
        // With the switch at 0, the cancel ends the download in error and no complete follows.
        assertEquals(listOf("start", "error"), events)
    }

    @Test
    fun aDownloadWithNoNetworkEndsInErrorAndStartsAgainOnceItIsBack() {
        val connectivity = activity.getSystemService(android.net.ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        // With no active network, the start ends in error.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val info = adInfo("offline")
        val controller = AdDownloadController(activity, recorder)
        controller.handleEvent(AdDownloadController.StartEvent(info))
        assertTrue(pumpUntil(10) { "error" in events })
        shadowOf(connectivity).setActiveNetworkInfo(network)
        // The same controller and ad start again after the error, and this time they complete.
        controller.handleEvent(AdDownloadController.StartEvent(info))
        assertTrue(pumpUntil(20) { "complete" in events })
        assertEquals(listOf("start", "error", "start", "complete"), events)
    }

    @Test
    fun noStorageOrNoNetworkEndsInError() {
        // 100 blocks with none free or available leaves no room for the APK.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 0, 0)
        val old = ApkDownloader.getApkFile(activity, adInfo("old")).apply { writeText("an earlier download") }
        val failures = mutableListOf<Int>()
        val downloader = ApkDownloader(activity, adInfo("big", verify = 1), true)
        downloader.setCallback(object : ApkDownloader.DownloadCallback {
            override fun onProgress(progress: Int) {}
            override fun onFinished(filePath: java.io.File) {}
            override fun onFailed(code: Int, e: Exception?) { failures += code }
        })
        downloader.startDownload()
        assertTrue(pumpUntil(10) { failures.isNotEmpty() })
        assertFalse(old.exists()) // freed before the space is checked again
        shadowOf(activity.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        downloader.startDownload()
        assertTrue(pumpUntil(10) { failures.size == 2 })
        // Code 2 comes from the space shortage, then code 1; the second run lacks both space and
        // network, and network is the one reported.
        assertEquals(listOf(2, 1), failures)
    }
}
