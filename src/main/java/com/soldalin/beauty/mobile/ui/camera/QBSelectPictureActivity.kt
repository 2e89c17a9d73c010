/*
 * Shows the device's images in a three-column grid once storage and camera permissions are
 * granted, lets the user pick one image, and passes its path on to QBPictureHcActivity. initV
 * reads the launch extras, builds the grid and adapter, and starts the permission request; a grant
 * runs getSystemPhotoList, which refills the dataList shared with the adapter. The chosen item is
 * tracked in both choosePicture (by position) and chooseOnePicUrlList (by path), and the two are
 * cleared together. The camera button opens QBTakeCamActivity for a result, and onActivityResult
 * registers the new file with the media store, resets the selection and reloads the list one
 * second later.
 */
package com.soldalin.beauty.mobile.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.tbruyelle.rxpermissions2.RxPermissions
import com.soldalin.beauty.mobile.R
import com.soldalin.beauty.mobile.adapter.QBChoosePictureAdapter
import com.soldalin.beauty.mobile.bean.QBChoosePicture
import com.soldalin.beauty.mobile.dialog.QBPermissionsTipDialogD
import com.soldalin.beauty.mobile.model.HsAiViewModel
import com.soldalin.beauty.mobile.ui.base.BaseVMActivity
import com.soldalin.beauty.mobile.util.PermissionUtil
import com.soldalin.beauty.mobile.util.RxUtils
import com.soldalin.beauty.mobile.util.StatusBarUtil

import java.io.File

import org.greenrobot.eventbus.EventBus

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

import org.koin.androidx.viewmodel.ext.android.getViewModel

import com.blankj.utilcode.util.ToastUtils

class QBSelectPictureActivity : BaseVMActivity<HsAiViewModel>() {
    /**
     * Request code passed to startActivityForResult and checked in onActivityResult to recognise
     * the camera's result.
     */
    val TAKEPICTURE = 0x01

    var choosePictureAdapter: QBChoosePictureAdapter? = null
    /**
     * Set from the "type" extra in initV (default 1), then given to the adapter and forwarded to
     * both activities this screen starts.
     */
    var intentType: Int = 1
    /**
     * Passed by reference to the adapter, so getSystemPhotoList changes this list in place and
     * then only notifies the adapter.
     */
    private val dataList = ArrayList<QBChoosePicture>()
    /**
     * Keys are adapter positions of chosen items; every tap clears it before adding, so it holds
     * at most one key.
     */
    var choosePicture = mutableMapOf<Int, Boolean>()
    /**
     * In the shown code this list is only cleared, after a camera result.
     */
    val chooseTwoPicUrlList = mutableListOf<String>()//选择的图片
    val chooseOnePicUrlList = mutableListOf<String>()//选择的图片
    var again: String? = null
    /**
     * When true, the string "111" is posted on the default EventBus before the camera opens and
     * after a choice is confirmed.
     */
    var isCameraToGallery = false
    private var wmPermissionsDialog: QBPermissionsTipDialogD? = null
    /**
     * Runs the delayed reload after a camera photo; onDestroy removes its pending callbacks.
     */
    private val handler = Handler()
    val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    /**
     * Called at start-up, from the dialog's retry button, and one second after a camera photo, and
     * each grant reloads the whole gallery. A denial that may still show a rationale opens the
     * dialog in mode 1 (ask again); any other denial uses mode 2 (open the app settings).
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        //创建对象，里面的参数是上下文，这里传入的是AppCompatActivity的实例
        val rxPermissions = RxPermissions(this)

        // requestEachCombined emits one result for all of permissions, so the gallery loads once.
        rxPermissions.requestEachCombined(
                //要申请的权限
                *permissions)
                .subscribe { permission ->
                    if (permission.granted) {
                        getSystemPhotoList(this)
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        showPermissionDialog(1)
                    } else {
                        showPermissionDialog(2)
                    }
                }
    }

    /**
     * One dialog instance is kept; its listener is replaced on each call, so the button always
     * acts on the latest mode i.
     */
    private fun showPermissionDialog(i: Int) {
        if (wmPermissionsDialog == null)
            wmPermissionsDialog = QBPermissionsTipDialogD(this@QBSelectPictureActivity)

        wmPermissionsDialog!!.setOnSelectButtonListener(object : QBPermissionsTipDialogD.OnSelectQuitListener {
            override fun sure() {
                if (i == 1) {
                    checkAndRequestPermission()
                } else {
                    PermissionUtil.GoToSetting(this@QBSelectPictureActivity)
                }
            }
        })
        wmPermissionsDialog!!.show()
    }

