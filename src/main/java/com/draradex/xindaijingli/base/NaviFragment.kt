/*
 * Fixes the setup order for fragments: onCreateView inflates the subclass's layout without
 * attaching it. Once the view exists, onViewCreated calls initView and then loadData, so loadData
 * can rely on views that initView prepared.
 */
package com.draradex.xindaijingli.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

abstract class NaviFragment : Fragment() {

    abstract fun getLayoutResources(): Int

    abstract fun initView()

    abstract fun loadData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResources(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }
}
