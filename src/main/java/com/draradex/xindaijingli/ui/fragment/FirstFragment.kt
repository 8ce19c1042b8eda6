/*
 * Runs the loan app's home screen. It fills a notice bar with six random entries, wires the
 * header, refresh, filter, nine recommendation rows and a floating button to this fragment's
 * onClick, and sets up a three-column tool grid whose taps arrive in onItemClick.
 * onPostActivityCreated must run first: it registers every listener and calls initParam, which
 * fills dictList, the list the filter popup is built from and the confirm handler reads back. On
 * confirm, the chosen options set three flags. Three flag combinations each show one
 * recommendation panel; any other non-empty selection shows the no-result panel.
 */
package com.draradex.xindaijingli.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.draradex.apparms.Launcher
import com.draradex.apparms.utils.ToastUtil
import com.draradex.apparms.widget.notice.NoticeView
import com.draradex.xindaijingli.R
import com.draradex.xindaijingli.base.UniqueActivity
import com.draradex.xindaijingli.ui.CarActivity
import com.draradex.xindaijingli.ui.ExInfoActivity
import com.draradex.xindaijingli.ui.FakeNotice
import com.draradex.xindaijingli.ui.IncomeActivity
import com.draradex.xindaijingli.ui.MortgageActivity
import com.draradex.xindaijingli.ui.ProvidentActivity
import com.draradex.xindaijingli.ui.SocialSearchActivity
import com.draradex.xindaijingli.ui.TaxSearchActivity
import com.draradex.xindaijingli.ui.UserInfoActivity
import com.draradex.xindaijingli.ui.mine.OnItemClickListener
import com.draradex.xindaijingli.utils.PreferencesUtils
import com.draradex.xindaijingli.utils.select.FiltrateBean
import com.draradex.xindaijingli.utils.select.FlowPopWindow

import kotlin.random.Random

/**
 * The fragment is its own click listener and grid item listener, so every tap on this screen ends
 * up in onClick or onItemClick.
 */
