/*
 * Runs a CameraX capture screen: once the preview view is attached, it binds preview, still
 * capture and a frame analyzer to the chosen lens. An orientation listener and a display listener
 * keep the capture rotation current. A shutter tap writes a timestamped file into outputDirectory,
 * then swaps the live preview for the taken image with retake and use controls. Choosing use may
 * mirror the file in place, depending on manufacturer, Android version and lens, and then either
 * opens the next screen with its path or returns the path as the result, as the isTake extra
 * decides. The gallery thumbnail comes from MediaStore, and a "111" string posted on EventBus
 * closes the screen.
 */
package com.soldalin.beauty.mobile.ui.camera

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.soldalin.beauty.mobile.R
import com.soldalin.beauty.mobile.dialog.QBTakeCameraUseDialog
import com.soldalin.beauty.mobile.ui.base.BaseActivity
import com.soldalin.beauty.mobile.util.CornerTransform
import com.soldalin.beauty.mobile.util.FileUtils
import com.soldalin.beauty.mobile.util.RxUtils
import com.soldalin.beauty.mobile.util.SharedPreUtils
import com.soldalin.beauty.mobile.util.UploadingImageUtils

import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QBTakeCamActivity : BaseActivity() {

    /**
     * Single worker thread that runs the frame analyzer and the capture callbacks; created in
     * initV before the posted startCamera can run, and shut down in onDestroy.
     */
    private lateinit var cameraExecutor: ExecutorService

    private var preview: Preview? = null
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Starts on the front lens; toggleCamera flips it and rebinds, and takePicture and saveImage
     * both branch on it for mirroring.
     */
    private var lensFacing = CameraSelector.DEFAULT_FRONT_CAMERA
    /**
     * Read from the "type" extra with a default of 1 and passed unchanged to the gallery and
     * picture screens.
     */
    var intentType = 1
    /**
     * Stays -1 until the posted block in initV reads the preview's display, so displayListener
     * ignores changes that arrive earlier.
     */
    private var displayId = -1
    private val displayManager by lazy { getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }
    /**
     * Filled by getSystemPhotoList; initV reads only its first entry, for the thumbnail.
     */
    private val dataList = ArrayList<String>()
    /**
     * Maps sensor degrees to the opposite Surface rotation, for example 100 degrees gives
     * ROTATION_270 and 350 or 10 degrees give ROTATION_0; only the capture use case follows it,
     * not the preview.
     */
    private val orientationEventListener by lazy {
        object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation == ORIENTATION_UNKNOWN) return
                val rotation = when (orientation) {
                    in 45 until 135 -> Surface.ROTATION_270
                    in 135 until 225 -> Surface.ROTATION_180
                    in 225 until 315 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }
                // imageCapture is null until startCamera binds, and the listener is enabled in
                // onStart, so early callbacks change nothing.
                imageCapture?.targetRotation = rotation
            }
        }
    }
    /**
     * When true, the use action opens the effect screen; when false, the path goes back to the
     * caller as the result.
     */
    var isTake = false
    /**
     * Each assignment is pushed to the current imageCapture, and startCamera also passes it to the
     * builder, so the chosen mode survives a rebind after a lens switch.
     */
    private var flashMode by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, newValue ->
        imageCapture?.flashMode = newValue
    }
    private var imageCapture: ImageCapture? = null
    /**
     * Set only in onImageSaved; stays null until the first successful capture and is what the use
     * action hands to saveImage.
     */
    var savedUri: Uri? = null
    /**
     * Lazy so resources and context are ready when it is first read; from API 30 it uses the
     * app-specific external files directory, and below that the shared root path plus the app
     * name.
     */
    val outputDirectory by lazy { if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
            getExternalFilesDir(null)!!.absolutePath
        } else {
            FileUtils.getRootPath().path + "/" + resources.getString(R.string.app_name);
        }
    }
    /**
     * One dialog instance is kept and shown again, both for the first-run notice and for the help
     * icon.
     */
    private var wmTakeCameraUseDialog: QBTakeCameraUseDialog? = null

    override fun setLayoutId(): Int = R.layout.ac_take_camera_d

    override fun initV(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)

        // Must run before the thumbnail block below, which reads dataList.
        getSystemPhotoList(this)

        isTake = intent.getBooleanExtra("isTake", false)
        intentType = intent.getIntExtra("type", 1)

        // The counter starts at 0 and grows by one per display, so the notice appears on the first
        // ten openings (counts 0 through 9) and never after.
        val cameraDialogCount = SharedPreUtils.getInstance().getParam("comera_dialog_count", 0) as Int
        if (cameraDialogCount < 10) {
            if (wmTakeCameraUseDialog == null)
                wmTakeCameraUseDialog = QBTakeCameraUseDialog(this)
            wmTakeCameraUseDialog!!.show()
            SharedPreUtils.getInstance().setParam("comera_dialog_count", cameraDialogCount + 1)
        }
        cameraExecutor = Executors.newSingleThreadExecutor()

        displayManager.registerDisplayListener(displayListener, null)

        // imageCapture is still null here, so the observer only records the value that startCamera
        // will read.
        flashMode = ImageCapture.FLASH_MODE_OFF

        // Posted so the view is attached to a window and its display is available, both for the
        // display id and for the metrics startCamera reads.
        findViewById<PreviewView>(R.id.previewView).post {
            displayId = findViewById<PreviewView>(R.id.previewView).display.displayId

            // Set up the camera and its use cases
            startCamera()
        }

        if (dataList.size > 0) {
            val any = dataList[0]
            // Corner radius of 10 dp converted through dip2px, for example 30.5 px at a density of
            // 3.0.
            val transform = CornerTransform(this, dip2px(this, 10));
            transform.setExceptCorner(false, false, false, false);
            Glide.with(this)
                .load(any)
                .transform(transform)
                .into(findViewById<ImageView>(R.id.iv_gallery))
        }

        findViewById<ImageView>(R.id.iv_light).setOnClickListener {
            // Cycles only between off and on; no other flash mode is ever set.
            flashMode = if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                ImageCapture.FLASH_MODE_ON
            } else {
                ImageCapture.FLASH_MODE_OFF
            }
            imageCapture?.flashMode = flashMode
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        RxUtils.doubleClick(findViewById(R.id.tv_switch_camera), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toggleCamera()
            }
        })
        RxUtils.doubleClick(findViewById(R.id.iv_take_picture), object : RxUtils.OnEvent {
            override fun onEventClick() {
                takePicture()
            }
        })
        // Retake reverses the view swap made in onImageSaved; the use cases stay bound, so the
        // preview resumes without calling startCamera.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_agein_take_camera), object : RxUtils.OnEvent {
            override fun onEventClick() {
                findViewById<PreviewView>(R.id.previewView).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_take_picture).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_take_image_show).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_take).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_setting_take_camera).visibility = View.VISIBLE
            }
        })
        // Passes whatever the last capture stored; the use row is visible only after onImageSaved,
        // which sets savedUri first.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_take_camera_use), object : RxUtils.OnEvent {
            override fun onEventClick() {
                saveImage(savedUri)
            }
        })

        findViewById<ImageView>(R.id.iv_use_what)
            .setOnClickListener {
                if (wmTakeCameraUseDialog == null)
                    wmTakeCameraUseDialog = QBTakeCameraUseDialog(this)
                wmTakeCameraUseDialog!!.show()
            }

        // Opens the picture picker on top of this screen, with the same type and a flag marking
        // that it came from the camera.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_gallery), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(this@QBTakeCamActivity, QBSelectPictureActivity::class.java).apply {
                    this.putExtra("type", intentType)
                    this.putExtra("isCameraToGallery", true)
                })
            }
        })
    }

    override fun initD() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases what initV and onStart set up: the worker thread, the display listener, the
        // orientation listener and the EventBus registration.
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        orientationEventListener.disable()

        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; only "111" acts, and the isFinishing check keeps a screen that
     * is already closing from being finished twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromMsg: String) {
        when (fromMsg) {
            "111" -> if (!isFinishing) finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Enabled on every start and disabled only in onDestroy.
        orientationEventListener.enable()
    }

    /**
     * Picks whichever of 4:3 and 16:9 lies closer to the long-to-short side ratio, with ties going
     * to 4:3; for example 1080x2340 gives 2.17, which is 0.39 from 16:9 and 0.83 from 4:3, so
     * 16:9.
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        val previewRatio: Double = max(width, height).toDouble() / min(width, height)
        val ratio4_3: Double = 4.0 / 3.0
        val ratio16_9: Double = 16.0 / 9.0
        return if (abs(previewRatio - ratio4_3) <= abs(previewRatio - ratio16_9)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    /**
     * Only onDisplayChanged does work, and only for the display the preview sits on; the trailing
     * Unit gives the expression body a Unit type when the lookup returns null.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayRemoved(displayId: Int) {}
        override fun onDisplayChanged(displayId: Int) = findViewById<FrameLayout>(R.id.previewView)?.let { view ->
            if (displayId == this@QBTakeCamActivity.displayId) {
                Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                // Only the capture use case is re-rotated; the preview and analyzer keep the
                // rotation they were built with.
                imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }

    /**
     * Switches between the front and the back camera.
     */
    fun toggleCamera() {
        // Any selector other than the back camera becomes the back camera, so the two constants
        // alternate on each tap.
        lensFacing = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera()
    }

    /**
     * open camera
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        // The listener runs on the main executor, so the view lookups and the binding below happen
        // on the UI thread; a failed provider lookup shows a toast and binds nothing.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener({
            try {
                cameraProvider = cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                return@addListener
            } catch (e: ExecutionException) {
                Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                return@addListener
            }

            //Get screen metrics
            val metrics = DisplayMetrics().also { findViewById<PreviewView>(R.id.previewView).display.getRealMetrics(it) }
            aspectRatio(metrics.widthPixels, metrics.heightPixels)

            val rotation = findViewById<PreviewView>(R.id.previewView).display.rotation

            // CameraProvider
            val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

            // Set up the view finder use case to display camera preview
            preview = Preview.Builder().setTargetRotation(rotation).setTargetResolution(Size(1080, 1920)).build()

            // All three use cases ask for 1080x1920 with the display rotation at bind time, and
            // capture favours quality over latency.
            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(flashMode)
                .setTargetRotation(rotation).setTargetResolution(Size(1080, 1920)).build()

            val imageAnalyzer = ImageAnalysis.Builder()
                .setTargetResolution(Size(1080, 1920))
                .setTargetRotation(rotation).build()
            // Each frame is closed at once, which lets the analyzer keep receiving new frames
            // without holding camera buffers.
            imageAnalyzer.setAnalyzer(cameraExecutor) { image ->
                image.imageInfo.rotationDegrees
                image.close()
            }

            // Drops the use cases of any earlier bind, so a lens switch can bind new instances to
            // the other camera.
            cameraProvider.unbindAll()

            // A binding failure is only logged; the preview then stays empty and takePicture works
            // on an unbound use case.
            try {
                // Attach use cases to the camera with the same lifecycle owner
                cameraProvider.bindToLifecycle(this, lensFacing, preview, imageCapture, imageAnalyzer)
                preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.previewView).surfaceProvider)
            } catch (exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun takePicture() {
        // A tap before the camera provider has bound the use cases is ignored.
        val imageCapture = imageCapture ?: return

        // The same "camera_mirror" key has a different default per lens: by default back-camera
        // shots are not reversed and front-camera shots are, and setting the key flips both.
        val metadata = ImageCapture.Metadata()
        if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            metadata.isReversedHorizontal = !SPUtils.getInstance().getBoolean("camera_mirror", true)
        } else {
            metadata.isReversedHorizontal = !SPUtils.getInstance().getBoolean("camera_mirror", false)
        }

        // Creates the output folder on first use so the capture has somewhere to write.
        if (!File(outputDirectory).exists()) {
            File(outputDirectory).mkdirs()
        }

        // Create output options object which contains file + metadata
        val file = File(outputDirectory, "${System.currentTimeMillis()}.png")
        // The file name is the current time in milliseconds, so each capture gets a new file.
        val outputOptions = ImageCapture.OutputFileOptions.Builder(file).setMetadata(metadata).build()

        // Callbacks arrive on cameraExecutor, which is why the success path moves to the UI
        // thread; an error is only logged and the live preview stays up.
        imageCapture.takePicture(outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            override fun onError(exception: ImageCaptureException) {
                Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
                exception.printStackTrace()
            }

            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                // Falls back to a file Uri of the target when the result carries no Uri, so
                // savedUri is never null after a success.
                savedUri = outputFileResults.savedUri ?: Uri.fromFile(file)

                // Hides the preview and shutter row and shows the taken image with the retake and
                // use row, the reverse of the retake handler.
                this@QBTakeCamActivity.runOnUiThread {
                    findViewById<PreviewView>(R.id.previewView).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_take_picture).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_take_image_show).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_take).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_setting_take_camera).visibility = View.GONE
                    Glide.with(this@QBTakeCamActivity)
                        .load(savedUri)
                        .into(findViewById<ImageView>(R.id.iv_take_image_show))
                }
            }
        })
    }

    /**
     * Mirrors the taken photo where the device needs it, then passes it on or returns it as result.
     */
    private fun saveImage(uri: Uri?) {
        // The four cases below: OPPO or VIVO on Q and up leave the file as it is; XIAOMI on Q and
        // up rotates back-camera shots by their stored degree and then mirrors them; every other
        // device mirrors front-camera shots without rotating.
        val path = FileUtils.getPath(this, uri)
        if (!(Build.MANUFACTURER.uppercase(Locale.getDefault()) == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
            if (!(Build.MANUFACTURER.uppercase(Locale.getDefault()) == "VIVO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                if (Build.MANUFACTURER.uppercase(Locale.getDefault()) == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val bitmap = BitmapFactory.decodeFile(path)
                    if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
                        val degree = UploadingImageUtils.readPictureDegree(path)
                        val rotated = if (degree != 0) UploadingImageUtils.rotateBitmap(bitmap, degree) else bitmap
                        val matrix = Matrix()
                        matrix.postScale(-1.0f, 1.0f)
                        val mirrored = Bitmap.createBitmap(rotated, 0, 0, rotated.width, rotated.height, matrix, true)
                        if (!File(path).exists()) {
                            File(path).mkdirs()
                        }
                        val file = File(path)
                        try {
                            // The mirrored bitmap overwrites the photo at its own path, and any
                            // write failure leaves the file as the camera saved it.
                            FileOutputStream(file).use { stream ->
                                if (mirrored.compress(Bitmap.CompressFormat.PNG, 90, stream)) {
                                    stream.flush()
                                }
                            }
                        } catch (e: Exception) {
                            // writing failures are ignored
                        }
                    }
                } else if (lensFacing == CameraSelector.DEFAULT_FRONT_CAMERA) {
                    val bitmap = BitmapFactory.decodeFile(path)
                    val matrix = Matrix()
                    matrix.postScale(-1.0f, 1.0f)
                    val mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                    if (!File(path).exists()) {
                        File(path).mkdirs()
                    }
                    val file = File(path)
                    try {
                        FileOutputStream(file).use { stream ->
                            if (mirrored.compress(Bitmap.CompressFormat.PNG, 90, stream)) {
                                stream.flush()
                            }
                        }
                    } catch (e: Exception) {
                        // writing failures are ignored
                    }
                }
            }
        }
        // MediaStore insertion is skipped on OPPO and XIAOMI with Q and up, but the scan broadcast
        // and the handoff to the picture screen happen on every device.
        if (isTake) {
            if (!(Build.MANUFACTURER.uppercase(Locale.getDefault()) == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                if (!(Build.MANUFACTURER.uppercase(Locale.getDefault()) == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DATA, path)
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                    // A refused insert leaves the photo out of the gallery; it still goes to the effect.
                    try {
                        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
            val pictureIntent = Intent(this, QBPictureHcActivity::class.java)
            pictureIntent.putExtra("type", intentType)
            pictureIntent.putExtra("imageUri", path)
            startActivity(pictureIntent)
        } else {
            // Both branches pass a file path rather than a Uri under the "imageUri" key, and the
            // screen finishes either way.
            setResult(RESULT_OK, Intent().putExtra("imageUri", path))
        }
        finish()
    }

    /**
     * Returns density times dp plus 0.5 as a float without rounding, for example 10 dp at density
     * 2.75 gives 28.0.
     */
    fun dip2px(context: Context, dpValue: Int): Float {
        val scale: Float = context.resources.displayMetrics.density
        return (dpValue.toFloat() * scale + 0.5f)
    }

    /**
     * 获取当前系统的图片 包括应用内与系统的相册图片
     */
    fun getSystemPhotoList(context: Context): List<String>? {
        dataList.clear()
        val resultPhotoPaths: MutableList<String> = ArrayList()
        val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver: ContentResolver = context.contentResolver
        val cursor = contentResolver.query(contentUri, null, null, null, null)
        // A null cursor counts as zero rows, so the null return covers both a failed and an empty
        // query.
        if (cursor?.count ?: 0 > 0) {
            while (cursor!!.moveToNext()) {
                val path: String = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // With no dot, lastIndexOf gives -1 and the whole path becomes the extension, so
                // such rows fail the check; for example "/a/b.JPG" yields "jpg" and passes.
                val endIndex: Int = path.lastIndexOf(".")
                var extraName: String = path.substring(endIndex + 1, path.length)
                extraName = extraName.lowercase(Locale.getDefault())
                if ("jpg" == extraName || "png" == extraName || "jpeg" == extraName || "bmp" == extraName) {
                    val file: File = File(path)
                    if (file.exists()) {
                        resultPhotoPaths.add(path)
                    }
                }
            }
            for (photoPath in resultPhotoPaths.reversed()) {
                dataList.add(photoPath)
            }
            cursor.close()
            return dataList
        }
        cursor?.close()
        return null
    }
}
