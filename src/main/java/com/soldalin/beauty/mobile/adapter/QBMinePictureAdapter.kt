/*
 * Grid of saved pictures loaded with Glide. In edit mode each picture shows a tick, which is
 * selected when its position is in the chosen set. isEdit and the selection methods only change
 * state, so the caller must notify the adapter to redraw.
 */
package com.soldalin.beauty.mobile.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soldalin.beauty.mobile.R
import com.soldalin.beauty.mobile.bean.QBMinePicBean

/**
 * "My works" grid; in edit mode each picture shows whether it is selected for deletion.
 */
class QBMinePictureAdapter(private val context: Context, list: MutableList<QBMinePicBean>) :
    BaseQuickAdapter<QBMinePicBean, BaseViewHolder>(R.layout.item_mine_picture_d, list) {

    private var edit = false
    private val chosen = HashSet<Int>()

    fun isEdit(edit: Boolean) {
        this.edit = edit
    }

    fun setAllPictureNoChoose() {
        chosen.clear()
    }

    fun setChooseDeletePicture(position: Int, choose: Boolean) {
        if (choose) chosen.add(position) else chosen.remove(position)
    }

    fun deleteChooseDeletePicture(position: Int) {
        // Same effect as setChooseDeletePicture with false.
        chosen.remove(position)
    }

    override fun convert(holder: BaseViewHolder, item: QBMinePicBean) {
        Glide.with(context).load(item.picUrl).into(holder.getView<ImageView>(R.id.iv_pic))
        holder.getView<ImageView>(R.id.iv_choose).apply {
            // Outside edit mode the tick is GONE, but its selected state is still set from the
            // chosen set.
            visibility = if (edit) View.VISIBLE else View.GONE
            isSelected = chosen.contains(holder.bindingAdapterPosition)
        }
    }
}
