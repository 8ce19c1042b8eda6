/*
 * Runs the bank-card screens under Robolectric against a LendingServer started for each test, with
 * one account registered and logged in before every test. The first test fills the card form by
 * typing, through the bank picker and from a rendered card photo, then binds by SMS with a wrong
 * code and then the right one. The second binds two cards through the API, then sets the default
 * and unbinds from the list. The third leaves the picker and SMS screens before their requests run
 * and expects RxJava's error handler to receive nothing.
 */
package com.draradex.whitecard

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draradex.diantongxinyong.R
import com.draradex.whitecard.model.local.BankInfoAuth
import com.draradex.whitecard.net.lendingApi
import com.draradex.whitecard.ui.BankcardFragment
import com.draradex.whitecard.ui.SelectBankFragment
import com.draradex.whitecard.ui.auth.BankCardAuthFragment
import com.draradex.whitecard.ui.auth.BankPhoneAuthFragment
import com.draradex.whitecard.wedgit.MulEditText
import com.draradex.xindaijingli.base.UniqueActivity
import com.draradex.xindaijingli.click
import com.draradex.xindaijingli.lastToast
import com.draradex.xindaijingli.startNext
import com.draradex.xindaijingli.type
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import lendingserver.LendingServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class BankCardTest {
    private val phone = "13800138000"
    private lateinit var server: LendingServer

    @Before
    fun setUp() {
        server = startServer()
        server.register(phone, "secret1")
        logIn(phone, "secret1")
    }

    @After
    fun tearDown() = server.shutdown()

    /** Opens the fragment in UniqueActivity as HomeFragment does. */
    private fun open(fragment: Class<out UniqueActivity.UniFragment>, card: BankInfoAuth? = null): ActivityController<UniqueActivity> {
        val app = RuntimeEnvironment.getApplication()
        // The fragment class and the optional card travel as intent extras. The intent the
        // launcher started is taken from the shadow application and used to build the activity,
        // because Robolectric records started activities rather than launching them.
        UniqueActivity.launcher(app, fragment).putExtra("bank_info", card).execute()
        return Robolectric.buildActivity(UniqueActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Each row's text is the bank name and the card number joined with no separator, which is how
     * the expected strings below are written.
     */
    private fun rows(a: Activity): List<String> = a.findViewById<RecyclerView>(R.id.list).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).let { row -> text(row, R.id.bankName) + text(row, R.id.cardNo) } }
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** A photo of a card number: large black digits on white. */
    private fun cardPhoto(number: String): File {
        System.setProperty("java.awt.headless", "true")
        val image = BufferedImage(900, 120, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = java.awt.Color.WHITE
            fillRect(0, 0, 900, 120)
            color = java.awt.Color.BLACK
            font = Font(Font.MONOSPACED, Font.BOLD, 56)
            drawString(number, 20, 80)
            dispose()
        }
        // The PNG is written to a temp file because the picker result refers to its path.
        return File.createTempFile("card", ".png").also { ImageIO.write(image, "png", it) }
    }

    @Test
    fun cardFormFillsFromNumberPickerAndPhotoThenBindsBySms() {
        val auth = open(BankCardAuthFragment::class.java).get()
        // Waiting for the phone field to show the account's phone makes sure the form has loaded
        // the user before the test types.
        waitFor { text(auth, R.id.phone) == phone }
        val cardNo = auth.findViewById<EditText>(R.id.cardNo)
        cardNo.setText("6222021234567890")
        // The test expects the first number to fill the bank name and the unrecognised one to
        // clear it again.
        waitFor { text(auth, R.id.bankName) == "中国工商银行" }
        cardNo.setText("9999 9999 9999 9999")
        waitFor { text(auth, R.id.bankName) == "" }

        auth.click(R.id.bank)
        val (select, selectRequest) = startForResult(auth)
        waitFor { rows(select).size == 4 }
        // Child 1 is the second of the four rows, which the test expects to be 中国建设银行.
        select.findViewById<RecyclerView>(R.id.list).getChildAt(1).performClick()
        assertTrue(select.isFinishing)
        returnResult(select, auth, selectRequest)
        assertEquals("中国建设银行", text(auth, R.id.bankName))

        Thread.sleep(900) // PictureSelector ignores taps within 800 ms of wall-clock time
        auth.click(R.id.takePhoto)
        val media = LocalMedia().apply { path = cardPhoto("6228 4800 1234 5678").path; mimeType = "image/png" }
        // The photo is delivered as if the picker activity had returned a PictureSelector result
        // intent to the form.
        shadowOf(auth).receiveResult(shadowOf(auth).nextStartedActivityForResult.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        waitFor { text(auth, R.id.bankName) == "中国农业银行" }
        assertEquals("6228480012345678", text(auth, R.id.cardNo))

        auth.findViewById<EditText>(R.id.name).setText("张三")
        auth.click(R.id.next)
        // The next screen opens only after the card checks finish, so the test polls the pending
        // intent's frag extra instead of assuming it is immediate.
        waitFor { shadowOf(auth).peekNextStartedActivityForResult().intent.getStringExtra("frag")!!.endsWith("BankPhoneAuthFragment") }
        val (bind, bindRequest) = startForResult(auth)
        assertEquals("中国农业银行 尾号5678\n$phone", text(bind, R.id.cardInfo))
        bind.findViewById<MulEditText>(R.id.authCode).authCodeButton!!.performClick()
        waitFor { server.lastCode(phone) != null }
        val code = server.lastCode(phone)!!
        // Whatever code the server sent, a different six-digit code is typed first so the
        // wrong-code path runs.
        bind.type(R.id.authCode, if (code == "000000") "111111" else "000000")
        bind.click(R.id.confirm)
        waitFor { lastToast() == "验证码错误" }
        bind.type(R.id.authCode, code)
        bind.click(R.id.confirm)
        waitFor { bind.isFinishing }
        returnResult(bind, auth, bindRequest)
        assertTrue(auth.isFinishing)
    }

    /**
     * Saves, binds and confirms with the code the server last sent, so the card is bound without
     * any screen.
     */
    private fun bindCard(number: String, bankCode: String) {
        lendingApi.saveUserBankCard("张三", bankCode, number, phone, "").blockingFirst()
        lendingApi.userBankCardBind(number, phone).blockingFirst()
        lendingApi.bindConfirm(server.lastCode(phone)!!).blockingFirst()
    }

    /** Opens the card in row [index] of the list and confirms the detail action [action] in its dialog. */
    private fun actOnCard(list: Activity, index: Int, action: Int, visibleBefore: Int) {
        list.findViewById<RecyclerView>(R.id.list).getChildAt(index).performClick()
        val detail = startNext(list)
        assertEquals(listOf("尾号1234", "张三", phone), listOf(R.id.cardNo, R.id.name, R.id.phone).map { text(detail, it) })
        // visibleBefore checks whether set-default is offered: visible for a non-default card,
        // invisible for the default one.
        assertEquals(visibleBefore, detail.findViewById<View>(R.id.setDefault).visibility)
        detail.click(action)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogConfirm).performClick()
        waitFor { detail.isFinishing }
    }

    @Test
    fun cardListSetsDefaultAndUnbinds() {
        bindCard("6222021234561234", "ICBC")
        bindCard("6217001234561234", "CCB")
        val list = open(BankcardFragment::class.java)
        // The first card bound is expected to be the default, marked in its row text.
        waitFor { rows(list.get()) == listOf("中国工商银行尾号1234（默认卡）", "中国建设银行尾号1234") }
        actOnCard(list.get(), 1, R.id.setDefault, View.VISIBLE)
        assertEquals("设置成功", lastToast())
        // The list is expected to reload on resume, and the next wait depends on that.
        list.pause().resume()
        waitFor { rows(list.get()) == listOf("中国工商银行尾号1234", "中国建设银行尾号1234（默认卡）") }
        // After the switch, row 1 is the default, so set-default is hidden for it. Unbinding it
        // leaves the first card as the only card and the default again.
        actOnCard(list.get(), 1, R.id.unbind, View.INVISIBLE)
        assertEquals("解绑成功", lastToast())
        list.pause().resume()
        waitFor { rows(list.get()) == listOf("中国工商银行尾号1234（默认卡）") }
    }

    @Test
    fun leavingPickerOrSmsConfirmBeforeTheAnswerThrowsNothing() {
        // Only save and bind run, not confirm, so an SMS code is waiting for the bind screen.
        lendingApi.saveUserBankCard("张三", "ICBC", "6222021234561234", phone, "").blockingFirst()
        lendingApi.userBankCardBind("6222021234561234", phone).blockingFirst()
        val io = TestScheduler() // requests wait here until the screen is gone
        RxJavaPlugins.setIoSchedulerHandler { io }
        val crashes = mutableListOf<Throwable>() // what would kill the app on a device
        // Errors that RxJava would otherwise rethrow as undeliverable are collected here instead.
        RxJavaPlugins.setErrorHandler { crashes += it }
        try {
            val picker = open(SelectBankFragment::class.java)
            val bind = open(BankPhoneAuthFragment::class.java, BankInfoAuth(bankCardNum = "6222021234561234", bankPhone = phone))
            bind.get().type(R.id.authCode, server.lastCode(phone)!!)
            bind.get().click(R.id.confirm)
            for (screen in listOf(picker, bind)) {
                screen.get().onBackPressed()
                screen.pause().stop().destroy()
            }
            // The queued io actions run only now, and their results posted to the main looper are
            // drained next.
            io.triggerActions()
            ShadowLooper.idleMainLooper()
        } finally {
            // Reset in finally so the replaced scheduler and error handler never leak into other
            // tests.
            RxJavaPlugins.reset()
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
