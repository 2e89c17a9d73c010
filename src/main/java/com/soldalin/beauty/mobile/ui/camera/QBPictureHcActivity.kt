/*
 * Runs one image-processing request on a picture passed in by intent, then hands the saved result
 * to a follow-up screen. initV reads the type and imageUri extras and shows the picture under a
 * waiting animation. initD compresses the file with Luban, Base64-encodes it and, depending on
 * type, sends it with the stored access token to one of five service calls. A successful response
 * is decoded, saved as a bitmap, and its path is kept in savePath; updateUi then swaps the waiting
 * views for ly_title_top. Clicking ly_view_unlock_video opens the result screen only once savePath
 * is set, and onDestroy stops the animation and the pending request.
 */
package com.soldalin.beauty.mobile.ui.camera

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import com.soldalin.beauty.mobile.R
import com.soldalin.beauty.mobile.bean.QBComic
import com.soldalin.beauty.mobile.net.QBApiService
import com.soldalin.beauty.mobile.net.QBApiConfig
import com.soldalin.beauty.mobile.net.QBRetrofitClient
import com.soldalin.beauty.mobile.ui.base.BaseActivity
import com.soldalin.beauty.mobile.util.Base64Util
import com.soldalin.beauty.mobile.util.FileUtils
import com.soldalin.beauty.mobile.util.MmkvUtil
import com.soldalin.beauty.mobile.util.RxUtils
import com.soldalin.beauty.mobile.util.StatusBarUtil

import java.io.File
import java.net.UnknownHostException

import kotlinx.android.synthetic.main.ac_picture_composition_d.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import com.bumptech.glide.Glide
import com.blankj.utilcode.util.ToastUtils
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener

class QBPictureHcActivity : BaseActivity()  {
    /**
     * Path or URI of the source picture, copied from the intent; initD compresses it and the type
     * 5 result screen receives it as firstImage.
     */
    var imageUri: String? = null
    /**
     * Chooses both the service call in initD and the next screen in toPictureComposition: 1
     * cartoon style, 2 selfie anime, 3 colourize, 4 dehaze, 5 contrast enhance; any other value
     * follows the type 1 path.
     */
    var type: Int = 1
    /**
     * Stays null until a request succeeds, and while it is null clicking the unlock view does
     * nothing.
     */
    var savePath: String? = null

    override fun initD() {
        // Compresses at gear 4, and only onSuccess continues to a request, so a failed compression
        // never reaches the network.
        Luban.compress(this, FileUtils.getFileByPath(imageUri)).putGear(4).launch(object :
            OnCompressListener {
            override fun onStart() {
            }

            override fun onSuccess(file: File?) {
                // The compressed bytes are Base64-encoded because every request map sends the
                // picture as a string under the "image" key.
                val encode = Base64Util.encode(FileUtils.readFileByBytes(file?.absolutePath))
                // Each branch builds a new map with image and access_token; only the cartoon style
                // call adds option "cartoon". For example, type 7 falls through to else and is
                // sent as a cartoon request.
                when (type) {
                    1 -> {
                        val map = mutableMapOf<String, Any>()
                        map["image"] = encode!!
                        map["option"] = "cartoon"
                        map["access_token"] = MmkvUtil.getString("access_token")

                        getStyleTrans(map)
                    }
                    2 -> {
                        val map = mutableMapOf<String, Any>()
                        map["image"] = encode!!
                        map["access_token"] = MmkvUtil.getString("access_token")

                        getSelfieAnime(map)
                    }
                    3 -> {
                        val map = mutableMapOf<String, Any>()
                        map["image"] = encode!!
                        map["access_token"] = MmkvUtil.getString("access_token")

                        getColourize(map)
                    }
                    4 -> {
                        val map = mutableMapOf<String, Any>()
                        map["image"] = encode!!
                        map["access_token"] = MmkvUtil.getString("access_token")

                        getDehaze(map)
                    }
                    5 -> {
                        val map = mutableMapOf<String, Any>()
                        map["image"] = encode!!
                        map["access_token"] = MmkvUtil.getString("access_token")

                        getContrastEnhance(map)
                    }
                    else -> {
                        val map = mutableMapOf<String, Any>()
                        map["image"] = encode!!
                        map["option"] = "cartoon"
                        map["access_token"] = MmkvUtil.getString("access_token")

                        getStyleTrans(map)
                    }
                }
            }

            override fun onError(e: Throwable?) {
                // On a compression error only the progress dialog is dismissed, so no request is
                // made and savePath stays null.
                dismissProgressDialog()
            }
        }
        )

    }

