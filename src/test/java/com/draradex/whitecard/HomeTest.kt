/*
 * Drives the lending home screen, MainActivity, against a LendingServer. It covers loading states,
 * banners and notices, the daily event popup, borrowing through the seek bar and confirm dialog,
 * and repaying an order by web page or by card with an SMS code. Each test gets a new server in
 * setUp. Where the borrow or loan views are wanted, logIn and passChecks must run before home(),
 * because each home() starts a new MainActivity that reads the account state at that moment.
 * Dialogs are found through ShadowDialog, whose shown list keeps growing across every screen a
 * test opens.
 */
package com.draradex.whitecard

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draradex.apparms.widget.IconTextRow
import com.draradex.diantongxinyong.R
import com.draradex.whitecard.net.lendingApi
import com.draradex.whitecard.ui.LoginActivity
import com.draradex.whitecard.ui.WebActivity
import com.draradex.whitecard.wedgit.LoanSeekBar
import com.draradex.whitecard.wedgit.MulEditText
import com.draradex.xindaijingli.Preference
import okhttp3.MediaType
import okhttp3.RequestBody
import com.draradex.xindaijingli.lastToast
import com.draradex.xindaijingli.nextStartedClass
import com.draradex.xindaijingli.start
import com.draradex.xindaijingli.startNext
import lendingserver.LendingServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var server: LendingServer
    private val phone = "13800138000"

    @Before
    fun setUp() {
        server = startServer()
        // Clearing the stored popup record lets the first home() of each test show the event popup
        // again.
        Preference.get().eventPopInfo = ""
    }

    @After
    fun tearDown() = server.shutdown()

    /** Logs in with popups off, so the dialogs seen are the flow's own. */
    private fun logIn() {
        // With popupCode null the server sends no event popup, so the later waitDialog calls find
        // only the loan or repay dialogs.
        server.popupCode = null
        server.register(phone, "secret1")
        logIn(phone, "secret1")
    }

    /** Binds a card and passes the face check through the Api, as those screens do. */
    private fun passChecks() {
        lendingApi.saveUserBankCard("张三", "ICBC", "6222021234567890", phone, "").blockingFirst()
        lendingApi.userBankCardBind("6222021234567890", phone).blockingFirst()
        lendingApi.bindConfirm(server.lastCode(phone)!!).blockingFirst()
        lendingApi.userFaceAuth(mapOf("image\"; filename=\"face.jpg" to RequestBody.create(MediaType.parse("image/jpeg"), "face"))).blockingFirst()
    }

    /** Starts the lending front as the app does and waits for home data and the other answers. */
    private fun home(): Activity = start(MainActivity::class.java).also { main ->
        waitFor { listOf(R.id.borrowView, R.id.borrowProgressView, R.id.loanSuccessView).any { main.shows(it) } }
        // After the first state shows, a few short sleeps and looper runs let slower answers, such
        // as notices and popups, land before the caller checks.
        repeat(5) { Thread.sleep(40); ShadowLooper.idleMainLooper() }
    }

    private fun Activity.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.sub(id: Int) = findViewById<IconTextRow>(id).subText.toString()
    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** Waits for a shown dialog holding the view [id]. */
    private fun waitDialog(id: Int) = waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && dialog().findViewById<View>(id) != null }
    private fun dialogText(id: Int) = dialog().findViewById<TextView>(id).text.toString()
    private fun clickInDialog(id: Int) {
        dialog().findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Counts every dialog shown so far in the test that holds the event image, which tells the
     * popup apart from the loan and repay dialogs.
     */
    private fun popups() = ShadowDialog.getShownDialogs().count { it.window!!.decorView.findViewById<View>(R.id.eventImage) != null }

    @Test
    fun homeDataBannersNoticesAndPopupOncePerDay() {
        val main = home()
        assertTrue(main.shows(R.id.borrowAuthHint))
        assertEquals("已有 50000+ 人借款成功", main.text(R.id.borrowNum))
        waitFor { main.text(R.id.notice) == "系统维护公告" && popups() == 1 }
        // A second home() adds no popup, because the one already shown is remembered; a new
        // popupCode on the server does bring a second one.
        home()
        assertEquals(1, popups())
        server.popupCode = "E2"
        home()
        waitFor { popups() == 2 }
        logIn()
        passChecks()
        val ready = home()
        // With login and both checks done the seek bar appears and the range reads 5000; once the
        // server's loans list is emptied, the range text reads 1000-5000.
        assertTrue(ready.shows(R.id.loanSeekBar))
        assertEquals("5000", ready.text(R.id.normRange))
        server.loans = emptyList()
        assertEquals("1000-5000", home().text(R.id.normRange))
    }

    @Test
    fun borrowAmountFromSeekBar() {
        logIn()
        passChecks()
        val main = home()
        main.findViewById<LoanSeekBar>(R.id.loanSeekBar).progress = 2
        // Progress 2 reads 3000, and the confirm dialog then shows 3000.00 borrowed with 2850.00
        // to arrive, which is 150.00 less.
        assertEquals("3000", main.text(R.id.normRange))
        main.findViewById<View>(R.id.borrow).performClick()
        waitDialog(R.id.loanAmount)
        assertEquals("借款金额：3000.00元", dialogText(R.id.loanAmount))
        assertEquals("到账金额：2850.00元", dialogText(R.id.arrivalAmount))
        // The account line shows the bank name and the last four digits of the card bound in
        // passChecks.
        assertEquals("到账账户：中国工商银行(尾号7890)", dialogText(R.id.arrivalBank))
        clickInDialog(R.id.dialogConfirm)
        waitFor { lastToast() == "借款申请已提交" && main.shows(R.id.borrowProgressView) }
        assertTrue(main.shows(R.id.emptyView))
    }

    @Test
    fun borrowNeedsLoginChecksAndDefaultCard() {
        val first = home()
        first.findViewById<View>(R.id.borrow).performClick()
        assertEquals(LoginActivity::class.java.name, nextStartedClass(first))
        logIn()
        val second = home()
        second.findViewById<View>(R.id.borrow).performClick()
        assertTrue(shadowOf(second).nextStartedActivity.getStringExtra("frag")!!.endsWith("GainCreditFragment"))
        passChecks()
        val third = home()
        // The bound card is removed after home() has loaded, so confirming the loan leads to the
        // bank card screen.
        lendingApi.unBind("1").blockingFirst()
        third.findViewById<View>(R.id.borrow).performClick()
        waitDialog(R.id.loanAmount)
        clickInDialog(R.id.dialogConfirm)
        waitFor { shadowOf(third).peekNextStartedActivity() != null }
        assertTrue(shadowOf(third).nextStartedActivity.getStringExtra("frag")!!.endsWith("BankcardFragment"))
    }

    @Test
    fun repayByCardWithSmsThenOrderDetail() {
        logIn()
        passChecks()
        lendingApi.orderLoan("3000").blockingFirst()
        // Each advanceOrder moves the order one stage: first to a state with a two-item list and a
        // borrow-again link to againPage, then to lent with 14 days left, then to one day overdue.
        server.advanceOrder(phone)
        server.againPage = "https://again.example"
        val approved = home()
        assertEquals(2, approved.findViewById<RecyclerView>(R.id.recycleView).adapter!!.itemCount)
        approved.findViewById<View>(R.id.borrowAgain).performClick()
        assertEquals("https://again.example", shadowOf(approved).nextStartedActivity.getStringExtra(WebActivity.EX_URL))
        server.advanceOrder(phone)
        val lent = home()
        assertEquals("借款成功，请按时还款", lent.text(R.id.successMsg))
        assertEquals("3000.00", lent.sub(R.id.refundAmount))
        assertEquals("14天", lent.sub(R.id.remainDays))
        server.advanceOrder(phone)
        val main = home()
        // One overdue day adds a fee of 15.00 to the 3000.00 lent, which is why the order detail
        // below shows 3015.00.
        assertEquals("15.00", main.sub(R.id.overdueFee))
        assertEquals("1天", main.sub(R.id.overdueDays))
        // With payPage set, refund opens that page in WebActivity; once it is cleared, refund
        // opens a card list dialog instead.
        server.payPage = "https://pay.example"
        main.findViewById<View>(R.id.refund).performClick()
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals("https://pay.example", shadowOf(main).nextStartedActivity.getStringExtra(WebActivity.EX_URL))
        server.payPage = null
        main.findViewById<View>(R.id.refund).performClick()
        waitDialog(R.id.selectList)
        val list = dialog().findViewById<RecyclerView>(R.id.selectList)
        assertEquals(2, list.adapter!!.itemCount)
        list.getChildAt(0).performClick()
        clickInDialog(R.id.selectConfirm)
        waitDialog(R.id.authCode)
        assertEquals("短信验证", dialogText(R.id.dialogTitle))
        val code = dialog().findViewById<MulEditText>(R.id.authCode)
        // The code button makes the server record a code, which the test reads back and types in
        // as a user would from the SMS.
        code.authCodeButton!!.performClick()
        waitFor { server.lastCode(phone) != null }
        code.editText.setText(server.lastCode(phone))
        clickInDialog(R.id.dialogConfirm)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && dialogText(R.id.dialogTitle) == "提交成功" }
        clickInDialog(R.id.dialogConfirm)
        // Confirming the success dialog starts the order detail screen, which loads its status
        // over the network.
        val detail = startNext(main)
        waitFor { detail.sub(R.id.orderStatus) == "已还款" }
        assertEquals("LD100001", detail.sub(R.id.orderNumber))
        assertEquals("3015.00元", detail.sub(R.id.orderPayment))
    }

    @Test
    fun bannerNoticeAndEventOpenWebPages() {
        val main = home()
        waitFor { main.text(R.id.notice).isNotEmpty() && popups() == 1 }
        // Clicks a view and returns the URL and HTML extras of the WebActivity it starts; id 0 is
        // passed when the view is given directly.
        fun opened(id: Int, view: View = main.findViewById(id)): Pair<String?, String?> {
            view.performClick()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(WebActivity::class.java.name, intent.component!!.className)
            return intent.getStringExtra(WebActivity.EX_URL) to intent.getStringExtra(WebActivity.EX_HTML)
        }
        assertEquals(LendingServer.BANNER_URL to null, opened(R.id.banner))
        assertEquals(null to LendingServer.NOTICE_HTML, opened(R.id.notice))
        // After four seconds the banner and the notice have rotated to their next items, which
        // swap which of the two extras is set.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        assertEquals(null to LendingServer.BANNER_HTML, opened(R.id.banner))
        assertEquals(LendingServer.NOTICE_URL to null, opened(R.id.notice))
        assertEquals(LendingServer.EVENT_URL to null, opened(0, dialog().findViewById(R.id.eventImage)))
    }
}
