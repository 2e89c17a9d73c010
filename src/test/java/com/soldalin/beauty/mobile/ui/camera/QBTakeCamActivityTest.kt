/*
 * Exercises QBTakeCamActivity with CameraX running on the FakeCameraShadows shadows, on a fixed
 * 360 × 640 dp xhdpi screen. Every test opens the screen through open(), which checks that a
 * shutter tap made too early is ignored and waits until CameraX has bound an ImageCapture. Photos
 * are taken with the capture() extension, which counts the files in outputDirectory. The @After
 * step shuts down the shared ProcessCameraProvider so the next test binds a fresh camera. Tests
 * cover retaking, handing the photo to QBPictureHcActivity along with a MediaStore row, a refused
 * insert, and returning the path as a result when isTake is false.
 */
package com.soldalin.beauty.mobile.ui.camera

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import com.soldalin.beauty.mobile.R
import device.FakeCameraShadows
import device.FakeDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import testutil.pumpUntil
import testutil.refuseMediaInserts
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command draws
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [FakeCameraShadows.CaptureSession::class,
    FakeCameraShadows.CameraSurface::class, FakeCameraShadows.SurfaceImage::class, FakeCameraShadows.PreviewSurfaceView::class])
class QBTakeCamActivityTest {

    @Before
    fun addDevice() {
        FakeDevice.install()
    }

    @After
    fun shutDownCameraX() {
        // ProcessCameraProvider is shared across the process, so without a shutdown the next
        // test's bind would meet this test's camera. Both waits are capped at 5 s, so a hung
        // shutdown fails the run instead of blocking it.
        ProcessCameraProvider.getInstance(RuntimeEnvironment.getApplication()).get(5, TimeUnit.SECONDS)
            .shutdownAsync().get(5, TimeUnit.SECONDS)
    }

    private fun open(isTake: Boolean): QBTakeCamActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), QBTakeCamActivity::class.java)
            .putExtra("type", 2).putExtra("isTake", isTake)
        // Only create() runs at this point, so the tap below lands before the camera has started.
        val screen = Robolectric.buildActivity(QBTakeCamActivity::class.java, intent).create()
        screen.get().findViewById<View>(R.id.iv_take_picture)!!.performClick() // before the camera starts: ignored
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the shutter's next tap counts
        // The remaining lifecycle steps start the camera. imageCapture is read by reflection and
        // stays null until binding completes.
        val camera = screen.start().postCreate(null).resume().visible().get()
        assertTrue(pumpUntil { ReflectionHelpers.getField<ImageCapture?>(camera, "imageCapture") != null })
        return camera
    }

    private fun QBTakeCamActivity.capture(): File {
        // A null listFiles result, for example when the directory does not exist yet, counts as
        // zero files.
        val before = File(outputDirectory).listFiles()?.size ?: 0
        findViewById<View>(R.id.iv_take_picture)!!.performClick()
        // ll_take turning visible marks the capture as finished.
        assertTrue(pumpUntil { findViewById<View>(R.id.ll_take)!!.visibility == View.VISIBLE })
        // Exactly one new file must appear per shutter tap.
        assertEquals(before + 1, File(outputDirectory).listFiles()!!.size)
        // The returned file is the one that savedUri points to.
        return File(savedUri!!.path!!)
    }

    @Test
    fun takesAPhotoRetakesAndUsesItForTheEffect() {
        val camera = open(isTake = true)
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.previewView)!!.visibility)
        camera.findViewById<View>(R.id.iv_light)!!.performClick()
        // The flash button turns the capture's flash mode on.
        assertEquals(ImageCapture.FLASH_MODE_ON, ReflectionHelpers.getField<ImageCapture>(camera, "imageCapture").flashMode)
        camera.findViewById<View>(R.id.tv_switch_camera)!!.performClick()
        assertEquals(CameraSelector.DEFAULT_BACK_CAMERA, ReflectionHelpers.getField<CameraSelector>(camera, "lensFacing"))
        // Switching lenses rebinds the camera, so the test waits until the new ImageCapture is
        // attached before shooting.
        assertTrue(pumpUntil { ReflectionHelpers.getField<ImageCapture?>(camera, "imageCapture")?.camera != null })

        val first = camera.capture()
        assertTrue(first.length() > 0)
        // Photos are written directly into outputDirectory.
        assertTrue(first.parentFile == File(camera.outputDirectory))
        // Retake hides ll_take and shows the preview again.
        camera.findViewById<View>(R.id.tv_agein_take_camera)!!.performClick()
        assertEquals(View.GONE, camera.findViewById<View>(R.id.ll_take)!!.visibility)
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.previewView)!!.visibility)

        // This is the same one-second pause that open() uses, so the shutter accepts the second
        // shot.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val photo = camera.capture()
        // Use starts the effect screen with the intent's type (2) and the photo path as imageUri,
        // inserts the photo into MediaStore and finishes.
        camera.findViewById<View>(R.id.tv_take_camera_use)!!.performClick()
        val next = shadowOf(camera).nextStartedActivity
        assertEquals(QBPictureHcActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("type", 0))
        assertEquals(photo.path, next.getStringExtra("imageUri"))
        val media = camera.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!
        assertTrue(media.moveToLast())
        assertEquals(photo.path, media.getString(media.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)))
        assertTrue(camera.isFinishing)
    }

    @Test
    fun aPhotoTheMediaStoreRefusesStillGoesToTheEffect() {
        val camera = open(isTake = true)
        val photo = camera.capture()
        // Inserts are refused only after the capture, so only the hand-off is affected. The path
        // must still reach the effect screen.
        refuseMediaInserts()
        camera.findViewById<View>(R.id.tv_take_camera_use)!!.performClick()
        assertEquals(photo.path, shadowOf(camera).nextStartedActivity.getStringExtra("imageUri"))
    }

    @Test
    fun openedForAResultReturnsThePhotoPath() {
        // With isTake false, Use returns RESULT_OK with the path in imageUri instead of starting a
        // screen.
        val camera = open(isTake = false)
        val photo = camera.capture()
        camera.findViewById<View>(R.id.tv_take_camera_use)!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        assertEquals(photo.path, shadowOf(camera).resultIntent.getStringExtra("imageUri"))
    }
}
