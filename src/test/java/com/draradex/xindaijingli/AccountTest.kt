/*
 * Covers the account screens of the manager app: login with the account present on first run,
 * manager and ordinary registration, forgotten password and password change. Each attempt is
 * checked by its toast or by the screen it starts. After a change or a login, the next screen
 * depends on the stored role: a manager lands on DrawerActivity or MainActivity, and an ordinary
 * user lands on UniqueActivity with MyCustomFragment. The helpers start a new activity for each
 * attempt and check the result right away, without waitFor, since these screens answer without
 * waiting on the network.
 */
package com.draradex.xindaijingli

import android.view.KeyEvent
import android.widget.TextView
import com.draradex.xindaijingli.base.UniqueActivity
import com.draradex.xindaijingli.ui.ChangePwActivity
import com.draradex.xindaijingli.ui.ForgetPwActivity
import com.draradex.xindaijingli.ui.LoginActivity
import com.draradex.xindaijingli.ui.RegisterActivity
import com.draradex.xindaijingli.ui.fragment.MyCustomFragment
import com.draradex.xindaijingli.utils.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * Fills both fields and taps next; the outcome is read from the last toast or from the next
     * started activity.
     */
    private fun login(phone: String, pw: String): LoginActivity = start(LoginActivity::class.java).apply {
        type(R.id.userName, phone); type(R.id.passWord, pw); click(R.id.next)
    }

    private fun nick(a: android.app.Activity) = a.findViewById<TextView>(R.id.nickName).text.toString()

    private fun register(phone: String, pw: String, role: Int): RegisterActivity {
        // role is the view id of the role to tap, either custom_tv or manager_tv.
        val reg = startNext(start(LoginActivity::class.java).apply { click(R.id.register) }) as RegisterActivity
        reg.click(role); reg.type(R.id.userName_et, phone); reg.type(R.id.passWord_et, pw); reg.click(R.id.submit_tv)
        return reg
    }

    @Test
    fun loginWithFirstRunAccount() {
        login("13123456788", "123456")
        // A wrong password and a ten-digit phone fail with different toasts before the first-run
        // account succeeds.
        assertEquals("账号密码错误，请重新输入", lastToast())
        login("1312345678", "123456")
        assertEquals("手机号码不正确", lastToast())
        val ok = login("13123456789", "123456")
        val drawer = startNext(ok)
        assertTrue(drawer is DrawerActivity)
        // The nickname is built from the last four digits of the phone.
        assertEquals("用户6789", nick(drawer))
        // Back on the login screen moves the task to the back instead of finishing the activity.
        ok.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        ok.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(shadowOf(ok).isTaskMovedToBack)
        assertFalse(ok.isFinishing)
    }

    @Test
    fun registerManagerOrOrdinary() {
        val ordinary = register("13800001111", "abcdef", R.id.custom_tv)
        assertEquals("暂不开放用户注册", lastToast())
        // Ordinary registration is refused with a toast and starts nothing.
        assertNull(nextStartedClass(ordinary))
        assertTrue(startNext(login("13123456789", "123456")) is DrawerActivity)
        val drawer = startNext(register("13900002222", "abcdef", R.id.manager_tv))
        assertTrue(drawer is DrawerActivity)
        assertEquals("用户2222", nick(drawer))
        // A newly registered manager can log in with the same credentials.
        assertTrue(startNext(login("13900002222", "abcdef")) is DrawerActivity)
    }

    @Test
    fun forgotPasswordOpensChangePassword() {
        val forget = startNext(start(LoginActivity::class.java).apply { click(R.id.forgetpw) })
        assertTrue(forget is ForgetPwActivity)
        forget.type(R.id.userName, "123"); forget.click(R.id.submit_tv)
        assertEquals("手机号码不正确", lastToast())
        forget.type(R.id.userName, "13123456789"); forget.click(R.id.submit_tv)
        assertEquals(ChangePwActivity::class.java.name, nextStartedClass(forget))
    }

    private fun change(old: String, new: String, again: String) = start(ChangePwActivity::class.java).apply {
        type(R.id.old_pw, old); type(R.id.new_pw, new); type(R.id.new_pw_again, again); click(R.id.submit_tv)
    }

    @Test
    fun changePasswordThenHomeByRole() {
        start(LoginActivity::class.java)
        change("1234567", "654321", "654321")
        assertEquals("旧密码输入有误", lastToast())
        change("123456", "654321", "654320")
        assertEquals("两次密码输入有误", lastToast())
        // A matching change opens MainActivity for the manager account, and the new password then
        // logs in.
        val main = startNext(change("123456", "654321", "654321"))
        assertTrue(main is MainActivity)
        assertEquals("用户6789", nick(main))
        assertTrue(startNext(login("13123456789", "654321")) is DrawerActivity)

        // Registration stores no ordinary user, so one is put where it would be kept.
        val app = RuntimeEnvironment.getApplication()
        PreferencesUtils.putString(app, PreferencesUtils.USERNAME, "13800001111")
        PreferencesUtils.putString(app, PreferencesUtils.PASSWORD, "abcdef")
        PreferencesUtils.putString(app, PreferencesUtils.USERKEY, "0")
        // With role 0 stored, the change opens UniqueActivity holding MyCustomFragment and passes
        // the user's phone in the user extra.
        val unique = startNext(change("abcdef", "fedcba", "fedcba")) as UniqueActivity
        assertEquals(MyCustomFragment::class.java.canonicalName, unique.fragmentName)
        assertEquals("13800001111", unique.intent.getStringExtra("user"))
        assertEquals("我的客户", unique.findViewById<TextView>(R.id.title_tv).text.toString())
    }
}
