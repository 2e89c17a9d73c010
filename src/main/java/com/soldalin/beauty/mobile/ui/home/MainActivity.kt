/*
 * Hosts two fragments in R.id.fl_content, tagged "home" and "mine", and switches between them with
 * show and hide, so neither is recreated. On first creation both are added with mine hidden. After
 * recreation the fragment manager has already restored them, so they are found by tag and not
 * added again. showTab shows one fragment, hides the other and colours the two tab labels to
 * match.
 */
package com.soldalin.beauty.mobile.ui.home

import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.soldalin.beauty.mobile.R
import com.soldalin.beauty.mobile.ui.base.BaseActivity
import com.soldalin.beauty.mobile.ui.mine.MeFragment

/**
 * The home screen and "my works", switched by the bottom tabs (show/hide, so each keeps its state).
 */
class MainActivity : BaseActivity() {

    private lateinit var home: Fragment
    private lateinit var mine: Fragment

    override fun setLayoutId(): Int = R.layout.ac_main_d

    override fun initV(savedInstanceState: Bundle?) {
        val fm = supportFragmentManager
        home = fm.findFragmentByTag("home") ?: HomeFragment()
        mine = fm.findFragmentByTag("mine") ?: MeFragment()
        if (savedInstanceState == null) {
            // commitNow adds both fragments at once, so the transaction in showTab finds them
            // already added.
            fm.beginTransaction()
                .add(R.id.fl_content, home, "home")
                .add(R.id.fl_content, mine, "mine")
                .hide(mine)
                .commitNow()
        }
        findViewById<TextView>(R.id.tv_tab_home).setOnClickListener { showTab(true) }
        findViewById<TextView>(R.id.tv_tab_mine).setOnClickListener { showTab(false) }
        // Picks the home tab unless mine reports itself visible at this point.
        showTab(!mine.isVisible)
    }

    override fun initD() {
    }

    private fun showTab(homeTab: Boolean) {
        supportFragmentManager.beginTransaction()
            .show(if (homeTab) home else mine)
            .hide(if (homeTab) mine else home)
            .commitNow()
        // The active tab label takes color_primary and the other takes color_989898.
        val on = ContextCompat.getColor(this, R.color.color_primary)
        val off = ContextCompat.getColor(this, R.color.color_989898)
        findViewById<TextView>(R.id.tv_tab_home).setTextColor(if (homeTab) on else off)
        findViewById<TextView>(R.id.tv_tab_mine).setTextColor(if (homeTab) off else on)
    }
}
