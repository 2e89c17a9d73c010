/*
 * Base for the app's view models; launch gives subclasses a coroutine tied to viewModelScope and
 * returns its Job for manual cancellation.
 */
package com.soldalin.beauty.mobile.model.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    /** Runs block on the main thread, cancelled with the view model. */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch { block() }
}
