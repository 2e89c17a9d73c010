/*
 * Robolectric tests of the picture gallery, the camera hand-off and the My Works list. Files are
 * written under the app's external files folder and added to the media store, so the gallery finds
 * them through the content resolver. Works are read from the templates list in SharedPreUtils;
 * deleting removes a path from that list, and a refresh reloads it. Each RecyclerView is measured
 * and laid out by hand before its view holders are looked up.
 */
package com.soldalin.beauty.mobile.ui.camera

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.soldalin.beauty.mobile.R
import com.soldalin.beauty.mobile.dialog.QBMineDeleteDialog
import com.soldalin.beauty.mobile.ui.home.MainActivity
import com.soldalin.beauty.mobile.ui.mine.QBShowPicActivity
import com.soldalin.beauty.mobile.util.SharedPreUtils
import device.FakeDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import testutil.latestToast
import testutil.refuseMediaInserts
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GalleryAndWorksTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        FakeDevice.install()
        // The grants keep the screens from stopping to ask for storage or camera access.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    /** A file in the app's own folder, whose path has dots before the extension. */
    private fun file(name: String) = File(app.getExternalFilesDir(null), "com.soldalin.beauty.mobile/files/$name")
        .apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }

    private fun addToMediaStore(file: File) {
        // Only the DATA column is set, so the gallery finds the picture by its path.
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put(MediaStore.Images.Media.DATA, file.path) })
    }

    private fun RecyclerView.laidOut() = apply {
        // Without a measure and layout pass the list binds no view holders, and
        // findViewHolderForAdapterPosition returns null.
        measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        layout(0, 0, 720, 1200)
    }

    @Test
    fun theGalleryListsTheDevicePicturesAndHandsTheChosenOneToTheEffect() {
        val older = file("older.jpg").also { addToMediaStore(it) }
        // The upper-case extension still counts as a picture.
        val newer = file("newer.PNG").also { addToMediaStore(it) }
        // A text file in the store must not appear, which leaves two pictures.
        addToMediaStore(file("notes.txt"))
        val gallery = Robolectric.buildActivity(QBSelectPictureActivity::class.java,
            Intent(app, QBSelectPictureActivity::class.java).putExtra("type", 3)).setup().get()
        val grid = gallery.findViewById<RecyclerView>(R.id.rv)!!.laidOut()
        assertEquals(2, grid.adapter!!.itemCount)

        // Position 0 holds the later-added picture, as the imageUri check below confirms.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_choose_pic).performClick()
        assertEquals("已选择1项", gallery.findViewById<TextView>(R.id.tv_choose_number)!!.text.toString())
        // Confirming starts the effect screen with the gallery's type and the chosen path; the
        // source file stays on disk.
        gallery.findViewById<View>(R.id.tv_sure)!!.performClick()
        val effect = shadowOf(gallery).nextStartedActivity
        assertEquals(QBPictureHcActivity::class.java.name, effect.component!!.className)
        assertEquals(3, effect.getIntExtra("type", 0))
        assertEquals(newer.path, effect.getStringExtra("imageUri"))
        assertTrue(older.exists())
    }

    @Test
    fun theCameraButtonTakesAPhotoAndTheGalleryReloadsWithIt() {
        addToMediaStore(file("first.jpg"))
        val screen = Robolectric.buildActivity(QBSelectPictureActivity::class.java,
            Intent(app, QBSelectPictureActivity::class.java).putExtra("type", 5)).setup()
        val gallery = screen.get()
        gallery.findViewById<View>(R.id.iv_take_photo)!!.performClick()
        val camera = shadowOf(gallery).nextStartedActivityForResult
        assertEquals(QBTakeCamActivity::class.java.name, camera.intent.component!!.className)
        // The camera is started with type -1, not the gallery's 5.
        assertEquals(-1, camera.intent.getIntExtra("type", 0))
        val taken = file("taken.png")
        shadowOf(gallery).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("imageUri", taken.path))
        // The reload after the result is posted, so the looper runs for a second before counting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val grid = gallery.findViewById<RecyclerView>(R.id.rv)!!.laidOut()
        assertEquals(2, grid.adapter!!.itemCount)

        refuseMediaInserts() // a photo the media store refuses, then the screen is left at once
        shadowOf(gallery).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("imageUri", file("refused.png").path))
        // This part has no assertion: it passes if nothing throws while the looper runs after
        // destroy.
        screen.pause().stop().destroy()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun myWorksListsSavedPicturesOpensThemAndDeletesTheChosenOnes() {
        val kept = file("kept.png")
        val removed = file("removed.png")
        // Three saved paths, the middle one naming a file that was never written.
        SharedPreUtils.getInstance().setDataList("templates", listOf(kept.path, File(kept.parent, "gone.png").path, removed.path))
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        // Opening the mine tab builds the works list.
        main.findViewById<View>(R.id.tv_tab_mine)!!.performClick()
        val list = main.findViewById<RecyclerView>(R.id.rv_mine_fragment)!!.laidOut()
        assertEquals(2, list.adapter!!.itemCount) // a path whose file is gone is not listed

        // Outside edit mode a click opens the picture rather than selecting it.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val show = shadowOf(main).nextStartedActivity
        assertEquals(QBShowPicActivity::class.java.name, show.component!!.className)
        assertEquals(kept.path, show.getStringExtra("url"))

        main.findViewById<View>(R.id.tv_edit)!!.performClick()
        assertEquals("取消", main.findViewById<TextView>(R.id.tv_edit)!!.text.toString())
        // In edit mode a click selects instead; position 1 is removed.png, since the missing file
        // was dropped.
        list.laidOut().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("选择1张照片", main.findViewById<TextView>(R.id.tv_delete_number)!!.text.toString())
        // Deleting asks for confirmation in a QBMineDeleteDialog before anything changes.
        main.findViewById<View>(R.id.tv_delete)!!.performClick()
        (ShadowDialog.getLatestDialog() as QBMineDeleteDialog).findViewById<View>(R.id.bt_sure)!!.performClick()
        assertEquals("删除成功", latestToast())
        assertTrue(removed.path !in SharedPreUtils.getInstance().getDataList("templates"))
        // Only the saved path goes; the file itself stays on disk.
        assertTrue(removed.exists())
        assertEquals(1, list.laidOut().adapter!!.itemCount)

        SharedPreUtils.getInstance().setDataList("templates", listOf(removed.path, kept.path))
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.refresh)!!
        // The refresh listener is private to SwipeRefreshLayout, so it is read by reflection and
        // called in place of a swipe gesture.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refresh, "mListener").onRefresh()
        // The reload lands after a delay, so the looper runs for two seconds before counting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(2, list.laidOut().adapter!!.itemCount)
        // Started only so the screen is destroyed mid-refresh; the idle afterwards must run
        // without throwing.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refresh, "mListener").onRefresh()
        screen.pause().stop().destroy() // left while the refresh spins
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }
}
