/*
 * Drives SettingActivity and the screens it opens against StandInServer, whose app state each test
 * shapes: latestVersion, mustUpdate, feedback, failNext and unknownHosts. The installed app
 * reports version 1.0.0, so the server's default of 1.1.0 means an update is offered. Tests cover
 * the version labels and the about screen, and the personalisation switch persisted in MmkvUtil.
 * They also cover agreement pages loaded from the server config with an error-page fallback, the
 * update download and installer hand-off, and forced updates. The rest check feedback, account
 * closing and consent withdrawal, which clear the stores and finish after 3 s, and the domain
 * switch on an unknown host.
 */
package com.soldalin.beauty.mobile.ui.mine

import android.content.Intent
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.core.domain.ServerDomain
import com.soldalin.beauty.mobile.R
import com.soldalin.beauty.mobile.dialog.QBDeleteDialog
import com.soldalin.beauty.mobile.dialog.QBDeleteUserDialog
import com.soldalin.beauty.mobile.dialog.QBNewVersionDialog
import com.soldalin.beauty.mobile.ui.splash.AgreementDialog
import com.soldalin.beauty.mobile.ui.splash.SplashActivity
import com.soldalin.beauty.mobile.ui.webview.WeActivity
import com.soldalin.beauty.mobile.ui.webview.WebConfig
import com.soldalin.beauty.mobile.util.MmkvUtil
import com.soldalin.beauty.mobile.util.SharedPreUtils
import common.data.local.prefs.agreement.AgreementStore
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import testutil.latestToast
import testutil.pumpUntil
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @Before
    fun resetServer() {
        // Tests change these values, so restoring them before each test keeps the results
        // independent of test order.
        server.app.latestVersion = "1.1.0"
        server.app.mustUpdate = "false"
        server.unknownHosts.clear()
    }

    private fun settings() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()


    /**
     * Null unless the latest dialog is a QBNewVersionDialog that is still showing, so pumpUntil
     * can wait for it to appear and later checks can see that none is shown.
     */
    private fun versionDialog(): QBNewVersionDialog? =
        (ShadowDialog.getLatestDialog() as? QBNewVersionDialog)?.takeIf { it.isShowing }

    @Test
    fun showsTheVersionOpensAboutAndKeepsThePersonalisationSwitch() {
        val settings = settings()
        // The settings screen prints the version with a space, the about screen without one.
        assertEquals("V 1.0.0", settings.findViewById<TextView>(R.id.tv_version).text.toString())
        settings.findViewById<View>(R.id.rl_about).performClick()
        val about = shadowOf(settings).nextStartedActivity
        assertEquals(QBAboutUsActivity::class.java.name, about.component!!.className)
        val aboutScreen = Robolectric.buildActivity(QBAboutUsActivity::class.java, about).setup().get()
        assertEquals("V1.0.0", aboutScreen.findViewById<TextView>(R.id.tv_version).text.toString())

        // The switch is persisted, so a freshly built SettingActivity reads it back as checked.
        settings.findViewById<CheckBox>(R.id.cb_switch).performClick()
        assertTrue(MmkvUtil.getBoolean("person_p"))
        assertTrue(settings().findViewById<CheckBox>(R.id.cb_switch).isChecked)
    }

    @Test
    fun agreementPagesComeFromTheServerAndAMissingOneFallsBack() {
        val settings = settings()
        // The next config request fails once with 500, so the SDK-list page gets no URL and
        // WeActivity falls back to its error address.
        server.failNext("gj_app/v1/protocol/config/getConfig.json", 500, 1)
        WebConfig.showWeb(settings, "sdk_list_agreement", "SDK", 1)
        val missing = Robolectric.buildActivity(WeActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        assertTrue(pumpUntil { shadowOf(missing.findViewById<WebView>(R.id.webView)).lastLoadedUrl == "https://error/" })

        // This entry loads protocol page 1 from the server. The same config answer also saves page
        // 2 into MmkvUtil under user_agreement.
        settings.findViewById<View>(R.id.rl_ys).performClick()
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(WeActivity::class.java.name, intent.component!!.className)
        val web = Robolectric.buildActivity(WeActivity::class.java, intent).setup().get()
        val page = web.findViewById<WebView>(R.id.webView)
        assertTrue(pumpUntil { shadowOf(page).lastLoadedUrl == server.url() + "/h5/protocol/1.html" })
        assertEquals(server.url() + "/h5/protocol/2.html", MmkvUtil.getString("user_agreement"))
    }

    @Test
    fun aNewerVersionIsDownloadedWithProgressAndHandedToTheInstaller() {
        // The download needs mounted external storage; the forced-update test leaves it unmounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val settings = settings()
        settings.findViewById<View>(R.id.rl_update).performClick()
        assertTrue(pumpUntil { versionDialog() != null })
        val dialog = versionDialog()!!
        assertEquals("V1.1.0", dialog.findViewById<TextView>(R.id.tv_new_version).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.bt_noupdate).visibility)

        dialog.findViewById<View>(R.id.bt_update).performClick()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.number_progress_bar).visibility)
        var install: Intent? = null
        // The installer intent is started on the application, so it is read from the application's
        // shadow and kept in install for the checks below.
        assertTrue(pumpUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { install = it } != null })
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The bar ends at 100, and the saved file is the server's 64 KiB package at nt/nt.apk
        // under filesDir.
        assertEquals(100, dialog.findViewById<android.widget.ProgressBar>(R.id.number_progress_bar).progress)
        assertEquals(64 * 1024L, File(settings.filesDir, "nt/nt.apk").length())
    }

    @Test
    fun aForcedUpdateCannotBeSkippedAndTheSameVersionIsReportedAsLatest() {
        // A forced update hides the skip button and makes the dialog non-cancelable.
        server.app.mustUpdate = "true"
        val settings = settings()
        settings.findViewById<View>(R.id.rl_update).performClick()
        assertTrue(pumpUntil { versionDialog() != null })
        assertEquals(View.GONE, versionDialog()!!.findViewById<View>(R.id.bt_noupdate).visibility)
        assertFalse(shadowOf(versionDialog()!!).isCancelable)
        versionDialog()!!.findViewById<View>(R.id.bt_update).performClick() // no storage: the buttons come back
        assertEquals(View.VISIBLE, versionDialog()!!.findViewById<View>(R.id.ll_button).visibility)

        // Reset so that versionDialog() can only see a dialog from the next check.
        ShadowDialog.reset()
        // The same version as the installed one makes the check answer with the latest-version
        // toast and no dialog.
        server.app.latestVersion = "1.0.0"
        settings.findViewById<View>(R.id.rl_update).performClick(); // a second click within 1 s is ignored
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        settings.findViewById<View>(R.id.rl_update).performClick()
        assertTrue(pumpUntil { latestToast() == "您已是最新版本" })
        assertTrue(versionDialog() == null)
    }

    @Test
    fun feedbackIsSentToTheServer() {
        val screen = Robolectric.buildActivity(QBFeedbackActivity::class.java).setup().get()
        // Both content and contact are submitted. The server records each submission, and
        // appSource identifies this app.
        screen.findViewById<EditText>(R.id.et_content).setText("滤镜很好用")
        screen.findViewById<EditText>(R.id.et_contact).setText("qq 123")
        screen.findViewById<View>(R.id.tv_submit).performClick()
        assertTrue(pumpUntil { screen.isFinishing })
        assertEquals("提交成功", latestToast())
        assertEquals("滤镜很好用", server.app.feedback.last()["content"])
        assertEquals("camera_spxj", server.app.feedback.last()["appSource"])
    }

    @Test
    fun closingTheAccountClearsTheStoresClosesEveryScreenAndTheConsentIsAskedAgain() {
        // The test starts with consent given and one saved work, so the reset can be seen.
        AgreementStore.config.setAgreed(true)
        SharedPreUtils.getInstance().setDataList("templates", listOf("/sdcard/a.png"))
        val settings = settings()
        settings.findViewById<View>(R.id.rl_delete).performClick()
        // Closing the account takes two confirmations, each a QBDeleteDialog with its own title.
        val first = ShadowDialog.getLatestDialog() as QBDeleteDialog
        assertEquals("注销提示", first.findViewById<TextView>(R.id.tv_title).text.toString())
        first.findViewById<View>(R.id.tv_sure).performClick()
        val second = ShadowDialog.getLatestDialog() as QBDeleteDialog
        assertEquals("确认注销", second.findViewById<TextView>(R.id.tv_title).text.toString())
        second.findViewById<View>(R.id.tv_sure).performClick()
        // The toast announces the exit, but the screen stays open until the 3 s delay has passed.
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertFalse(settings.isFinishing)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(settings.isFinishing)
        // By the time the screen finishes, consent and the templates list have been cleared.
        assertFalse(AgreementStore.config.isAgreed())
        assertTrue(SharedPreUtils.getInstance().getDataList("templates").isEmpty())

        ShadowDialog.reset()
        // A new launch asks for consent again, which shows the cleared flag is read at start.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertTrue(ShadowDialog.getLatestDialog() is AgreementDialog)
    }

    @Test
    fun withdrawingConsentResetsTheSameWay() {
        AgreementStore.config.setAgreed(true)
        val settings = settings()
        // Withdrawing consent takes a single QBDeleteUserDialog confirmation, followed by the same
        // 3 s reset.
        settings.findViewById<View>(R.id.rl_delete_user).performClick()
        (ShadowDialog.getLatestDialog() as QBDeleteUserDialog).findViewById<View>(R.id.tv_sure).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(settings.isFinishing)
        assertFalse(AgreementStore.config.isAgreed())
    }

    @Test
    fun anUnknownHostSwitchesTheDomainAndRetriesOnce() {
        // The domain is read before the request so that a change can be detected afterwards.
        val domain = ServerDomain.getDomain()
        server.unknownHosts += "app-api.$domain" // the production host
        // The update check hits the unknown host, switches the domain and retries once. The dialog
        // appearing shows the retry succeeded on the other domain.
        settings().findViewById<View>(R.id.rl_update).performClick()
        assertTrue(pumpUntil { versionDialog() != null })
        assertTrue(ServerDomain.getDomain() != domain)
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
