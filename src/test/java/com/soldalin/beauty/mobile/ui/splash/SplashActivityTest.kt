/*
 * Covers the consent dialog on SplashActivity. Agreeing stores consent in AgreementStore and opens
 * MainActivity after a 2 s delay, and later launches skip the dialog. Declining finishes the
 * splash without opening anything. The main looper is advanced by hand, so the delay is pinned
 * with steps of 1900 ms and 200 ms.
 */
package com.soldalin.beauty.mobile.ui.splash

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import com.soldalin.beauty.mobile.R
import com.soldalin.beauty.mobile.ui.home.MainActivity
import common.data.local.prefs.agreement.AgreementStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private fun consentDialog() = ShadowDialog.getLatestDialog() as AgreementDialog

    @Test
    fun agreeingSavesConsentOpensMainAfterTwoSecondsAndLaterLaunchesSkipTheDialog() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(consentDialog().isShowing)
        // Back is consumed (onKeyDown returns true) while the dialog is asking, so the dialog
        // cannot be bypassed that way.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))

        consentDialog().findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(AgreementStore.config.isAgreed())
        // At 1900 ms nothing has started yet; after another 200 ms (2100 ms in all) MainActivity
        // has. This places the delay between 1.9 and 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        ShadowDialog.reset()
        // Consent is already stored from above, so no dialog appears and MainActivity opens after
        // the same 2 s.
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun decliningClosesTheSplashWithoutOpeningMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        consentDialog().findViewById<View>(R.id.tv_cancel).performClick()
        // Three seconds is longer than the 2 s delay, so a late start of MainActivity would have
        // shown up here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(AgreementStore.config.isAgreed())
    }
}
