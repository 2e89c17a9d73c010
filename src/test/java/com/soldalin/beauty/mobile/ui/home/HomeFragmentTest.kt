/*
 * Checks the home tiles of MainActivity. Each tile opens QBUseSpecialEffectDialog. Its free-try
 * button is counted under tryCount in SharedPreUtils and opens QBTakeCamActivity with the tile's
 * effect type. A day already unlocked in MmkvUtil skips the dialog. Denied permissions lead to
 * QBPermissionsTipDialogD, which asks again while a rationale is due and otherwise opens the app's
 * settings page. The activity is a field, so each test instance gets a fresh MainActivity, and
 * permission answers are fed back through the activity-result route that the framework uses.
 */
package com.soldalin.beauty.mobile.ui.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import com.soldalin.beauty.mobile.R
import com.soldalin.beauty.mobile.dialog.QBPermissionsTipDialogD
import com.soldalin.beauty.mobile.dialog.QBUseSpecialEffectDialog
import com.soldalin.beauty.mobile.ui.camera.QBTakeCamActivity
import com.soldalin.beauty.mobile.util.MmkvUtil
import com.soldalin.beauty.mobile.util.SharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testutil.pumpUntil

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Drains every started intent; generateSequence stops at the first null from
     * nextStartedActivity.
     */
    private fun started() = generateSequence { shadowOf(main).nextStartedActivity }.toList()

    /**
     * Returns whatever dialog was shown last, so it must be called after the click that opens the
     * dialog.
     */
    private fun effectDialog() = ShadowDialog.getLatestDialog() as QBUseSpecialEffectDialog

    private fun tryEffect() {
        assertEquals(View.VISIBLE, effectDialog().findViewById<View>(R.id.tv_try)!!.visibility)
        effectDialog().findViewById<View>(R.id.tv_try)!!.performClick()
    }

    @Test
    fun eachTileOffersItsEffectAndTheFreeTryOpensTheCameraOnce() {
        // All three permissions are granted up front, so the try goes straight to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        // Each tile is paired with its effect type. The loop below only checks that every tile
        // shows the dialog.
        val tiles = listOf(R.id.rl_fgzh to 1, R.id.rl_rwmh to 2, R.id.rl_hbss to 3, R.id.iv_bqxj to 6,
            R.id.iv_rxbl to 7, R.id.iv_yjkt to 8, R.id.iv_znbm to 10, R.id.tv_importPic to 11)
        for ((tile, _) in tiles) {
            // Resetting ensures getLatestDialog can only return the dialog this tile opened.
            ShadowDialog.reset()
            main.findViewById<View>(tile)!!.performClick()
            assertTrue(effectDialog().isShowing)
            effectDialog().dismiss()
        }
        main.findViewById<View>(R.id.iv_yjkt)!!.performClick()
        tryEffect()
        // The try is counted asynchronously. tryCount reaching 1 shows that exactly one free try
        // was spent.
        assertTrue(pumpUntil { SharedPreUtils.getInstance().getParam("tryCount", 0) == 1 })
        val camera = shadowOf(main).nextStartedActivity
        assertEquals(QBTakeCamActivity::class.java.name, camera.component!!.className)
        // iv_yjkt maps to type 8, and the camera is opened for taking a photo.
        assertEquals(8, camera.getIntExtra("type", 0))
        assertTrue(camera.getBooleanExtra("isTake", false))
        assertNull(shadowOf(main).nextStartedActivity) // one tap, one camera screen

        ShadowDialog.reset()
        main.findViewById<View>(R.id.rl_fgzh)!!.performClick()
        assertEquals(View.GONE, effectDialog().findViewById<View>(R.id.tv_try)!!.visibility) // the free try is used
    }

    @Test
    fun aDayAlreadyUnlockedSkipsTheDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        // home_func_unlock_2 holds a timestamp; one set to now marks type 2, the rl_rwmh tile, as
        // unlocked.
        MmkvUtil.set("home_func_unlock_2", System.currentTimeMillis())
        main.findViewById<View>(R.id.rl_rwmh)!!.performClick()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(2, shadowOf(main).nextStartedActivity.getIntExtra("type", 0))
    }

    /** Answers the permission request as the system does: through the activity's result. */
    private fun denyPermissions() {
        // Picks the last permission request among the intents started for a result. Its names are
        // read back so the answer matches exactly what was asked.
        val request = generateSequence { shadowOf(main).nextStartedActivityForResult }
            .last { it.intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS }.intent
        val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        // Every requested permission is answered with PERMISSION_DENIED.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { PackageManager.PERMISSION_DENIED }))
    }

    @Test
    fun deniedPermissionsShowTheTipWhichAsksAgainOrOpensTheSettings() {
        // While a rationale is due for the camera, the tip's confirm button asks for the
        // permissions again, which is why there is a second request to deny.
        shadowOf(main.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        main.findViewById<View>(R.id.rl_fgzh)!!.performClick()
        tryEffect()
        denyPermissions()
        val tip = ShadowDialog.getLatestDialog() as QBPermissionsTipDialogD
        assertTrue(tip.isShowing)
        tip.findViewById<View>(R.id.tv_sure)!!.performClick() // a rationale: asks again
        // With no rationale due, the next confirm opens the settings page instead.
        shadowOf(main.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false)
        denyPermissions()
        assertTrue(tip.isShowing)
        tip.findViewById<View>(R.id.tv_sure)!!.performClick() // no rationale left: the settings page
        val opened = started()
        // The camera must never open while the permissions stay denied.
        assertTrue(opened.none { it.component?.className == QBTakeCamActivity::class.java.name })
        assertTrue(opened.any { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS })
    }
}
