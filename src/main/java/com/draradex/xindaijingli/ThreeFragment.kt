/*
 * Gives the navigation screen a fragment with the fragment_three layout and no view setup or data
 * loading.
 */
package com.draradex.xindaijingli

import com.draradex.xindaijingli.base.NaviFragment

class ThreeFragment : NaviFragment() {

  override fun getLayoutResources(): Int {
    return R.layout.fragment_three
  }

  override fun initView() {

  }

  override fun loadData() {

  }
}