    /**
     * Reads every row of external images, keeps paths whose extension is jpg, png, jpeg or bmp and
     * whose file still exists, and refills dataList with items of view type 1. Returns the kept
     * paths in cursor order, or null when the query gives no cursor or no rows, in which case
     * dataList is left empty.
     */
    fun getSystemPhotoList(context: Context): List<String>? {
        dataList.clear()
        val resultList: MutableList<String> = ArrayList()
        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        val cursor = contentResolver.query(uri, null, null, null, null)
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                //获取当前照片地址列
                var imagePath =
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // Text after the last '.' in the full path, compared case-insensitively; e.g.
                // "/x/photo.JPG" gives "JPG" and is kept.
                val type = imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath.length)
                // Only the text after the last dot is checked, so a path with no dot compares the
                // whole path and is dropped.
                if (type.toLowerCase()
                                .equals("jpg") || type.toLowerCase()
                                .equals("png") || type.toLowerCase()
                                .equals("jpeg") || type.toLowerCase()
                                .equals("bmp")
                ) {
                    val myImage = File(imagePath)
                    if (myImage.exists()) {
                        resultList.add(imagePath)
                    }
                }
            }
            // The grid shows the paths in reverse cursor order: rows A, B, C appear as C, B, A,
            // while the returned list stays A, B, C.
            resultList.reversed().forEach {
                val item = QBChoosePicture(it, 1)
                item.apply {
                    dataList.add(this)
                }
            }
            // Safe call, since the adapter is only created in initV.
            choosePictureAdapter?.notifyDataSetChanged()
            cursor.close()
            return resultList
        }
        cursor?.close()
        return null
    }

    override fun startObserve() {

    }

    override fun initD() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        // Opens the camera screen for a result, not with a plain start, so onActivityResult can
        // add the new photo.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_take_photo), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (isCameraToGallery) EventBus.getDefault().post("111")
                val intent = Intent(this@QBSelectPictureActivity, QBTakeCamActivity::class.java)
                intent.putExtra(
                        "type", when (intentType) {
                    // An intentType of 5 sends type -1 to the camera screen; every other value
                    // sends 0.
                    5 -> -1
                    else -> 0
                }
                )
                intent.putExtra("isTake", false)
                startActivityForResult(
                        intent,
                        TAKEPICTURE,
                )
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_sure), object : RxUtils.OnEvent {
            override fun onEventClick() {
                //表示已经选择过一张图片了
                if (chooseOnePicUrlList.size > 0) {
                    // Forwards intentType and the single chosen path, then closes this screen.
                    val intent = Intent(this@QBSelectPictureActivity, QBPictureHcActivity::class.java)
                    intent.putExtra("type", intentType)
                    intent.putExtra("imageUri", chooseOnePicUrlList[0])
                    startActivity(intent)
                    finish()
                    if (isCameraToGallery) EventBus.getDefault().post("111")
                } else {
                    ToastUtils.showShort("未选择照片")
                }

            }
        })

    }

    /**
     * Extras must be read before the adapter is built, because intentType is passed to its
     * constructor.
     */
    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this@QBSelectPictureActivity, findViewById(R.id.rl))
        StatusBarUtil.darkMode(this@QBSelectPictureActivity)
        //获取图片类型
        intentType = intent.getIntExtra("type", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)

        // The RecyclerView is looked up again on each use; all three lookups refer to the same
        // R.id.rv view.
        val manager = GridLayoutManager(this, 3)
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rv).layoutManager = manager
        findViewById<RecyclerView>(R.id.rv).itemAnimator = null

        choosePictureAdapter = QBChoosePictureAdapter(this, dataList, intentType)
        findViewById<RecyclerView>(R.id.rv).adapter = choosePictureAdapter
        // Runs after the adapter is attached, so the notifyDataSetChanged in getSystemPhotoList
        // reaches it.
        checkAndRequestPermission()

        // With 3 spans, view type 2 fills a whole row and type 1, like any other type, takes one
        // cell.
        choosePictureAdapter?.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int {
                return when (viewType) {
                    1 -> 1
                    2 -> 3
                    else -> 1
                }
            }
        })
        choosePictureAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as QBChoosePicture
            when (view.id) {
                R.id.iv_choose_pic -> {
                    // Tapping the chosen item again clears the selection; tapping any other item
                    // clears it and chooses that one. Example: chosen {4}, tap 4 gives {}; chosen
                    // {4}, tap 7 gives {7}.
                    if (choosePicture.containsKey(position)) {
                        choosePicture.clear()// 先清除掉所有
                        choosePictureAdapter!!.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()
                        // Only the tapped cell is redrawn when deselecting, while selecting
                        // redraws the whole list so the old choice is unmarked too.
                        adapter.notifyItemChanged(position)
                    } else {
                        choosePicture.clear()// 先清除掉所有
                        choosePictureAdapter!!.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()
                        choosePicture[position] = true
                        chooseOnePicUrlList.add(item.url)//和上面对应
                        choosePictureAdapter!!.setChooseOnePicture(position, true)
                        adapter.notifyDataSetChanged()
                    }
                    // The label and the confirm button style follow the map's size, which can only
                    // be 0 or 1 here.
                    if (choosePicture.size == 0) {
                        findViewById<TextView>(R.id.tv_choose_number).text = "未选择照片"
                        setSureBg(false)
                    } else {
                        setSureBg(true)
                        findViewById<TextView>(R.id.tv_choose_number).text = "已选择" + choosePicture.size + "项"
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Drops a pending reload so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun setLayoutId(): Int = R.layout.choose_picture_activity_d

    override fun initVM(): HsAiViewModel = getViewModel()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Needs RESULT_OK, a data Intent and a non-null "imageUri" extra; otherwise the result is
        // ignored.
        if (requestCode == TAKEPICTURE && resultCode == Activity.RESULT_OK && data != null) {
            val resultFilePath = data.getStringExtra("imageUri")
            if (resultFilePath != null) {
                //将拍照的路径加入到相册中
                val values = ContentValues()
                //拍照后存储的图片路径
                values.put(
                        MediaStore.Images.ImageColumns.DATA, resultFilePath
                )
                // The insert is skipped only on Android Q or later for the two manufacturer names
                // compared here; on all other devices the row is written with the path and an
                // image/png MIME type.
                if (!Build.MANUFACTURER.toUpperCase()
                                .equals("OPPO") || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q
                ) {
                    if (!Build.MANUFACTURER.toUpperCase()!!.equals("XIAOMI") || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                        values.put(
                                MediaStore.Images.ImageColumns.MIME_TYPE,
                                "image/png"
                        )
                        // A refused insert only leaves the photo out of the reloaded list.
                        try {
                            contentResolver.insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // The scan broadcast for the file path is sent in every case, whether the insert
                // ran or not.
                sendBroadcast(
                        Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://$resultFilePath")
                        )
                )
                // The reload goes through the permission check again, so it only runs if the
                // permissions are still granted.
                handler.postDelayed({
                    checkAndRequestPermission()
                }, 1000)
                //要清空选中项
                choosePictureAdapter!!.deleteAllChoosePicture()
                choosePicture.clear()
                chooseTwoPicUrlList.clear()
                chooseOnePicUrlList.clear()
                findViewById<TextView>(R.id.tv_choose_number).text = "未选择照片"
            }
        }
    }

    /**
     * 设置选中按钮样式
     * @param open 是否选上
     */
    fun setSureBg(open: Boolean) {
        if (open) {
            findViewById<TextView>(R.id.tv_sure).backgroundResource = R.drawable.sjspmy_shape_ring_ffffff_20
            findViewById<TextView>(R.id.tv_sure).textColorResource = R.color.color_ffffff
        } else {
            findViewById<TextView>(R.id.tv_sure).backgroundResource = R.drawable.sjspmy_shape_ring_989898_20
            findViewById<TextView>(R.id.tv_sure).textColorResource = R.color.color_989898
        }
    }
}
