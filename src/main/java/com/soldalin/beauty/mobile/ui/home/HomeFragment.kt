/*
 * Runs the home screen, where each feature tile logs an analytics event, stores a numeric feature
 * code in pos and passes it to showPopup. showPopup goes straight to the permission request if
 * that code's saved unlock time falls on today; otherwise it shows an effect dialog whose buttons
 * lead to the same request. checkAndRequestPermission asks for storage and camera access together.
 * On success it opens QBTakeCamActivity with the code as its type; on refusal a tip dialog either
 * retries or opens system settings. Three EventBus events, received between initFView and
 * onDestroyView, open the popup for codes 2, 8 and 10.
 */
package com.soldalin.beauty.mobile.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.soldalin.beauty.mobile.R
import com.soldalin.beauty.mobile.bean.SwichEvent
import com.soldalin.beauty.mobile.bean.SwichEvent2
import com.soldalin.beauty.mobile.bean.SwichEvent3
import com.soldalin.beauty.mobile.dialog.QBPermissionsTipDialogD
import com.soldalin.beauty.mobile.dialog.QBUseSpecialEffectDialog
import com.soldalin.beauty.mobile.ui.base.BaseFragment
import com.soldalin.beauty.mobile.ui.camera.QBTakeCamActivity
import com.soldalin.beauty.mobile.ui.mine.SettingActivity
import com.soldalin.beauty.mobile.util.DateUtil
import com.soldalin.beauty.mobile.util.MmkvUtil
import com.soldalin.beauty.mobile.util.PermissionUtil
import com.soldalin.beauty.mobile.util.RxUtils
import com.soldalin.beauty.mobile.util.SharedPreUtils
import com.soldalin.beauty.mobile.util.StatusBarUtil
import com.soldalin.beauty.mobile.view.BannerViewPager
import com.umeng.analytics.MobclickAgent

import java.util.ArrayList
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.tbruyelle.rxpermissions2.RxPermissions

class HomeFragment : BaseFragment() {

    /**
     * Set to true on each permission request; nothing in this fragment sets it back to false.
     */
    var isOnclick=false


    /**
     * Created on the first refusal and then reused; each showPermissionDialog call replaces its
     * listener, so a retry uses the latest position.
     */
    private  var wmPermissionsDialog : QBPermissionsTipDialogD?=null
    /**
     * Holds the most recent dialog, since showPopup builds a new one each time it is not skipped.
     */
    private  var wmUseSpecialEffectDialog: QBUseSpecialEffectDialog?=null

    /**
     * Last feature code chosen; the tile handlers set it before showPopup, and the permission
     * callback sets it again to the requested code.
     */
    private  var pos: Int = 1
    override fun setLayoutResId(): Int {
        return R.layout.home_fragment_qbd
    }


    /**
     * Requested as one group, so access counts as granted only when all three are granted.
     */
    val permissions =
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    /**
     * Called from showPopup and from the tip dialog's retry; isShowVideo is passed on to
     * showPermissionDialog so a retry repeats the same call.
     */
    @SuppressLint("CheckResult")
    fun checkAndRequestPermission(position: Int,isShowVideo:Boolean) {
        isOnclick=true
        val rxPermissions = RxPermissions(this)
        // requestEachCombined emits one result for all of permissions, so one tap opens one camera screen.
        rxPermissions
            .requestEachCombined(
                *permissions
            ).subscribe { permission ->
                pos = position
                // Example: tapping rl_rwmh with all three permissions granted starts
                // QBTakeCamActivity with type 2 and isTake true.
                if (permission.granted) {
                    val intent = Intent(activity, QBTakeCamActivity::class.java)
                    intent.putExtra("type", position)
                    intent.putExtra("isTake", true)//是否是拍摄
                    startActivity(intent)

                } else {
                    // A rationale means the user refused without choosing never-ask-again, so type
                    // 1 lets the dialog ask again; otherwise type 2 sends the user to settings,
                    // because a new request would show no prompt.
                    if (permission.shouldShowRequestPermissionRationale) {
                        showPermissionDialog(1,position,isShowVideo)
                    } else {
                        showPermissionDialog(2,position,isShowVideo)
                    }

                }
            }
    }



