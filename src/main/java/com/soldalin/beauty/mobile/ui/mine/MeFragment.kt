/*
 * Shows the user's saved pictures in a three-column grid, built from file paths stored under the
 * "templates" key in SharedPreUtils and filtered to files still on disk. Edit mode, the
 * selected-path list and dataList are shared by the click, delete and reload handlers. Tapping a
 * picture in edit mode toggles its selection, and the delete button removes the selected paths
 * from storage and reloads. initFView must create the adapter before getData runs, because getData
 * dereferences it. A permission request path opens the camera or picture picker screen chosen by a
 * type number.
 */
package com.soldalin.beauty.mobile.ui.mine

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.soldalin.beauty.mobile.R
import com.soldalin.beauty.mobile.adapter.QBMinePictureAdapter
import com.soldalin.beauty.mobile.bean.QBMinePicBean
import com.soldalin.beauty.mobile.dialog.QBMineDeleteDialog
import com.soldalin.beauty.mobile.dialog.QBPermissionsTipDialogD
import com.soldalin.beauty.mobile.ui.base.BaseFragment
import com.soldalin.beauty.mobile.ui.camera.QBSelectPictureActivity
import com.soldalin.beauty.mobile.ui.camera.QBTakeCamActivity
import com.soldalin.beauty.mobile.util.PermissionUtil
import com.soldalin.beauty.mobile.util.RxUtils
import com.soldalin.beauty.mobile.util.SharedPreUtils
import com.soldalin.beauty.mobile.util.StatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import kotlinx.android.synthetic.main.mine_fragment_d.*
import com.blankj.utilcode.util.ToastUtils

class MeFragment : BaseFragment() {

    var minePictureAdapter: QBMinePictureAdapter? = null
    var isEdit = false
    var wmMineDeleteDialog: QBMineDeleteDialog? = null
    private var wmPermissionsDialog: QBPermissionsTipDialogD? = null
    /**
     * Holds the type number of the most recent permission request.
     */
    private var pos = 1
    /**
     * Paths the user has selected for deletion; it is kept in step with the adapter's per-position
     * selection flags.
     */
    val chooseDeletePicture: MutableList<String> = ArrayList()

    var dataList: MutableList<QBMinePicBean> = mutableListOf()
    private val handler = Handler()

    override fun setLayoutResId(): Int {
        return R.layout.mine_fragment_d
    }

    val permissions: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission(i: Int) {
        // requestEachCombined emits one result for all three permissions, so granted is true only
        // when every permission was granted.
        RxPermissions(this)
            .requestEachCombined(*permissions)
            .subscribe { permission ->
                pos = i
                if (permission.granted) {
                    when (pos) {
                        // Types 1, 2, 4, 5 and 8 open the camera screen with isTake set; 3, 6 and
                        // 7 open the picker. Any other number starts nothing, so i = 9 does
                        // nothing.
                        1, 2, 4, 5, 8 -> {
                            val intent = Intent(activity, QBTakeCamActivity::class.java)
                            intent.putExtra("type", i)
                            intent.putExtra("isTake", true)
                            startActivity(intent)
                        }
                        3, 6, 7 -> {
                            val intent = Intent(activity, QBSelectPictureActivity::class.java)
                            intent.putExtra("type", i)
                            startActivity(intent)
                        }
                    }
                } else {
                    // A rationale is still allowed, so the dialog's confirm asks again (mode 1);
                    // otherwise the confirm sends the user to the app settings (mode 2).
                    if (permission.shouldShowRequestPermissionRationale) {
                        showPermissionDialog(1, i)
                        //当用户没有勾选不再提醒）
                    } else {
                        showPermissionDialog(2, i)
                        //当用户选择不再询问（或者禁止）了权限
                    }
                }
            }
    }

