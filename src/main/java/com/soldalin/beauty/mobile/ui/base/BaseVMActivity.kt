/*
 * Creates the view model in beforeInit, so mViewModel and its observers exist before
 * setContentView, initV and initD run; startObserve therefore must not touch views.
 */
package com.soldalin.beauty.mobile.ui.base

import com.soldalin.beauty.mobile.model.base.BaseViewModel

/**
 * A BaseActivity with a view model, created and observed before the views are set up.
 */
abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun beforeInit() {
        mViewModel = initVM()
        startObserve()
    }
}
