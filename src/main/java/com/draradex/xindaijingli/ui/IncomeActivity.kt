/*
 * Simple-interest calculator. The calculate button first checks that the principal, rate and
 * day-count fields all parse as numbers. calculation() then reads them again and writes the
 * interest and the principal-plus-interest total into two result views. The reset button clears
 * only the three inputs, so the result views keep their last values.
 */
package com.draradex.xindaijingli.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.draradex.apparms.utils.ToastUtil
import com.draradex.xindaijingli.R
import com.draradex.xindaijingli.base.BaseActivity

class IncomeActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xdjl_activity_income)
        findViewById<TextView>(R.id.title_tv).text = "收益计算"
        findViewById<ImageView>(R.id.back_img).setOnClickListener(this)
        findViewById<TextView>(R.id.calculation_income).setOnClickListener(this)
        findViewById<TextView>(R.id.review_income).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_img -> {
                finish()
            }
            R.id.calculation_income -> {
              if (findViewById<EditText>(R.id.touzi).text.toString().toDoubleOrNull()!=null&&findViewById<EditText>(R.id.income_rate).text.toString().toDoubleOrNull()!=null&&findViewById<EditText>(R.id.date).text.toString().toDoubleOrNull()!=null){
                  calculation()
              }else{
                  ToastUtil.showToast("请填入正确数值")
              }
            }
            R.id.review_income -> {
                findViewById<EditText>(R.id.touzi).setText("")
                findViewById<EditText>(R.id.income_rate).setText("")
                findViewById<EditText>(R.id.date).setText("")
            }
        }
    }
    private fun calculation() {
        val tv_touzi= findViewById<EditText>(R.id.touzi)
        val touzi=tv_touzi.text.toString().toDouble()
        val tv_rate=findViewById<EditText>(R.id.income_rate)
        val rate=tv_rate.text.toString().toDouble()
        val tv_day=findViewById<EditText>(R.id.date)
        val day=tv_day.text.toString().toDouble()
        // The rate is a yearly percentage prorated over a 365-day year. For example, principal
        // 10000, rate 5 and 365 days give 10000*5/100*365/365 = 500. The views then show 500.00
        // interest and 10500.00 in total.
        var interest=touzi*rate/100*day/365
        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        findViewById<TextView>(R.id.month_tv).setText("本息总和（元）　" + String.format("%.2f", interest+touzi))
        findViewById<TextView>(R.id.rateall_tv).setText("利息金额（元）　" + String.format("%.2f", interest))
    }
}
