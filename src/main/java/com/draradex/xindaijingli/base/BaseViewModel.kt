/*
 * Lets a view model report integer load states to one registered callback. Reports are dropped
 * when no callback is set or after onCleared clears it.
 */
package com.draradex.xindaijingli.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {
    private var loadCallback: LoadCallback? = null

    fun setLoadCallback(loadCallback: LoadCallback) {
        this.loadCallback = loadCallback
    }

    interface LoadCallback {
        fun loadState(loadState: Int)
    }


    fun processLoadStatus(loadState: Int) {
        loadCallback?.loadState(loadState)
    }

    override fun onCleared() {
        loadCallback = null
    }

}