    /**
     * Set by toCreateComicImage to the URI that Glide loads into iv_picture.
     */
    var mImageUri: String? = null

    /**
     * onDestroy clears every callback and message queued on this handler by passing a null token.
     */
    private val mHandler = Handler()
    /**
     * Holds the most recent request coroutine so that onDestroy can cancel it.
     */
    var requestJob: Job? = null

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl)

        // Defaults to 1, the cartoon style path, when the extra is missing.
        type = intent.getIntExtra("type", 1)
        // initD reads imageUri to find the source file, so it must be set before initD runs.
        imageUri = intent?.getStringExtra("imageUri")
        // The preview and the waiting animation start only when the extra is present.
        intent?.getStringExtra("imageUri")?.let { toCreateComicImage(it) }

        // Clicks are routed through RxUtils.doubleClick to toPictureComposition.
        RxUtils.doubleClick(ly_view_unlock_video, object : RxUtils.OnEvent {
            override fun onEventClick() {
                toPictureComposition()
            }
        })

        iv_close.setOnClickListener {
            finish()
        }
    }

    /**
     * 打开一键生成动画
     */
    private fun toCreateComicImage(mUri: String) {
        mImageUri = mUri
        Glide.with(this)
            .load(mUri)
            .into(iv_picture)

        iv_composition.setAnimation("xjsm.json")
        iv_composition.playAnimation()
    }

    /**
     * Whatever the type, the next screen receives savePath. Type 5 opens QBImgEnhanceActivity and
     * also passes the original imageUri as firstImage. Every other type opens
     * QBResultCameraActivity.
     */
    private fun toPictureComposition() {
        savePath?.let {
            when (type) {
                1 -> {
                    val intent = Intent(this, QBResultCameraActivity::class.java)
                    intent.putExtra("savePath", savePath)
                    startActivity(intent)
                }
                2 -> {
                    val intent = Intent(this, QBResultCameraActivity::class.java)
                    intent.putExtra("savePath", savePath)
                    startActivity(intent)
                }
                3 -> {
                    val intent = Intent(this, QBResultCameraActivity::class.java)
                    intent.putExtra("savePath", savePath)
                    startActivity(intent)
                }
                4 -> {
                    val intent = Intent(this, QBResultCameraActivity::class.java)
                    intent.putExtra("savePath", savePath)
                    startActivity(intent)
                }
                5 -> {
                    val intent = Intent(this, QBImgEnhanceActivity::class.java)
                    intent.putExtra("savePath", savePath)
                    intent.putExtra("firstImage", imageUri)
                    startActivity(intent)
                }
                else -> {
                    val intent = Intent(this, QBResultCameraActivity::class.java)
                    intent.putExtra("savePath", savePath)
                    startActivity(intent)
                }
            }

            // This screen finishes only after a next screen is started, because the finish call is
            // inside the savePath let block.
            finish()
        }
    }

    /**
     * The latest response, shared by all five request methods, each of which overwrites it.
     */
    var comicResult: QBComic? = null

    fun getStyleTrans(map: MutableMap<String, Any>) {
        // The job is kept in requestJob so that onDestroy can cancel it. Each call replaces the field,
        // so only the latest request can be cancelled.
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // A new Retrofit client is built for each call against QBApiConfig.OTHER_URL.
                val apiService: QBApiService = QBRetrofitClient(QBApiConfig.OTHER_URL).service
                comicResult = apiService.getStyleTrans(map)
                // A response with an error_code closes the screen without saving or showing any
                // result.
                if (comicResult!!.error_code != null) {
                    finish()
                } else {
                    // The Base64 image in the response is decoded to bytes, turned into a bitmap
                    // and saved. The returned path becomes savePath before updateUi reveals the
                    // next step.
                    savePath = FileUtils.saveBitmap(FileUtils.bytes2Bitmap(Base64Util.decode(comicResult!!.image)),this@QBPictureHcActivity)
                    updateUi()
                }

            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                finish()
            }
        }
    }


    /**
     * Follows the same flow as getStyleTrans, but calls the selfie anime endpoint with a map that
     * has no option key.
     */
    fun getSelfieAnime(map: MutableMap<String, Any>) {
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val apiService: QBApiService = QBRetrofitClient(QBApiConfig.OTHER_URL).service
                comicResult = apiService.getSelfieAnime(map)
                if (comicResult!!.error_code != null) {
                    finish()
                } else {
                    savePath = FileUtils.saveBitmap(FileUtils.bytes2Bitmap(Base64Util.decode(comicResult!!.image)),this@QBPictureHcActivity)
                    updateUi()
                }

            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                finish()
            }
        }
    }

    /**
     * Follows the same flow as getStyleTrans, using the colourize endpoint.
     */
    fun getColourize(map: MutableMap<String, Any>) {
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val apiService: QBApiService = QBRetrofitClient(QBApiConfig.OTHER_URL).service
                comicResult = apiService.getColourize(map)
                if (comicResult!!.error_code != null) {
                    finish()
                } else {
                    savePath = FileUtils.saveBitmap(FileUtils.bytes2Bitmap(Base64Util.decode(comicResult!!.image)),this@QBPictureHcActivity)
                    updateUi()
                }

            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                finish()
            }
        }
    }


    /**
     * Follows the same flow as getStyleTrans, using the dehaze endpoint.
     */
    fun getDehaze(map: MutableMap<String, Any>) {
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val apiService: QBApiService = QBRetrofitClient(QBApiConfig.OTHER_URL).service
                comicResult = apiService.getDehaze(map)
                if (comicResult!!.error_code != null) {
                    finish()
                } else {
                    savePath = FileUtils.saveBitmap(FileUtils.bytes2Bitmap(Base64Util.decode(comicResult!!.image)),this@QBPictureHcActivity)
                    updateUi()
                }

            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                finish()
            }
        }
    }

    /**
     * Follows the same flow as getStyleTrans, using the contrast enhance endpoint. Its saved
     * result is the one toPictureComposition sends to QBImgEnhanceActivity when type is 5.
     */
    fun getContrastEnhance(map: MutableMap<String, Any>) {
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val apiService: QBApiService = QBRetrofitClient(QBApiConfig.OTHER_URL).service
                comicResult = apiService.getContrastEnhance(map)
                if (comicResult!!.error_code != null) {
                    finish()
                } else {
                    savePath = FileUtils.saveBitmap(FileUtils.bytes2Bitmap(Base64Util.decode(comicResult!!.image)),this@QBPictureHcActivity)
                    updateUi()
                }

            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                finish()
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.ac_picture_composition_d
    }

    /**
     * Stops the animation, cancels the pending request job and clears the handler, so nothing from
     * this screen keeps running after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        iv_composition.cancelAnimation()
        requestJob?.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Runs on the main dispatcher after savePath is set. It pauses and hides the animation and its
     * tip, then shows ly_title_top.
     */
    fun updateUi() {
        iv_composition.pauseAnimation()
        iv_composition.visibility = View.GONE
        tv_composition_tip.visibility = View.GONE

        ly_title_top.visibility = View.VISIBLE
    }
}
