/*
 * Area node that forms a tree through nullable children; pickers display it by its name.
 */
package com.draradex.xindaijingli.model

import com.contrarywind.interfaces.IPickerViewData

data class AreaData(
    val id: Int,
    val name: String,
    val pid: Int,
    var children: List<AreaData>? = null
): IPickerViewData {
    override fun getPickerViewText(): String {
        return name
    }
}