class FirstFragment : UniqueActivity.UniFragment(), View.OnClickListener, OnItemClickListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment host attaches the returned view itself;
        // passing true would add it to the container twice.
        return inflater.inflate(R.layout.xdjl_activity_main, container, false)
    }

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {

//        广告
        val guanggao = ArrayList<FakeNotice>()
        // One amount is picked at random from these seven values for each notice entry.
        val money = arrayOf(1000, 1500, 2000, 2500, 3000, 4000, 5000) //广告金额数组
        // Eighteen masked display names; each notice takes one at random, so two entries may share
        // a name or an amount.
        val people = arrayOf("吕*涛", "冯*捷", "康*洲", "沈*明", "石*荣", "胡*霖", "马*鹏", "李*济", "杨*安",
                "孙*平", "魏*纬", "曾*冰", "朱*春", "叶*光", "邓*驰", "柳*耀", "唐*教", "龙*宜") //广告姓氏数组
        var i = 0
        // Builds exactly six notice entries. nextInt's upper bound is exclusive, so both indices
        // stay inside their arrays and the seconds ago fall in 10..59.
        while (i < 6) {
            val rand_money = Random.nextInt(0, money.size)
            val rand_people = Random.nextInt(0, people.size)
            val rand_seconds = Random.nextInt(10, 60)
            val fakePeople = people[rand_people]
            val fakeMoney = money[rand_money]
            // The FakeNotice arguments are given in the order display name, amount, seconds ago.
            guanggao.add(FakeNotice(fakePeople, fakeMoney, rand_seconds))
            i++
        }
        // The notice bar receives the whole list of six entries at once, and the list is built
        // only here.
        requireView().findViewById<NoticeView>(R.id.notice).setNoticeList(guanggao)
        // The avatar and the nickname share one onClick branch, so both open the same user info
        // screen.
        requireView().findViewById<ImageView>(R.id.avatar).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.nickName).setOnClickListener(this)
        // Refresh only toggles the visibility of the preset result panels. It reloads no data.
        requireView().findViewById<Button>(R.id.reflash).setOnClickListener(this)//刷新
        requireView().findViewById<TextView>(R.id.select_tv).setOnClickListener(this)//筛选
        //          现金贷贷款推荐列表
        requireView().findViewById<RelativeLayout>(R.id.exinfo1).setOnClickListener(this)
        // All nine rows, exinfo1 to exinfo9, send their clicks to onClick. There, row N reads the
        // texts of its own nameN, ageN, addressN and moneyN views.
        requireView().findViewById<RelativeLayout>(R.id.exinfo2).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.exinfo3).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.exinfo4).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.exinfo5).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.exinfo6).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.exinfo7).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.exinfo8).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.exinfo9).setOnClickListener(this)


        // The floating button opens MyCustomFragment through UniqueActivity.launcher, not through
        // Launcher.
        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener(this)//浮动按钮
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            // Three columns, so the tool items are laid out in rows of three.
            layoutManager = GridLayoutManager(this@FirstFragment.context, 3)
            // context!! throws if the fragment is already detached. The item labels come from
            // R.array.main_type, and tapped positions are reported to onItemClick.
            val adapter = GainCreditAdapter(this@FirstFragment.context!!).apply {
                setOnItemClickListener(this@FirstFragment)
                setItemName(this@FirstFragment.resources.getStringArray(R.array.main_type))
            }
            // Here findViewById is called on the RecyclerView itself. A view whose id matches
            // returns itself, so the adapter is set on this same grid.
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        }

        // Throws if the fragment has no activity. A stored USERKEY of exactly "0" hides the
        // tools grid; any other value shows it.
        if ((activity?.let { PreferencesUtils.getString(it, PreferencesUtils.USERKEY).equals("0") })!!) requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        else requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        // Takes the characters at indices 7 to 10 of the "user" extra, so "abcdefghijk" gives
        // "hijk". This throws if the extra is missing or shorter than 11 characters.
        requireView().findViewById<TextView>(R.id.nickName).text = "用户${activity!!.intent.getStringExtra("user")!!.subSequence(7, 11)}"
        // initParam appends to dictList and never clears it, so a second call would add every
        // filter group twice.
        initParam()
    }

    /**
     * Maps a grid position to its screen: 0 mortgage, 1 car, 2 tax, 3 social, 4 provident, 5
     * income. Any other index does nothing.
     */
    override fun onItemClick(index: Int) {
        when (index) {
            0 -> {
                Launcher.with(this, MortgageActivity::class.java).execute()
            }
            1 -> {
                Launcher.with(this, CarActivity::class.java).execute()
            }
            2 -> {
                Launcher.with(this, TaxSearchActivity::class.java).execute()
            }
            3 -> {
                Launcher.with(this, SocialSearchActivity::class.java).execute()
            }
            4 -> {
                Launcher.with(this, ProvidentActivity::class.java).execute()
            }
            5 -> {
                Launcher.with(this, IncomeActivity::class.java).execute()
            }
        }
    }

    /**
     * The filter popup is built from this list. The confirm handler then reads isSelected from the
     * same Children objects, so this list holds the selection state between the popup and the
     * result logic.
     */
    var dictList = mutableListOf<FiltrateBean>()
    private fun initParam() {

        // The confirm handler compares several of these exact strings. Editing a label without
        // updating the matching when branch changes which panel a selection shows.
        val authentication = arrayOf("实名用户", "未实名用户")
        val ageArr = arrayOf("18~30岁", "31-45岁", "46-60岁", "60岁以上")
        val loanAmountArr = arrayOf("1000元以下", "1000-5000元", "5000-10000元", "10000元以上")

        // Each group is a FiltrateBean: typeName is its heading, and there is one Children per
        // option, with the option label as value.
        val dict1 = FiltrateBean()
        dict1.typeName = "实名认证"
        val children = mutableListOf<FiltrateBean.Children>()
        for (child1 in authentication) {
            val child = FiltrateBean.Children()
            child.value = child1
            children.add(child)
        }
        dict1.children = children

        val dict2 = FiltrateBean()
        dict2.typeName = "借款人年龄"
        val children2 = mutableListOf<FiltrateBean.Children>()
        for (child2 in ageArr) {
            val child = FiltrateBean.Children()
            child.value = child2
            children2.add(child)
        }
        dict2.children = children2

        val dict3 = FiltrateBean()
        dict3.typeName = "借款金额"
        val children3 = mutableListOf<FiltrateBean.Children>()
        for (child3 in loanAmountArr) {
            val child = FiltrateBean.Children()
            child.value = child3
            children3.add(child)
        }
        dict3.children = children3
        // The add order sets the order in which the confirm loop visits the groups. This order
        // matters, because an unmatched option clears flags already set by earlier groups.
        dictList.add(dict1)
        dictList.add(dict2)
        dictList.add(dict3)
    }

    /**
     * These flags start at 0 on each confirmation, and an unmatched selected value resets them, so
     * a group left unselected counts as 0.
     */
    var realname = 0
    var realage = 0
    var realmoney = 0
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.avatar, R.id.nickName -> {
                Launcher.with(this, UserInfoActivity::class.java).execute()
            }
