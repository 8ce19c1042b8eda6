package com.draradex.whitecard.ui.base

/** The lending front's screens share the offline front's BaseActivity. */
typealias BaseActivity = com.draradex.xindaijingli.base.BaseActivity
