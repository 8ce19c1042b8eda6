/*
 * Checks the profile screens reached from the drawer after a password login: editing name, sex and
 * age, the links to the password-change and real-name pages, the pending real-name state, leaving
 * for login, and reaching the drawer from MyCustomFragment. Rows are edited through Robolectric's
 * latest AlertDialog. Values are read back from a freshly started UserInfoActivity, which shows
 * they outlive the screen that set them.
 */
package com.draradex.xindaijingli

import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import com.draradex.apparms.widget.IconTextRow
import com.draradex.xindaijingli.base.UniqueActivity
import com.draradex.xindaijingli.ui.ChangePwActivity
import com.draradex.xindaijingli.ui.LoginActivity
import com.draradex.xindaijingli.ui.UserInfoActivity
import com.draradex.xindaijingli.ui.fragment.MyCustomFragment
import com.draradex.xindaijingli.ui.fragment.RealInfoFragment
import com.draradex.xindaijingli.utils.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * Logs in with a phone and password typed into the MulEditText fields, then starts whatever
     * the login screen launched, which must be the drawer.
     */
    private fun drawer(): DrawerActivity = start(LoginActivity::class.java).let {
        it.type(R.id.userName, "13123456789"); it.type(R.id.passWord, "123456"); it.click(R.id.next)
        startNext(it) as DrawerActivity
    }

    /**
     * apply hands back the drawer itself, so startNext reads the activity that the nickname tap
     * launched.
     */
    private fun userInfo(d: DrawerActivity) = startNext(d.apply { click(R.id.nickName) }) as UserInfoActivity

    private fun UserInfoActivity.sub(id: Int) = findViewById<IconTextRow>(id).subText.toString()

    private fun pick(a: UserInfoActivity, row: Int, item: Int) {
        a.click(row)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun userInfoSavedAndRows() {
        val d = drawer()
        val info = userInfo(d)
        info.click(R.id.name_info)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText("小王")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        pick(info, R.id.sex_info, 1)
        // Age item 42 reads back below as 60及以上, and sex item 1 reads back as 女.
        pick(info, R.id.age_info, 42)
        assertEquals("小王", info.sub(R.id.name_info))

        val again = userInfo(d)
        assertEquals(listOf("小王", "女", "60及以上"), listOf(again.sub(R.id.name_info), again.sub(R.id.sex_info), again.sub(R.id.age_info)))

        again.click(R.id.change_pw)
        // nextStartedClass pops the intent it reads, so the startNext after the next click gets
        // the real-info launch and not this one.
        assertEquals(ChangePwActivity::class.java.name, nextStartedClass(again))
        again.click(R.id.real_info)
        val real = startNext(again) as UniqueActivity
        assertEquals(RealInfoFragment::class.java.canonicalName, real.fragmentName)
        assertEquals("实名认证", real.findViewById<TextView>(R.id.title_tv).text.toString())

        // Writing REALNAME as 1 straight into preferences is enough for a new UserInfoActivity to
        // show the row as 待审核 and to refuse to reopen the form.
        PreferencesUtils.putString(again, PreferencesUtils.REALNAME, "1")
        val done = userInfo(d)
        assertEquals("待审核", done.sub(R.id.real_info))
        done.click(R.id.real_info)
        assertEquals("已实名认证，贷审核……", lastToast())
        assertNull(nextStartedClass(done))

        done.click(R.id.back_tv)
        assertEquals(LoginActivity::class.java.name, nextStartedClass(done))
        assertTrue(done.isFinishing)
    }

    @Test
    fun myCustomOpensDrawerWithStoredUser() {
        start(LoginActivity::class.java)
        val unique = start(UniqueActivity::class.java, "frag" to MyCustomFragment::class.java.canonicalName!!, "user" to "13123456789")
        unique.click(R.id.get_custom)
        val d = startNext(unique)
        assertTrue(d is DrawerActivity)
        // The nickname is 用户 plus the last four digits of 13123456789, the phone passed as the
        // user extra.
        assertEquals("用户6789", d.findViewById<TextView>(R.id.nickName).text.toString())
    }
}
