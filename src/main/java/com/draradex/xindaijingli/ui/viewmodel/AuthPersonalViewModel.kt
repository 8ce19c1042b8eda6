/*
 * Provides area data as LiveData. getAreaData only requests a load while no LocalUtil value is
 * set, so later calls return the same holder.
 */
package com.draradex.xindaijingli.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.draradex.xindaijingli.base.BaseViewModel
import com.draradex.xindaijingli.utils.LocalUtil

class AuthPersonalViewModel : BaseViewModel() {

    val localUtil = MutableLiveData<LocalUtil>()

    val saveSuccess = MutableLiveData<Boolean>()

    fun getAreaData(): MutableLiveData<LocalUtil> {
        if (localUtil.value == null) {
            getAddressList()
        }
        return localUtil
    }


    private fun getAddressList() {

    }
}
