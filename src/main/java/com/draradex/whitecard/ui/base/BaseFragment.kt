package com.draradex.whitecard.ui.base

import com.draradex.whitecard.ui.LoginActivity

/** The offline front's BaseFragment, with requestLogin opening the lending LoginActivity. */
open class BaseFragment : com.draradex.xindaijingli.base.BaseFragment() {
    override val loginActivity: Class<*> get() = LoginActivity::class.java
}