    /**
     * i selects the confirm behaviour (1 asks again, anything else opens settings) and type is
     * passed back to checkAndRequestPermission. The dialog is created once and reused.
     */
    private fun showPermissionDialog(i: Int, type: Int) {
        if (null == wmPermissionsDialog) {
            wmPermissionsDialog = QBPermissionsTipDialogD(requireContext())
        }
        // The listener is replaced on every call, so the reused dialog always acts on the latest
        // mode and type.
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            QBPermissionsTipDialogD.OnSelectQuitListener {
            override fun sure() {
                if (i == 1) {
                    checkAndRequestPermission(type)
                } else {
                    //权限被拒绝
                    PermissionUtil.GoToSetting(activity)
                }
            }
        })
        wmPermissionsDialog!!.show()

    }

    /**
     * Rebuilds dataList from the stored paths and keeps only those whose file still exists. For
     * example, if 3 paths are stored and one file was removed, 2 pictures are shown.
     */
    fun getData() {
        dataList.clear()
        val data = SharedPreUtils.getInstance().getDataList("templates")
        for (item in data) {
            val qbMinePicBean = QBMinePicBean()
            val file = File(item)
            if (file.exists()) {
                qbMinePicBean.picUrl = item
                dataList.add(qbMinePicBean)
            }
        }

        // When nothing is left, edit mode is forced off and the selection is cleared. This stops
        // the delete bar and stale selections from staying visible over the empty view.
        if (dataList.size == 0) {
            isEdit = false
            tv_edit.visibility = View.GONE
            tv_edit.text = "编辑"
            tv_edit.background =
                resources.getDrawable(R.drawable.sjspmy_shape_primary_r20)
            rl_delete.visibility = View.GONE
            tv_delete_number.text = "未选择照片"
            minePictureAdapter!!.isEdit(isEdit)
            minePictureAdapter!!.setAllPictureNoChoose()
            chooseDeletePicture.clear()
        } else {
            tv_edit.visibility = View.VISIBLE
        }
        // Reassigns the same dataList instance to the adapter and redraws the whole grid.
        minePictureAdapter!!.data = dataList
        minePictureAdapter!!.notifyDataSetChanged()
    }

    override fun initFData() {

        refresh.setOnRefreshListener {
            // The refresh only waits 2000 ms, then stops the spinner and reloads from storage.
            handler.postDelayed(
                {
                    refresh.isRefreshing = false
                    getData()
                }, 2000
            )
        }

        tv_edit.setOnClickListener {
            // Leaving edit mode drops every selection in both this fragment and the adapter, so a
            // later edit session starts empty.
            if (isEdit) {
                isEdit = false
                tv_edit.text = "编辑"
                tv_edit.background =
                    resources.getDrawable(R.drawable.sjspmy_shape_primary_r20)
                rl_delete.visibility = View.GONE
                tv_delete_number.text = "未选择照片"
                chooseDeletePicture.clear()
                minePictureAdapter!!.setAllPictureNoChoose()
                minePictureAdapter!!.isEdit(isEdit)
                minePictureAdapter!!.notifyDataSetChanged()
            } else {
                isEdit = true
                tv_edit.text = "取消"
                tv_edit.background =
                    resources.getDrawable(R.drawable.sjspmy_shape_c3c3c3_20)
                rl_delete.visibility = View.VISIBLE
                tv_delete_number.text = "未选择照片"
                minePictureAdapter!!.isEdit(isEdit)
                minePictureAdapter!!.notifyDataSetChanged()
            }
        }

        RxUtils.doubleClick(tv_delete, object : RxUtils.OnEvent {
            @SuppressLint("SetTextI18n")
            override fun onEventClick() {
                // The confirmation dialog opens only when at least one picture is selected;
                // otherwise a toast asks the user to choose first.
                if (chooseDeletePicture.size > 0) {
                    if (null == wmMineDeleteDialog) {
                        wmMineDeleteDialog = QBMineDeleteDialog(activity!!)
                    }
                    wmMineDeleteDialog!!.setOnSelectButtonListener(object :
                        QBMineDeleteDialog.OnSelectQuitListener {
                        override fun sure() {
                            // Re-reads the stored list and removes every entry equal to a selected
                            // path, including duplicates. It then writes the list back before
                            // reloading.
                            val data =
                                SharedPreUtils.getInstance()
                                    .getDataList("templates") as MutableList<String>
                            data.removeAll(chooseDeletePicture)
                            SharedPreUtils.getInstance().setDataList("templates", data)

                            tv_delete_number.text = "未选择照片"
                            chooseDeletePicture.clear()
                            // getData runs after the selection is cleared, so the rebuilt grid
                            // shows no picture as selected.
                            getData()
                            minePictureAdapter!!.setAllPictureNoChoose()
                            ToastUtils.showShort("删除成功")
                        }
                    })
                    wmMineDeleteDialog!!.show()
                } else {
                    ToastUtils.showShort("请先选择要删除的图片~")
                }
            }
        })
    }

    override fun initFView() {
        // activity!! throws if the fragment is not attached when the views are set up.
        StatusBarUtil.setPaddingSmart(activity!!, rl)
        StatusBarUtil.darkMode(activity!!)
        rv_mine_fragment.layoutManager = GridLayoutManager(activity!!, 3)
        minePictureAdapter = QBMinePictureAdapter(activity!!, dataList)
        rv_mine_fragment.adapter = minePictureAdapter

        val view =
            LayoutInflater.from(activity).inflate(R.layout.layout_list_tip_d, null)
        val textView: TextView = view.findViewById(R.id.tv_tip)
        textView.text = "暂无照片内容\n快去首页试用特色相机吧"

        // The adapter shows this tip view in place of the grid whenever its data is empty.
        minePictureAdapter!!.setEmptyView(view)

        minePictureAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            // In edit mode a tap flips the picture's selection in chooseDeletePicture and in the
            // adapter together, then redraws only that cell. Outside edit mode the tap opens the
            // full-size viewer with the picture's path.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val qbMinePicBean: QBMinePicBean =
                    adapter.data[position] as QBMinePicBean
                if (isEdit) {
                    if (chooseDeletePicture.contains(qbMinePicBean.picUrl)) {
                        chooseDeletePicture.remove(qbMinePicBean.picUrl)
                        minePictureAdapter!!.deleteChooseDeletePicture(position)
                    } else {
                        chooseDeletePicture.add(qbMinePicBean.picUrl!!)
                        minePictureAdapter!!.setChooseDeletePicture(position, true)
                    }
                    minePictureAdapter!!.notifyItemChanged(position)
                    // The counter follows the selection size. For example, 2 selected pictures
                    // show "选择2张照片", and 0 shows "未选择照片".
                    if (chooseDeletePicture.size == 0) {
                        tv_delete_number.text = "未选择照片"
                    } else {
                        tv_delete_number.text =
                            "选择" + chooseDeletePicture.size + "张照片"
                    }
                } else {
                    startActivity(
                        Intent(
                            context!!,
                            QBShowPicActivity::class.java
                        ).putExtra("url", qbMinePicBean.picUrl)
                    )
                }

            }
        })

        // Fills the grid once the adapter and its listeners are in place.
        getData()
    }

    override fun onDestroyView() {
        // Drops a pending refresh callback, which would otherwise call getData and touch views
        // after they are destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // getData uses the adapter with !!, so a reload on resume happens only after initFView has
        // created it. The reload picks up pictures that were saved or deleted elsewhere.
        if (minePictureAdapter != null) {
            getData()
        }
    }

}
