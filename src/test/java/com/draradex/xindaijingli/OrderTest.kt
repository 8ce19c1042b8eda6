/*
 * Drives the order-taking and feedback flows under Robolectric by starting screens, tapping views
 * and filling fields, then checking toasts, labels and the next started activity. Photos are fed
 * in by answering the picture picker's launch intent with a ready result, so no real picker runs.
 * Robolectric gives each test a fresh application, so a real-name submission made in one test does
 * not carry into another.
 */
package com.draradex.xindaijingli

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draradex.apparms.widget.IconTextRow
import com.draradex.xindaijingli.base.UniqueActivity
import com.draradex.xindaijingli.ui.ExInfoActivity
import com.draradex.xindaijingli.ui.FeedbackFragment
import com.draradex.xindaijingli.ui.RealNameActivity
import com.draradex.xindaijingli.ui.fragment.FirstFragment
import com.draradex.xindaijingli.ui.fragment.RealInfoFragment
import com.google.android.material.navigation.NavigationView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class OrderTest {
    /**
     * Reads the fragment placed in the apparms container; the cast throws if the activity is not a
     * UniqueActivity.
     */
    private fun fragmentOf(u: Activity) =
        (u as UniqueActivity).supportFragmentManager.findFragmentById(com.draradex.apparms.R.id.container)

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun setText(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    /** Taps the add slot, then hands back the photos as PictureSelectorActivity would. */
    private fun addPhotos(u: Activity, vararg paths: String) {
        val rv = u.findViewById<RecyclerView>(R.id.recycleView)
        // The slot is taken as the adapter's last position. Scrolling there and idling lets
        // RecyclerView lay out that holder first, because findViewHolderForAdapterPosition gives
        // null for an item that is not laid out.
        val slot = rv.adapter!!.itemCount - 1
        rv.scrollToPosition(slot)
        ShadowLooper.idleMainLooper()
        Thread.sleep(900) // PictureSelector ignores taps within 800 ms of wall-clock time
        rv.findViewHolderForAdapterPosition(slot)!!.itemView.performClick()
        // The click only records the picker's intent. Answering it through receiveResult hands the
        // LocalMedia list to the activity as a finished picker would.
        val req = shadowOf(u).nextStartedActivity
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", req.component!!.className)
        val media = paths.map { LocalMedia().apply { path = it; mimeType = "image/jpeg" } }
        shadowOf(u).receiveResult(req, Activity.RESULT_OK, PictureSelector.putIntentResult(media))
        // Idles so anything the result handler posted has run before the caller asserts.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun loanRowShowsOrderAndTakingItAsksForRealInfo() {
        val d = start(DrawerActivity::class.java, "user" to "13123456789")
        d.supportFragmentManager.fragments.filterIsInstance<FirstFragment>().single()
            .requireView().findViewById<android.view.View>(R.id.exinfo1).performClick()
        val ex = startNext(d)
        assertTrue(ex is ExInfoActivity)
        assertEquals("2000元", text(ex, R.id.money))
        // ExInfoActivity's rows must show the masked name, the age and the city of the tapped loan
        // row.
        assertEquals(listOf("王**", "32岁", "上海市"), listOf(R.id.name_info, R.id.age_info, R.id.address_info)
            .map { ex.findViewById<IconTextRow>(it).subText.toString() })
        ex.click(R.id.getorder)
        // With no real-name submission yet, taking the order leads to a UniqueActivity holding
        // RealInfoFragment.
        assertTrue(fragmentOf(startNext(ex)) is RealInfoFragment)
    }

    @Test
    fun realInfoNeedsNameIdAndThreePhotosThenOrdersArePending() {
        // Starts the detail screen directly, with extras written as labelled strings such as
        // 金额：2000元.
        val ex = start(ExInfoActivity::class.java, "name" to "客户姓名：王**", "age" to "年龄：32岁",
            "address" to "所在地：上海市", "money" to "金额：2000元")
        ex.click(R.id.getorder)
        val u = startNext(ex)
        setText(u, R.id.real_name_et, "张三")
        // A 17-digit ID is rejected while no photo has been added yet, so the ID check decides the
        // first message.
        setText(u, R.id.real_id_et, "11010119900101123")
        u.click(R.id.submit)
        assertEquals("输入正确信息", lastToast())
        setText(u, R.id.real_id_et, "110101199001011234")
        // Two photos are not enough: submitting then asks for photos.
        addPhotos(u, "/sdcard/a.jpg", "/sdcard/b.jpg")
        u.click(R.id.submit)
        assertEquals("请上传照片", lastToast())
        // This batch repeats b.jpg, and with it the form holds enough photos to submit.
        addPhotos(u, "/sdcard/b.jpg", "/sdcard/c.jpg")
        u.click(R.id.submit)
        assertEquals("上传成功，待审核……", lastToast())
        assertTrue(u.isFinishing)
        // Once submitted, the pending real-name state blocks taking orders: the same button now
        // only toasts and starts nothing.
        ex.click(R.id.getorder)
        assertEquals("实名认证通过后，方可接单", lastToast())
        assertNull(shadowOf(ex).nextStartedActivity)
    }

    @Test
    fun realNameFormPicksEducationAndChecksFields() {
        val a = start(RealNameActivity::class.java)
        setText(a, R.id.idcard_et, "110101199001011234")
        setText(a, R.id.address_et, "上海市")
        // With only ID and address filled, saving is refused; after education is chosen, the same
        // save succeeds, so education is the field missing here.
        a.click(R.id.save_tv)
        assertEquals("请正确填写各项信息", lastToast())
        a.click(R.id.edu_tv)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Item 3 of the education list is 本科; choosing it fills edu_tv and closes the dialog.
        shadowOf(dialog).clickOnItem(3)
        ShadowLooper.idleMainLooper()
        assertEquals("本科", text(a, R.id.edu_tv))
        assertFalse(dialog.isShowing)
        a.click(R.id.save_tv)
        assertEquals("保存成功", lastToast())
    }

    @Test
    fun feedbackCountsTextTakesThreePhotosAndSubmits() {
        val d = start(DrawerActivity::class.java, "user" to "13123456789")
        // nav_item4 of the drawer menu opens feedback, hosted in a UniqueActivity.
        d.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_item4, 0)
        val u = startNext(d)
        assertTrue(fragmentOf(u) is FeedbackFragment)
        assertEquals(listOf("0/100", "0/3"), listOf(text(u, R.id.contentNum), text(u, R.id.imageNum)))
        // Submit starts disabled, with no text and no photo.
        assertFalse(u.findViewById<TextView>(R.id.submit).isEnabled)
        setText(u, R.id.content, "好用")
        assertEquals("2/100", text(u, R.id.contentNum))
        // 150 characters are typed, but the count shows 100/100, not 150/100.
        setText(u, R.id.content, "字".repeat(150))
        assertEquals("100/100", text(u, R.id.contentNum))
        addPhotos(u, "/sdcard/a.jpg", "/sdcard/b.jpg")
        assertEquals("2/3", text(u, R.id.imageNum))
        addPhotos(u, "/sdcard/b.jpg", "/sdcard/c.jpg")
        assertEquals("3/3", text(u, R.id.imageNum))
        // With the counter at 3/3 the adapter holds three items, so no add slot follows the
        // photos.
        assertEquals(3, u.findViewById<RecyclerView>(R.id.recycleView).adapter!!.itemCount)
        u.click(R.id.submit)
        assertEquals("反馈成功", lastToast())
        assertTrue(u.isFinishing)
    }
}