//            刷新
            R.id.reflash -> {
                // Refresh hides the no-result panel and shows all three recommendation panels,
                // whatever the last filter result was.
                requireView().findViewById<LinearLayout>(R.id.no_page).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.info_page_anonymous_young).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.info_page_real_young).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.info_page_real_young2).visibility = View.VISIBLE
                ToastUtil.showToast("刷新成功")
            }
//            筛选
            R.id.select_tv -> {
                // A new popup is created on each tap. It is anchored below the filter text and
                // always built from the same dictList.
                val pop = FlowPopWindow(this.activity, dictList);
                pop.showAsDropDown(requireView().findViewById<TextView>(R.id.select_tv));
                pop.setOnConfirmClickListener(object : FlowPopWindow.OnConfirmClickListener {
                    override fun onConfirmClick() {
                        val mdata = StringBuilder()
                        // The flags are cleared first, so a value left over from an earlier
                        // confirmation cannot leak into this one.
                        realname = 0; realage = 0; realmoney = 0
                        for (bean in dictList) {
                            for (i in bean.children.indices) {
                                val dictBean = bean.children[i]
                                if (dictBean.isSelected) {
                                    // mdata is only checked for emptiness below. Its text is never
                                    // shown, so it only tells whether any option was selected.
                                    mdata.append(bean.typeName + ":" + dictBean.value + "；")
                                    // 只有部分选项有对应结果，其余选项清空全部筛选状态
                                    when (dictBean.value) {
                                        "实名用户" -> realname = 1
                                        "18~30岁" -> realage = 1
                                        "31-45岁" -> realage = 2
                                        "1000元以下" -> realmoney = 1
                                        "1000-5000元" -> realmoney = 2
                                        else -> {
                                            // Example: 实名用户, 46-60岁 and 1000元以下 are selected. The
                                            // age value sets all flags back to 0, and the money
                                            // group then sets only realmoney = 1, so the result is
                                            // 0/0/1 and the no-result panel is shown. Choosing
                                            // 未实名用户 resets the flags the same way.
                                            realname = 0
                                            realage = 0
                                            realmoney = 0
                                        }
                                    }
                                }
                            }
                        }
                        // If nothing was selected, the panels stay exactly as they were and no
                        // result is applied.
                        if (!TextUtils.isEmpty(mdata.toString())) {
                            // 实名用户, 18~30岁 and 1000元以下 give flags 1/1/1, and only the
                            // info_page_real_young panel is shown.
                            if (realname == 1 && realage == 1 && realmoney == 1) {
                                requireView().findViewById<LinearLayout>(R.id.no_page).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.info_page_anonymous_young).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.info_page_real_young).visibility = View.VISIBLE
                                requireView().findViewById<LinearLayout>(R.id.info_page_real_young2).visibility = View.GONE
                            } else if (realname == 1 && realage == 2 && realmoney == 2) {
                                requireView().findViewById<LinearLayout>(R.id.no_page).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.info_page_anonymous_young).visibility = View.VISIBLE
                                requireView().findViewById<LinearLayout>(R.id.info_page_real_young).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.info_page_real_young2).visibility = View.GONE
                            } else if (realname == 1 && realage == 2 && realmoney == 1) {
                                requireView().findViewById<LinearLayout>(R.id.no_page).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.info_page_anonymous_young).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.info_page_real_young).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.info_page_real_young2).visibility = View.VISIBLE
                            } else {
                                // Every other non-empty selection ends here. This includes partial
                                // selections: for example, 实名用户 alone gives 1/0/0.
                                requireView().findViewById<LinearLayout>(R.id.no_page).visibility = View.VISIBLE
                                requireView().findViewById<LinearLayout>(R.id.info_page_anonymous_young).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.info_page_real_young).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.info_page_real_young2).visibility = View.GONE
                            }
                        }
                    }
                })
            }
