/*
 * Grid adapter that loads each picture with Glide and marks it as chosen when its adapter position
 * is in the chosen set. The set changes only through the two methods, and neither redraws
 * anything. The caller must notify the adapter for the marks to update, and must clear the set
 * before choosing to keep a single pick.
 */
package com.soldalin.beauty.mobile.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soldalin.beauty.mobile.R
import com.soldalin.beauty.mobile.bean.QBChoosePicture

/**
 * Gallery grid with one selectable picture; iv_choose_pic reports child clicks.
 */
class QBChoosePictureAdapter(
    private val context: Context,
    list: ArrayList<QBChoosePicture>,
    intentType: Int
) : BaseQuickAdapter<QBChoosePicture, BaseViewHolder>(R.layout.item_choose_picture_d, list) {

    private val chosen = HashSet<Int>()

    init {
        // Registers the tick so its clicks reach the adapter's child-click listener rather than
        // the item click.
        addChildClickViewIds(R.id.iv_choose_pic)
    }

    fun deleteAllChoosePicture() {
        chosen.clear()
    }

    fun setChooseOnePicture(position: Int, choose: Boolean) {
        if (choose) chosen.add(position) else chosen.remove(position)
    }

    override fun getDefItemViewType(position: Int): Int = data[position].type

    override fun convert(holder: BaseViewHolder, item: QBChoosePicture) {
        Glide.with(context).load(item.url).into(holder.getView<ImageView>(R.id.iv_pic))
        holder.getView<ImageView>(R.id.iv_choose_pic).isSelected = chosen.contains(holder.bindingAdapterPosition)
    }
}
