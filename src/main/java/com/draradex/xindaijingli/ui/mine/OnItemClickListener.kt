/*
 * Callback that receives the position of a clicked item.
 */
package com.draradex.xindaijingli.ui.mine

interface OnItemClickListener {
    fun onItemClick(position: Int)
}
