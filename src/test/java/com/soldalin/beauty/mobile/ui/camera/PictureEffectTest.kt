/*
 * Drives the photo-effect flow end to end under Robolectric with native graphics. A generated JPEG
 * is handed to QBPictureHcActivity, which calls the effect API through the StandInServer that is
 * started once for the whole class, and the result path it passes on is followed to the result and
 * compare screens. Effect tests must call token() before opening a screen: it fetches the access
 * token through the application's initJLConfig and waits until MmkvUtil holds it. Network loss is
 * simulated by adding a host to the server's unknownHosts. The saving tests read back the
 * MediaStore and the "templates" list in SharedPreUtils.
 */
package com.soldalin.beauty.mobile.ui.camera

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import com.soldalin.beauty.mobile.R
import com.soldalin.beauty.mobile.app.QBMyApplication
import com.soldalin.beauty.mobile.dialog.QBQuitTipDialog
import com.soldalin.beauty.mobile.util.MmkvUtil
import com.soldalin.beauty.mobile.util.SharedPreUtils
import device.FakeDevice
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import testutil.latestToast
import testutil.pumpUntil
import testutil.refuseMediaInserts
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PictureEffectTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        FakeDevice.install()
    }

    /** A photo as the camera leaves it: a real JPEG with a gradient. */
    private fun photo(): File {
        val image = BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB)
        // Gives each of the 320 × 240 pixels a value that depends on x and y, so the encoded JPEG
        // has varying content rather than a flat colour.
        for (y in 0 until 240) for (x in 0 until 320) image.setRGB(x, y, (x * 255 / 320) shl 16 or (y * 255 / 240) shl 8 or 90)
        // The nanoTime suffix gives every call its own file, since one test makes several photos
        // and the compare test needs two distinct paths.
        return File(app.getExternalFilesDir(null), "photo.${System.nanoTime()}.jpg").also { ImageIO.write(image, "jpg", it) }
    }

    /**
     * Runs QBPictureHcActivity through the full setup() lifecycle. The effect type goes in "type"
     * and the photo's path in "imageUri", the same extras QBTakeCamActivity sends when it hands a
     * photo on.
     */
    private fun effect(type: Int, photo: File) = Robolectric.buildActivity(QBPictureHcActivity::class.java,
        Intent(app, QBPictureHcActivity::class.java).putExtra("type", type).putExtra("imageUri", photo.path)).setup().get()

    private fun token() {
        (app as QBMyApplication).initJLConfig()
        // The token arrives asynchronously, so the test waits until MmkvUtil holds a non-empty
        // access_token. The assert fails if pumpUntil gives up first.
        assertTrue(pumpUntil { MmkvUtil.getString("access_token").isNotEmpty() })
    }

    @Test
    fun eachEffectIsComputedSavedAndOpensItsResultScreen() {
        token()
        // Each type gets a fresh photo and a fresh screen. Type 5 is checked differently below
        // because its result goes to the compare screen.
        for (type in listOf(1, 2, 3, 4, 5, 11)) {
            val photo = photo()
            val screen = effect(type, photo)
            // The title bar turning visible is taken as the sign that the effect finished. The
            // message names the type that stalled.
            assertTrue("type $type", pumpUntil { screen.findViewById<View>(R.id.ly_title_top)!!.visibility == View.VISIBLE })
            // This click starts the next screen, which receives the result file path in
            // "savePath".
            screen.findViewById<View>(R.id.ly_view_unlock_video)!!.performClick()
            val next = shadowOf(screen).nextStartedActivity
            val saved = File(next.getStringExtra("savePath")!!)
            // Reading the file back with ImageIO shows that the saved result decodes as an image,
            // not merely that a file exists.
            assertTrue(ImageIO.read(saved).width > 0)
            if (type == 5) {
                assertEquals(QBImgEnhanceActivity::class.java.name, next.component!!.className)
                // The compare screen also receives the untouched input, so it can show it next to
                // the result.
                assertEquals(photo.path, next.getStringExtra("firstImage"))
            } else {
                assertEquals(QBResultCameraActivity::class.java.name, next.component!!.className)
            }
            // The effect screen finishes itself once it has handed the result on.
            assertTrue(screen.isFinishing)
        }
    }

    @Test
    fun anUnreachableApiAsksToCheckTheNetworkAndAnApiErrorCloses() {
        // The token is written straight into storage instead of being fetched through
        // initJLConfig. The API is still reachable, so the screen closes without showing the
        // network toast.
        MmkvUtil.set("access_token", "not-issued")
        val refused = effect(2, photo())
        assertTrue(pumpUntil { refused.isFinishing })
        assertTrue(latestToast() != "请检查网络")

        // Making the effect API's host unresolvable turns the same call into a network failure,
        // which does show the network toast. The finally block clears the list so later tests in
        // the class keep their network.
        server.unknownHosts += "aip.baidubce.com"
        try {
            val offline = effect(3, photo())
            assertTrue(pumpUntil { offline.isFinishing })
            assertEquals("请检查网络", latestToast())
        } finally {
            server.unknownHosts.clear()
        }
    }

    @Test
    fun savingAResultAddsItToTheMediaStoreAndMyWorks() {
        val result = photo().path
        // The result screen is opened directly, with a generated photo as its saved result.
        val screen = Robolectric.buildActivity(QBResultCameraActivity::class.java,
            Intent(app, QBResultCameraActivity::class.java).putExtra("savePath", result)).setup().get()
        // Saving puts the path at the head of "templates" and inserts a MediaStore row whose DATA
        // column is that path.
        screen.findViewById<View>(R.id.tv_complte)!!.performClick()
        assertEquals(result, SharedPreUtils.getInstance().getDataList("templates")[0])
        val media = app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!
        // The newest row must be this save, hence moveToLast.
        assertTrue(media.moveToLast())
        assertEquals(result, media.getString(media.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)))
        // After two seconds on the main looper, the button shows its completed label.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("完成", screen.findViewById<TextView>(R.id.tv_complte)!!.text.toString())

        // Closing first asks for confirmation through QBQuitTipDialog; the screen finishes only
        // after its confirm button.
        screen.findViewById<View>(R.id.iv_close)!!.performClick()
        (ShadowDialog.getLatestDialog() as QBQuitTipDialog).findViewById<View>(R.id.tv_sure)!!.performClick()
        assertTrue(screen.isFinishing)

        // From here on, MediaStore inserts fail. The failure toast shows, the button keeps its
        // save label, and the earlier path stays first in templates, so a failed save adds nothing
        // to the list.
        refuseMediaInserts()
        val refused = Robolectric.buildActivity(QBResultCameraActivity::class.java,
            Intent(app, QBResultCameraActivity::class.java).putExtra("savePath", photo().path)).setup().get()
        refused.findViewById<View>(R.id.tv_complte)!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("保存失败", latestToast())
        assertEquals("保存", refused.findViewById<TextView>(R.id.tv_complte)!!.text.toString()) // it may be saved again
        assertEquals(result, SharedPreUtils.getInstance().getDataList("templates")[0])
    }

    @Test
    fun theCompareScreenSwitchesBetweenOriginalAndEnhancedAndSaves() {
        val original = photo().path
        val enhanced = photo().path
        val screen = Robolectric.buildActivity(QBImgEnhanceActivity::class.java, Intent(app, QBImgEnhanceActivity::class.java)
            .putExtra("savePath", enhanced).putExtra("firstImage", original)).setup().get()
        // type records which image is shown: fl_now selects 0 and fl_txzq selects 1.
        screen.findViewById<View>(R.id.fl_now)!!.performClick()
        assertEquals(0, screen.type)
        screen.findViewById<View>(R.id.fl_txzq)!!.performClick()
        assertEquals(1, screen.type)
        // Saving stores the enhanced path, not the original one, at the head of templates.
        screen.findViewById<View>(R.id.tv_save)!!.performClick()
        assertEquals(enhanced, SharedPreUtils.getInstance().getDataList("templates")[0])
        // Two seconds later the completed label is visible and the save row is gone.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_complte_image_enhance_activity)!!.visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rl_save)!!.visibility)
    }

    companion object {
        /**
         * One server is shared by every test in the class. It is started before the first test,
         * stopped after the last, and reached through this field.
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
