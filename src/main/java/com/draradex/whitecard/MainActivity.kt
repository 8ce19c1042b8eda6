package com.draradex.whitecard

import android.os.Bundle
import com.draradex.apparms.R
import com.draradex.whitecard.ui.HomeFragment
import com.draradex.whitecard.ui.base.BaseActivity

/** The lending front's main screen; "main_index" names a tab, and home is the only one, so every index shows it. */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unique)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, HomeFragment()).commitNow()
        }
    }
}
