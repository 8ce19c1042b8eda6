package com.draradex.whitecard

import android.app.Activity
import com.draradex.diantongxinyong.R
import com.draradex.xindaijingli.click
import com.draradex.xindaijingli.nextStartedClass
import com.draradex.xindaijingli.start
import com.draradex.xindaijingli.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    @Test
    fun configChoosesTheFront() {
        val server = startServer()
        for ((open, front) in listOf(false to MainActivity::class.java, true to com.draradex.xindaijingli.ui.LoginActivity::class.java)) {
            server.configOpen = open
            val launcher = launch()
            waitFor { launcher.isFinishing }
            assertEquals(front.name, nextStartedClass(launcher))
        }
        server.shutdown()
    }

    @Test
    fun resetPasswordOpensMain() {
        val server = startServer()
        server.register("13800138001", "secret1")
        val login = start(com.draradex.whitecard.ui.LoginActivity::class.java)
        login.type(R.id.account, "13800138001")
        login.click(R.id.next)
        waitFor { shadowOf(login).peekNextStartedActivityForResult() != null }
        val passwordScreen = startForResult(login).first
        passwordScreen.click(R.id.resetPassword)
        val reset = com.draradex.xindaijingli.startNext(passwordScreen)
        reset.findViewById<com.draradex.whitecard.wedgit.MulEditText>(R.id.authCode).authCodeButton!!.performClick()
        waitFor { server.lastCode("13800138001") != null }
        reset.type(R.id.authCode, server.lastCode("13800138001")!!)
        reset.type(R.id.newPassword, "secret2")
        reset.click(R.id.next)
        waitFor { shadowOf(reset).peekNextStartedActivity() != null }
        val main = shadowOf(reset).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(1, main.getIntExtra("main_index", 0))
        logIn("13800138001", "secret2")
        assertTrue(com.draradex.whitecard.model.local.LocalUser.getUser().isLogin)
        server.shutdown()
    }
}