    /**
     * Type 1 repeats checkAndRequestPermission with the same arguments; any other type calls
     * PermissionUtil.GoToSetting.
     */
    private fun showPermissionDialog(type: Int,position: Int,isShowVideo:Boolean){
        if(wmPermissionsDialog==null){
            wmPermissionsDialog = QBPermissionsTipDialogD(requireContext())
        }
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            QBPermissionsTipDialogD.OnSelectQuitListener {
            override fun sure() {
                if (type == 1) {
                    checkAndRequestPermission(position,isShowVideo)
                } else {
                    PermissionUtil.GoToSetting(activity)
                }
            }
        })
        wmPermissionsDialog!!.show()
    }


    /**
     * Maps tiles to feature codes: rl_fgzh 1, rl_rwmh 2, rl_hbss 3, iv_bqxj 6, iv_rxbl 7, iv_yjkt
     * 8, iv_znbm 10, tv_importPic 11. Each handler logs its analytics event first, then stores the
     * code in pos and calls showPopup.
     */
    override fun initFData() {

        // Uses RxUtils.doubleClick rather than a plain click listener, unlike the tiles below.
        RxUtils.doubleClick(requireView().findViewById(R.id.iv_home_more), object : RxUtils.OnEvent {
            @SuppressLint("NewApi")
            override fun onEventClick() {
                MobclickAgent.onEvent(activity, "setting")
                startActivity(Intent(context, SettingActivity::class.java))
            }
        })

        requireView().findViewById<LinearLayout>(R.id.rl_fgzh).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(activity, "fgzh")

                pos = 1
                showPopup(pos)
            }
        })

        requireView().findViewById<LinearLayout>(R.id.rl_rwmh).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(activity, "rwmh")
                pos = 2
                showPopup(pos)
            }
        })


        requireView().findViewById<LinearLayout>(R.id.rl_hbss).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(activity, "hbss")
                pos = 3
                showPopup(pos)
            }
        })
        requireView().findViewById<LinearLayout>(R.id.iv_bqxj).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(activity, "bqxj")
                pos=6
                showPopup(pos)
            }
        })
        requireView().findViewById<LinearLayout>(R.id.iv_rxbl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(activity, "lnyc")
                pos=7
                showPopup(pos)
            }
        })
        requireView().findViewById<LinearLayout>(R.id.iv_yjkt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(activity, "rxkt")
                pos=8
                showPopup(pos)
            }
        })
        requireView().findViewById<LinearLayout>(R.id.iv_znbm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(activity, "yjbm")
                pos=10
                showPopup(pos)
            }
        })

        requireView().findViewById<TextView>(R.id.tv_importPic).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(activity, "drxt")
                pos=11
                showPopup(pos)
            }
        })

    }

    override fun initFView() {

        StatusBarUtil.setPaddingSmart(activity!!, requireView().findViewById(R.id.rl))
        // Paired with unregister in onDestroyView, so events reach this fragment only while its
        // view exists.
        EventBus.getDefault().register(this);

        // Gives BannerViewPager five entries, all the same banner image.
        var list = ArrayList<Int>()
        list.add(R.mipmap.sjspmy_im_banner_bm)
        list.add(R.mipmap.sjspmy_im_banner_bm)
        list.add(R.mipmap.sjspmy_im_banner_bm)
        list.add(R.mipmap.sjspmy_im_banner_bm)
        list.add(R.mipmap.sjspmy_im_banner_bm)

        requireView().findViewById<BannerViewPager>(R.id.banner).setData(list)

    }


    override fun onDestroyView() {
        super.onDestroyView()

        EventBus.getDefault().unregister(this);
    }
    /**
     * Delivered on the main thread because showPopup builds and shows a dialog; SwichEvent opens
     * code 2, the same code as the rl_rwmh tile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(s: SwichEvent) {
        Log.i("SwichEventtest", "SwichEvent here1")

        showPopup(2)

    }

    /**
     * Starts as true and then mirrors each value passed to onHiddenChanged.
     */
    private var fragmentHidden=true //默认隐藏

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        fragmentHidden=hidden
    }


    fun showPopup(position: Int){
        // The MMKV key holds one time per code, for example home_func_unlock_8; if that time falls
        // on today, the dialog is skipped and the request runs with isShowVideo false.
        var curTime=MmkvUtil.getLong("home_func_unlock_${position}")
        if(DateUtil.isToday(Date(curTime))){
            checkAndRequestPermission(position,false)
            return
        }

        // tryCount counts tryIt presses across all codes; firstTry is true only while the count is
        // 0 or less, and it is passed to the dialog.
        var tryCount = SharedPreUtils.getInstance().getParam("tryCount",0) as Int
        var firstTry = tryCount<1

        // Returns without showing anything when the fragment has no activity.
        var dialog=QBUseSpecialEffectDialog(activity ?: return,position, false,firstTry)
        wmUseSpecialEffectDialog =dialog
        wmUseSpecialEffectDialog!!.setOnSelectButtonListener(object : QBUseSpecialEffectDialog.OnSelectQuitListener {
            // sure passes isShowVideo true, while tryIt passes false.
            override fun sure() {
                checkAndRequestPermission(position,true)
            }
            // Saves the increased count before requesting, so the next dialog gets firstTry false;
            // for example, a count of 0 becomes 1.
            override fun tryIt() {
                tryCount++
                SharedPreUtils.getInstance().setParam("tryCount",tryCount)
                checkAndRequestPermission(position,false)
            }

        })
        wmUseSpecialEffectDialog!!.show()
    }
    /**
     * SwichEvent2 opens code 8, the same code as the iv_yjkt tile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(s: SwichEvent2) {
        Log.i("SwichEventtest", "SwichEvent here1")

        showPopup(8)

    }

    /**
     * SwichEvent3 opens code 10, the same code as the iv_znbm tile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(s: SwichEvent3) {
        Log.i("SwichEventtest", "SwichEvent here1")

        showPopup(10)

    }

}
