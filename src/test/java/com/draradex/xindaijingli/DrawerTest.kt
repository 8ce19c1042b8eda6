/*
 * Exercises DrawerActivity and MainActivity for the manager account. It covers the nickname
 * header, the navigation menu actions, and FirstFragment's rotating notice, tool grid, info rows,
 * floating button and filter popup. Both screens share the six-tool grid, which gridOpens clicks
 * in order. Each check starts a new activity with the user extra and reads what it started through
 * Robolectric's shadows. Delayed effects are driven by advancing the main looper's clock.
 */
package com.draradex.xindaijingli

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.draradex.xindaijingli.base.UniqueActivity
import com.draradex.xindaijingli.ui.ExInfoActivity
import com.draradex.xindaijingli.ui.FeedbackFragment
import com.draradex.xindaijingli.ui.fragment.FirstFragment
import com.draradex.xindaijingli.ui.fragment.MyCustomFragment
import com.draradex.xindaijingli.utils.PreferencesUtils
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    /**
     * Simple class names of the tools in grid order, for positions 0 to 5.
     */
    private val tools = listOf("MortgageActivity", "CarActivity", "TaxSearchActivity",
        "SocialSearchActivity", "ProvidentActivity", "IncomeActivity")

    private fun drawer() = start(DrawerActivity::class.java, "user" to "13123456789")

    /**
     * Exactly one visible fragment is expected; single throws otherwise.
     */
    private fun first(a: Activity) = (a as FragmentActivity).supportFragmentManager.fragments.single { it.isVisible }

    private fun gridOpens(host: Activity): List<String> {
        val rv = host.findViewById<RecyclerView>(R.id.recyclerView)
        return (0..5).map {
            rv.findViewHolderForAdapterPosition(it)!!.itemView.performClick()
            // Clicks each position in turn and keeps the simple name of the activity it starts.
            nextStartedClass(host)!!.substringAfterLast('.')
        }
    }

    @Test
    fun drawerShowsFirstPageAndMenuOpensScreens() {
        val a = drawer()
        assertTrue(first(a) is FirstFragment)
        assertEquals("用户6789", a.findViewById<TextView>(R.id.nickName).text.toString())
        a.click(R.id.nickName)
        assertEquals("com.draradex.xindaijingli.ui.UserInfoActivity", nextStartedClass(a))
        val menu = a.findViewById<NavigationView>(R.id.nav_view).menu
        fun pick(id: Int) = menu.performIdentifierAction(id, 0).let { ShadowLooper.idleMainLooper(); shadowOf(a).nextStartedActivity }
        assertEquals("com.draradex.xindaijingli.ui.RealNameActivity", pick(R.id.nav_item2).component!!.className)
        // The clear-cache item starts nothing; its toast changes from clearing to cleared after
        // 2000 ms, so at 1900 ms it has not yet changed.
        assertEquals(null, pick(R.id.nav_item3))
        assertEquals("正在清除...", lastToast())
        ShadowLooper.idleMainLooper(1900, MILLISECONDS)
        assertEquals("正在清除...", lastToast())
        ShadowLooper.idleMainLooper(100, MILLISECONDS)
        assertEquals("已清除", lastToast())
        assertEquals(FeedbackFragment::class.java.name, pick(R.id.nav_item4).getStringExtra("frag"))
        // The share item wraps an ACTION_SEND text intent in a chooser.
        val chooser = pick(R.id.nav_item5)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("快来使用财猫派单", send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("com.draradex.xindaijingli.ui.AboutUsActivity", pick(R.id.nav_item6).component!!.className)
    }

    @Test
    fun firstPageTickerGridRowsAndFab() {
        val a = drawer()
        val page = first(a).requireView()
        val notice = page.findViewById<TextView>(R.id.notice)
        val titles = (0..6).map {
            // The notice advances every 3 seconds, and the seventh reading equals the first, so
            // the entries come back around after six steps.
            if (it > 0) ShadowLooper.idleMainLooper(3, SECONDS)
            notice.text.toString()
        }
        // Each entry has a masked name (one character, an asterisk, one character), then an amount
        // and a seconds-ago count.
        titles.forEach { assertTrue(it, Regex(".\\*.成功借贷\\d+元 +\\d+秒前").matches(it)) }
        assertEquals(titles[0], titles[6])
        assertEquals(tools, gridOpens(a))
        for (n in 1..9) {
            // Row views are looked up by name, such as name3 or exinfo3, through getIdentifier.
            fun text(name: String) = page.findViewById<TextView>(a.resources.getIdentifier("$name$n", "id", a.packageName)).text.toString()
            page.findViewById<View>(a.resources.getIdentifier("exinfo$n", "id", a.packageName)).performClick()
            val row = shadowOf(a).nextStartedActivity
            assertEquals(ExInfoActivity::class.java.name, row.component!!.className)
            // Each row passes its four shown fields to ExInfoActivity as extras of the same names.
            listOf("name", "age", "address", "money").forEach { assertEquals(text(it), row.getStringExtra(it)) }
        }
        page.findViewById<View>(R.id.fab).performClick()
        val custom = startNext(a) as UniqueActivity
        assertTrue(custom.supportFragmentManager.findFragmentById(com.draradex.apparms.R.id.container) is MyCustomFragment)

        // Storing role 0 makes a newly started drawer hide the tool grid.
        PreferencesUtils.putString(a, PreferencesUtils.USERKEY, "0")
        assertEquals(View.GONE, first(drawer()).requireView().findViewById<View>(R.id.recyclerView).visibility)
    }

    @Test
    fun filterPicksInfoPageAndRefreshShowsAll() {
        val a = drawer()
        val page = first(a).requireView()
        val pages = listOf(R.id.no_page, R.id.info_page_anonymous_young, R.id.info_page_real_young, R.id.info_page_real_young2)
        fun shown() = pages.filter { page.findViewById<View>(it).visibility == View.VISIBLE }
        fun filter(vararg picks: String) {
            page.findViewById<View>(R.id.select_tv).performClick()
            // The filter opens a PopupWindow, whose views are walked to find the checkboxes and
            // the confirm text.
            val content = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ViewGroup
            fun walk(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { walk(g.getChildAt(it)) } } ?: emptyList())
            val views = walk(content)
            // Only the boxes named in picks are checked, so each call replaces the previous
            // choice.
            views.filterIsInstance<CheckBox>().forEach { it.isChecked = it.text in picks }
            views.filterIsInstance<TextView>().single { it.text == "确定" }.performClick()
        }
        filter("实名用户", "18~30岁", "1000元以下")
        // Each of these filters shows one info page, and a combination with no matching page shows
        // no_page.
        assertEquals(listOf(R.id.info_page_real_young), shown())
        filter("实名用户", "31-45岁", "1000-5000元")
        assertEquals(listOf(R.id.info_page_anonymous_young), shown())
        filter("实名用户", "31-45岁", "1000元以下")
        assertEquals(listOf(R.id.info_page_real_young2), shown())
        filter("实名用户", "46-60岁", "1000元以下")
        assertEquals(listOf(R.id.no_page), shown())
        // Refresh shows a toast and shows all three info pages, hiding no_page.
        page.findViewById<View>(R.id.reflash).performClick()
        assertEquals("刷新成功", lastToast())
        assertEquals(pages.drop(1), shown())
    }

    @Test
    fun mainGridOpensToolsAndHeaderOpensDrawer() {
        val a = start(MainActivity::class.java, "user" to "13123456789")
        assertEquals(tools, gridOpens(a))
        // MainActivity's avatar opens the drawer, which shows the same nickname.
        a.click(R.id.avatar)
        val d = startNext(a)
        assertTrue(d is DrawerActivity)
        assertEquals("用户6789", d.findViewById<TextView>(R.id.nickName).text.toString())
    }
}
