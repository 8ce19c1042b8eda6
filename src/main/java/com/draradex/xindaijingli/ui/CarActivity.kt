package com.draradex.xindaijingli.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.draradex.apparms.utils.ToastUtil
import com.draradex.xindaijingli.R
import com.draradex.xindaijingli.base.BaseActivity
import kotlinx.android.synthetic.main.xdjl_activity_car.*

class CarActivity: BaseActivity(), View.OnClickListener {

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_img -> finish()
            R.id.year -> showYearDialog()
            R.id.calculation -> {
                // Needs numeric amount and rate text and non-empty year and down-payment labels;
                // otherwise a toast asks for correct values.
                if (money_et.text.toString().toDoubleOrNull() != null && year_tv.length() > 0 && rate_et.text.toString().toDoubleOrNull() != null && first_tv.length() > 0) {
                    calculation()
                } else {
                    ToastUtil.showToast("请填入正确数值")
                }

            }
            R.id.first -> showFirstDialog()
        }
    }

    private var yearArray = arrayOf("1", "2", "3", "4", "5")
    private var firstArray = arrayOf("30%", "40%", "50%", "60%")
    //首付
    private fun showFirstDialog() {
        // The checked item starts at index 0 each time the dialog opens, whatever label is
        // currently shown.
        AlertDialog.Builder(this).setSingleChoiceItems(firstArray, 0, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                first_tv.text = firstArray[which]
                dialog.dismiss()
            }
        }).show()
    }
    //贷款期年
    private fun showYearDialog() {
        AlertDialog.Builder(this).setSingleChoiceItems(yearArray, 0, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                year_tv.text = yearArray[which]
                dialog.dismiss()
            }
        }).show()
    }

    private fun calculation() {
//        •  已知数据
//        　　1、贷款金额（车价×贷款比例）——P；
//        　　2、分期数(贷款年限)——N；
//        　　3、年利率——r
//        　　说明：　因为是月还款，所以在计算月还款数之前，必须进行一系列的转换：
//        百分比一般负责年利率的转换（÷100），而时间（年）负责贷款期数的变换（×12：月），而其后的计算公式（即还款方式：本息还是本金）
//        　　4、月利率＝年利率÷12。
//        　　计算公式
//        　　每月还款数＝〔本金×月利率×（1＋月利率）^N〕÷〔（1＋月利率）^N-1〕^。
//        　　利息总和＝每月还款数×还款月数总数-本金
//        　　本息合计＝每月还款数×还款月数总数
        val firstRatio = when (first_tv.text) {
            "30%" -> 0.3
            "40%" -> 0.4
            "50%" -> 0.5
            "60%" -> 0.6
            else -> 0.3
        }
        val rate = rate_et.text.toString().toDouble()
        val year = year_tv.text.toString().toDouble()
        val money = money_et.text.toString().toDouble()
        // The financed principal is the price minus the down payment, e.g. 100000 at 30% gives P =
        // 70000.
        val P = money * (1 - firstRatio)
        // Turns a yearly percentage into a monthly fraction, so 4.8 becomes 0.004.
        val r = rate / 100 / 12
        val N = year * 12
        // A rate of 0 would divide by zero in the formula, so P is split evenly over the months
        // instead. Example: P=70000, r=0.004, N=12 gives about 5986.12 per month.
        val monthPayment = if (r == 0.0) P / N else P * r * Math.pow(1 + r, N) / (Math.pow(1 + r, N) - 1)
        // 12*year equals N, so this is the monthly payment times all the months, about 71833 in
        // the example.
        val all = 12 * monthPayment * year
        month_tv.text = "月均还款　" +  String.format("%.2f", monthPayment)
        // Interest subtracts the financed principal P, not the full price.
        rateall_tv.text = "利息总和　"+  String.format("%.2f", all -  P)
    all_tv.text = "本息合计　"+  String.format("%.2f", all)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xdjl_activity_car)
        findViewById<TextView>(R.id.title_tv).text = "车贷计算"

        findViewById<ImageView>(R.id.back_img).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.year).setOnClickListener(this)
        findViewById<Button>(R.id.calculation).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.first).setOnClickListener(this)
    }
}
