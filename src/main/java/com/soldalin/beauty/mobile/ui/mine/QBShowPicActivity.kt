/*
 * Shows one picture. initV wires the back button, then initD, which runs after it, has Glide load
 * the "url" extra into iv_picture, with the load tied to this activity's lifecycle.
 */
package com.soldalin.beauty.mobile.ui.mine

import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.soldalin.beauty.mobile.R
import com.soldalin.beauty.mobile.ui.base.BaseActivity

/**
 * Shows one saved picture, given by its path in the extra "url".
 */
class QBShowPicActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.ac_show_pic_d

    override fun initV(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initD() {
        Glide.with(this).load(intent.getStringExtra("url")).into(findViewById(R.id.iv_picture))
    }
}
