/*
 * setData installs a new PagerAdapter over the given list of drawable ids, with one centre-cropped
 * ImageView per page.
 */
package com.soldalin.beauty.mobile.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Pages through pictures given as drawable ids.
 */
class BannerViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    fun setData(images: ArrayList<Int>) {
        adapter = object : PagerAdapter() {
            override fun getCount(): Int = images.size

            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                ImageView(container.context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setImageResource(images[position])
                    container.addView(this)
                }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
    }
}
