package com.draradex.xindaijingli.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.draradex.apparms.utils.ToastUtil
import com.draradex.apparms.widget.IconTextRow
import com.draradex.xindaijingli.R
import com.draradex.xindaijingli.base.BaseActivity
import com.draradex.xindaijingli.base.UniqueActivity
import com.draradex.xindaijingli.ui.fragment.RealInfoFragment
import com.draradex.xindaijingli.utils.PreferencesUtils

import kotlin.random.Random

/**
 * Shows one loan order. Name, money, address and age come from intent extras; date and education
 * are drawn at random on every create.
 */
class ExInfoActivity : BaseActivity(), View.OnClickListener {
    private val eduArray =
        arrayOf(
            "初中及小学以下",
            "中专/职专/高中",
            "高职/大专",
            "本科",
            "硕士",
            "博士"
        )

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_img -> finish()
            R.id.getorder->{
                val realName = PreferencesUtils.getString(this@ExInfoActivity,
                    PreferencesUtils.REALNAME)
                // Only a stored REALNAME of "1" shows the toast. Any other value, unset included,
                // opens RealInfoFragment.
                if(realName=="1"){
                    ToastUtil.showToast("实名认证通过后，方可接单")
                }else {
                    UniqueActivity.launcher(this@ExInfoActivity, RealInfoFragment::class.java)
                        .execute()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xdjl_activity_exinfo)
        findViewById<TextView>(R.id.title_tv).text = "借款详情"
        // Month is 1..12 and day is 1..28, so every month gives a valid date.
        val month = Random.nextInt(12) + 1
        val day = Random.nextInt(28) + 1
        // nextInt(5) gives 0..4, so the last eduArray entry is never chosen.
        val eduIndex = Random.nextInt(5)
        findViewById<ImageView>(R.id.back_img).setOnClickListener(this)
        findViewById<TextView>(R.id.getorder).setOnClickListener(this)
        findViewById<TextView>(R.id.month).text = month.toString()
        findViewById<IconTextRow>(R.id.time_info).setSubText("2018年${month}月${day}日")
        findViewById<IconTextRow>(R.id.edu_info).setSubText(eduArray[eduIndex])
        // Each extra must be present and longer than its cut, or !! or substring throws. The first
        // 5, 3, 4 and 3 characters are dropped.
        findViewById<IconTextRow>(R.id.name_info).setSubText(intent.getStringExtra("name")!!.substring(5))
        findViewById<TextView>(R.id.money).text = intent.getStringExtra("money")!!.substring(3)
        findViewById<IconTextRow>(R.id.address_info).setSubText(intent.getStringExtra("address")!!.substring(4))
        findViewById<IconTextRow>(R.id.age_info).setSubText(intent.getStringExtra("age")!!.substring(3))
    }
}
