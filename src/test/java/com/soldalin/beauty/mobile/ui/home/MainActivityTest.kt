/*
 * Checks that MainActivity starts on the home fragment, with five banner pages and the home tiles
 * showing. Tapping the mine tab swaps in MeFragment, whose empty works list shows a tip item and
 * hides the edit button. Both fragments are found by the tags "home" and "mine".
 */
package com.soldalin.beauty.mobile.ui.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldalin.beauty.mobile.R
import com.soldalin.beauty.mobile.ui.mine.MeFragment
import com.soldalin.beauty.mobile.view.BannerViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun showsHomeAndSwitchesToMyWorksWithItsEmptyTip() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.findFragmentByTag("home") as HomeFragment
        val mine = main.supportFragmentManager.findFragmentByTag("mine") as MeFragment
        assertTrue(home.isVisible)
        assertFalse(mine.isVisible)
        assertEquals(5, main.findViewById<BannerViewPager>(R.id.banner).adapter!!.count)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_home_more).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.rl_fgzh).visibility)

        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        assertTrue(mine.isVisible)
        assertTrue(home.isHidden)
        val list = mine.requireView().findViewById<RecyclerView>(R.id.rv_mine_fragment)
        // The RecyclerView is measured and laid out by hand at 720 × 1000 so that it binds its
        // first child. Without the layout, getChildAt(0) would be null.
        list.measure(0, 0)
        list.layout(0, 0, 720, 1000)
        val tip = list.getChildAt(0).findViewById<TextView>(R.id.tv_tip)
        assertEquals("暂无照片内容\n快去首页试用特色相机吧", tip.text.toString())
        // With no works listed there is nothing to edit, so the edit button stays hidden.
        assertEquals(View.GONE, mine.requireView().findViewById<View>(R.id.tv_edit).visibility)
    }
}
