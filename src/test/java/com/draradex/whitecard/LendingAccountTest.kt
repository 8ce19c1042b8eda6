/*
 * Walks the lending login flow against a LendingServer. The phone entered on LoginActivity decides
 * whether the register screen or the password screen opens. Register, password login, code login
 * and password reset each end by handing a result back to the screen that started them. Screens
 * started for a result are built by hand with startForResult and answered with returnResult, so a
 * child must have finished before its result is passed back. The session is then read from
 * LocalUser.
 */
package com.draradex.whitecard

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.draradex.diantongxinyong.R
import com.draradex.whitecard.model.local.LocalUser
import com.draradex.whitecard.ui.LoginActivity
import com.draradex.whitecard.ui.WebActivity
import com.draradex.whitecard.wedgit.MulEditText
import com.draradex.xindaijingli.click
import com.draradex.xindaijingli.lastToast
import com.draradex.xindaijingli.nextStartedClass
import com.draradex.xindaijingli.start
import com.draradex.xindaijingli.startNext
import com.draradex.xindaijingli.type
import lendingserver.LendingServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LendingAccountTest {
    private lateinit var server: LendingServer

    @Before
    fun setUp() {
        server = startServer()
    }

    @After
    fun tearDown() = server.shutdown()

    /** Types a phone on the lending LoginActivity and taps next; returns the screen it opens and its request code. */
    private fun enterPhone(login: Activity, phone: String): Pair<Activity, Int> {
        login.type(R.id.account, phone)
        login.click(R.id.next)
        // The next screen starts only after the server says whether the phone is registered, so
        // the test waits until the start is recorded.
        waitFor { shadowOf(login).peekNextStartedActivityForResult() != null }
        return startForResult(login)
    }

    private fun fragmentName(screen: Activity) = screen.intent.getStringExtra("frag")

    private fun getCode(screen: Activity, id: Int, phone: String): String {
        // The code button makes the server record a code for the phone, and the code is read back
        // here as a user would read the SMS.
        screen.findViewById<MulEditText>(id).authCodeButton!!.performClick()
        waitFor { server.lastCode(phone) != null }
        return server.lastCode(phone)!!
    }

    @Test
    fun phoneDecidesRegisterOrPasswordLogin() {
        val login = start(LoginActivity::class.java)
        // A ten-digit phone leaves next disabled.
        login.type(R.id.account, "1380013800")
        assertFalse(login.findViewById<View>(R.id.next).isEnabled)
        assertTrue(fragmentName(enterPhone(login, "13800138000").first)!!.endsWith("RegisterFragment"))
        server.register("13800138001", "secret1")
        assertTrue(fragmentName(enterPhone(login, "13800138001").first)!!.endsWith("PasswordLoginFragment"))
    }

    @Test
    fun registerWithCodePasswordAndAgreement() {
        val login = start(LoginActivity::class.java)
        val (register, request) = enterPhone(login, "13800138000")
        val code = getCode(register, R.id.authCode, "13800138000")
        register.type(R.id.password, "secret1")
        // Picks a code that is sure to differ from the real one, so the first login fails on the
        // code check.
        register.type(R.id.authCode, if (code == "000000") "111111" else "000000")
        // Unticking the agreement disables login, and the second click ticks it again.
        register.click(R.id.userAgreementGroup)
        assertFalse(register.findViewById<View>(R.id.login).isEnabled)
        register.click(R.id.userAgreementGroup)
        register.click(R.id.login)
        waitFor { lastToast() == "验证码错误" }
        register.type(R.id.authCode, code)
        register.click(R.id.login)
        waitFor { register.isFinishing }
        // The register screen's OK result makes the login screen finish with RESULT_OK too, and
        // the session is now stored.
        returnResult(register, login, request)
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(LocalUser.getUser().isLogin)
        register.click(R.id.userAgreement)
        assertEquals(WebActivity::class.java.name, nextStartedClass(register))
    }

    @Test
    fun passwordLogin() {
        server.register("13800138001", "secret1")
        val login = start(LoginActivity::class.java)
        val (screen, request) = enterPhone(login, "13800138001")
        // The password screen shows the phone typed on the first screen.
        assertEquals("13800138001", screen.findViewById<TextView>(R.id.account).text.toString())
        screen.type(R.id.password, "wrong12")
        screen.click(R.id.login)
        waitFor { lastToast() == "密码错误" }
        // A wrong password leaves no session.
        assertFalse(LocalUser.getUser().isLogin)
        screen.type(R.id.password, "secret1")
        screen.click(R.id.login)
        waitFor { screen.isFinishing }
        returnResult(screen, login, request)
        assertTrue(login.isFinishing)
        assertEquals("13800138001", LocalUser.getUser().phone)
    }

    @Test
    fun codeLoginFromPasswordLogin() {
        server.register("13800138001", "secret1")
        val login = start(LoginActivity::class.java)
        val (passwordScreen, request) = enterPhone(login, "13800138001")
        // Code login is started for a result from the password screen, so its result is passed
        // back twice: first to the password screen, which then finishes, and from there to login.
        passwordScreen.click(R.id.codeLogin)
        val (codeScreen, codeRequest) = startForResult(passwordScreen)
        assertTrue(fragmentName(codeScreen)!!.endsWith("AuthCodeLoginFragment"))
        codeScreen.type(R.id.authCode, getCode(codeScreen, R.id.authCode, "13800138001"))
        codeScreen.click(R.id.login)
        waitFor { codeScreen.isFinishing }
        returnResult(codeScreen, passwordScreen, codeRequest)
        assertTrue(passwordScreen.isFinishing)
        returnResult(passwordScreen, login, request)
        assertTrue(login.isFinishing)
        assertTrue(LocalUser.getUser().isLogin)
    }

    @Test
    fun resetPasswordOpensMain() {
        server.register("13800138001", "secret1")
        val passwordScreen = enterPhone(start(LoginActivity::class.java), "13800138001").first
        passwordScreen.click(R.id.resetPassword)
        // Reset is started plainly, not for a result.
        val reset = startNext(passwordScreen)
        reset.type(R.id.authCode, getCode(reset, R.id.authCode, "13800138001"))
        reset.type(R.id.newPassword, "secret2")
        reset.click(R.id.next)
        waitFor { shadowOf(reset).peekNextStartedActivity() != null }
        val main = shadowOf(reset).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // After a reset the app opens MainActivity with main_index 1 rather than going back to
        // login, and the new password works at the next login.
        assertEquals(1, main.getIntExtra("main_index", 0))
        logIn("13800138001", "secret2")
        assertTrue(LocalUser.getUser().isLogin)
    }
}
