/*
 * Gives the navigation screen a fragment with the fragment_second layout and no view setup or data
 * loading.
 */
package com.draradex.xindaijingli

import com.draradex.xindaijingli.base.NaviFragment

class SecondFragment : NaviFragment() {

  override fun getLayoutResources(): Int {
    return R.layout.fragment_second
  }

  override fun initView() {

  }

  override fun loadData() {

  }
}
