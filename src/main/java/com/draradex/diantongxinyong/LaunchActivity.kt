package com.draradex.diantongxinyong

import android.os.Bundle
import com.draradex.apparms.Launcher
import com.draradex.network.HttpHelper
import com.draradex.whitecard.MainActivity
import com.draradex.whitecard.model.VestConfig
import com.draradex.whitecard.net.api.Vest
import com.draradex.whitecard.net.request
import com.draradex.xindaijingli.base.BaseActivity
import com.draradex.xindaijingli.ui.LoginActivity
import io.reactivex.observers.DisposableObserver

/**
 * The app's start: asks the config service (Vest) which front to open; the offline front when the
 * config turns it on, else the lending front.
 */
class LaunchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HttpHelper.getInstance().getApi(Vest::class.java)
            .xindaijingli(CONFIG_PATH)
            .request(object : DisposableObserver<VestConfig>() {
                override fun onNext(config: VestConfig) = open(config)
                override fun onError(e: Throwable) = open(null)
                override fun onComplete() {}
            })
    }

    private fun open(config: VestConfig?) {
        Launcher.with(this, if (config?.open == true) LoginActivity::class.java else MainActivity::class.java).execute()
        finish()
    }

    companion object {
        /** The config object on the host, LeanCloud style. */
        const val CONFIG_PATH = "/1.1/classes/Config/xindaijingli"
    }
}