//            现金贷贷款推荐列表
            R.id.exinfo1 -> {
                // The detail screen receives the texts currently shown in row 1 under the keys
                // name, age, address and money. Every other exinfo branch follows the same pattern
                // with its own numbered views.
                Launcher.with(this, ExInfoActivity::class.java).putExtra("name", requireView().findViewById<TextView>(R.id.name1).text.toString())
                    .putExtra("age", requireView().findViewById<TextView>(R.id.age1).text.toString())
                    .putExtra("address", requireView().findViewById<TextView>(R.id.address1).text.toString())
                    .putExtra("money", requireView().findViewById<TextView>(R.id.money1).text.toString())
                    .execute()

            }
            R.id.exinfo2 -> {
                // Row 2 passes the texts of the name2, age2, address2 and money2 views.
                Launcher.with(this, ExInfoActivity::class.java).putExtra("name", requireView().findViewById<TextView>(R.id.name2).text.toString())
                    .putExtra("age", requireView().findViewById<TextView>(R.id.age2).text.toString())
                    .putExtra("address", requireView().findViewById<TextView>(R.id.address2).text.toString())
                    .putExtra("money", requireView().findViewById<TextView>(R.id.money2).text.toString())
                    .execute()
            }
            R.id.exinfo3 -> {
                // Row 3 passes the texts of the name3, age3, address3 and money3 views.
                Launcher.with(this, ExInfoActivity::class.java).putExtra("name", requireView().findViewById<TextView>(R.id.name3).text.toString())
                    .putExtra("age", requireView().findViewById<TextView>(R.id.age3).text.toString())
                    .putExtra("address", requireView().findViewById<TextView>(R.id.address3).text.toString())
                    .putExtra("money", requireView().findViewById<TextView>(R.id.money3).text.toString())
                    .execute()
            }
            R.id.exinfo4 -> {
                // Row 4 passes the texts of the name4, age4, address4 and money4 views.
                Launcher.with(this, ExInfoActivity::class.java).putExtra("name", requireView().findViewById<TextView>(R.id.name4).text.toString())
                    .putExtra("age", requireView().findViewById<TextView>(R.id.age4).text.toString())
                    .putExtra("address", requireView().findViewById<TextView>(R.id.address4).text.toString())
                    .putExtra("money", requireView().findViewById<TextView>(R.id.money4).text.toString())
                    .execute()
            }
            R.id.exinfo5 -> {
                // Row 5 passes the texts of the name5, age5, address5 and money5 views.
                Launcher.with(this, ExInfoActivity::class.java).putExtra("name", requireView().findViewById<TextView>(R.id.name5).text.toString())
                    .putExtra("age", requireView().findViewById<TextView>(R.id.age5).text.toString())
                    .putExtra("address", requireView().findViewById<TextView>(R.id.address5).text.toString())
                    .putExtra("money", requireView().findViewById<TextView>(R.id.money5).text.toString())
                    .execute()
            }
            R.id.exinfo6 -> {
                // Row 6 passes the texts of the name6, age6, address6 and money6 views.
                Launcher.with(this, ExInfoActivity::class.java).putExtra("name", requireView().findViewById<TextView>(R.id.name6).text.toString())
                    .putExtra("age", requireView().findViewById<TextView>(R.id.age6).text.toString())
                    .putExtra("address", requireView().findViewById<TextView>(R.id.address6).text.toString())
                    .putExtra("money", requireView().findViewById<TextView>(R.id.money6).text.toString())
                    .execute()
            }
            R.id.exinfo7 -> {
                // Row 7 passes the texts of the name7, age7, address7 and money7 views.
                Launcher.with(this, ExInfoActivity::class.java).putExtra("name", requireView().findViewById<TextView>(R.id.name7).text.toString())
                    .putExtra("age", requireView().findViewById<TextView>(R.id.age7).text.toString())
                    .putExtra("address", requireView().findViewById<TextView>(R.id.address7).text.toString())
                    .putExtra("money", requireView().findViewById<TextView>(R.id.money7).text.toString())
                    .execute()
            }
            R.id.exinfo8 -> {
                // Row 8 passes the texts of the name8, age8, address8 and money8 views.
                Launcher.with(this, ExInfoActivity::class.java).putExtra("name", requireView().findViewById<TextView>(R.id.name8).text.toString())
                    .putExtra("age", requireView().findViewById<TextView>(R.id.age8).text.toString())
                    .putExtra("address", requireView().findViewById<TextView>(R.id.address8).text.toString())
                    .putExtra("money", requireView().findViewById<TextView>(R.id.money8).text.toString())
                    .execute()
            }
            R.id.exinfo9 -> {
                // Row 9 passes the texts of the name9, age9, address9 and money9 views.
                Launcher.with(this, ExInfoActivity::class.java).putExtra("name", requireView().findViewById<TextView>(R.id.name9).text.toString())
                    .putExtra("age", requireView().findViewById<TextView>(R.id.age9).text.toString())
                    .putExtra("address", requireView().findViewById<TextView>(R.id.address9).text.toString())
                    .putExtra("money", requireView().findViewById<TextView>(R.id.money9).text.toString())
                    .execute()
            }

            R.id.fab -> {
                // This is launched as a fragment hosted by UniqueActivity, unlike the activity
                // screens opened with Launcher.with.
                UniqueActivity.launcher(this, MyCustomFragment::class.java).execute()
            }
        }
    }
}
