/*
 * Checks the social-security and provident-fund query forms and four plain info pages. It covers
 * the links to agreements, which fields enable next, and the failure toasts, which arrive only
 * after a delay.
 */
package com.draradex.xindaijingli

import android.widget.EditText
import android.widget.TextView
import com.draradex.xindaijingli.ui.AboutUsActivity
import com.draradex.xindaijingli.ui.CitySearchActivity
import com.draradex.xindaijingli.ui.SocialProtocolActivity
import com.draradex.xindaijingli.ui.UserAgreeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class QueryTest {
    @Test fun socialSecurity() {
        val a = toolFromGrid(3)
        a.click(R.id.social_pro)
        assertEquals(SocialProtocolActivity::class.java.name, nextStartedClass(a))
        a.click(R.id.code_tv)
        // Neither the code request nor the query toasts at once; both toasts appear within two
        // seconds of simulated main-looper time.
        assertNull(lastToast())
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals("服务器正在升级中，暂时无法发送短信", lastToast())
        val next = a.findViewById<TextView>(R.id.next)
        a.findViewById<EditText>(R.id.city_tv).setText("上海")
        a.type(R.id.userName, "310101")
        a.type(R.id.passWord, "123456")
        // City, account and password alone leave next disabled; filling the code field enables it.
        assertFalse(next.isEnabled)
        a.findViewById<EditText>(R.id.code_et).setText("123456")
        assertTrue(next.isEnabled)
        a.click(R.id.next)
        assertEquals("验证码错误", lastToast())
    }

    @Test fun providentFund() {
        val a = toolFromGrid(4)
        a.click(R.id.provident_pro)
        assertEquals(UserAgreeActivity::class.java.name, nextStartedClass(a))
        a.findViewById<EditText>(R.id.provident_number).setText("12345")
        a.findViewById<EditText>(R.id.provident_pw).setText("123456")
        // The provident form needs only an account number and a password to enable next.
        assertTrue(a.findViewById<TextView>(R.id.next).isEnabled)
        a.click(R.id.next)
        assertNull(lastToast())
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals("查询失败，请输入正确的账号密码", lastToast())
    }

    @Test fun infoPages() {
        // Each page is paired with the exact title text it must show in title_tv.
        for ((cls, title) in listOf(AboutUsActivity::class.java to "关于我们", CitySearchActivity::class.java to "请选择城市",
                SocialProtocolActivity::class.java to "解析社保数据协议", UserAgreeActivity::class.java to "个人授权与承诺书")) {
            val a = start(cls)
            assertEquals(title, a.findViewById<TextView>(R.id.title_tv).text.toString())
            a.click(R.id.back_img)
            assertTrue(a.isFinishing)
        }
    }
}
