/*
 * Works out a tax figure from one amount typed on the screen. The calculation button first checks
 * that the text parses as a number. calculation() then picks a rate and deduction by bracket and
 * writes both the tax and the amount left after tax into two text views.
 */
package com.draradex.xindaijingli.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.draradex.apparms.utils.ToastUtil
import com.draradex.xindaijingli.R
import com.draradex.xindaijingli.base.BaseActivity

class TaxSearchActivity:BaseActivity(),View.OnClickListener{
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.back_img->{
                finish()
            }
            R.id.calculation ->{
                // Only text that reads as a number goes on to be calculated.
                if(findViewById<EditText>(R.id.money_et).text.toString().toDoubleOrNull()!=null){
                    calculation()
                }else{
                    ToastUtil.showToast("请填入正确数值")
                }
            }
        }
    }

    private fun calculation() {
        val mo = findViewById<EditText>(R.id.money_et)
        val income = mo.text.toString().toDouble()
        var tax:Double = 0.00
        // 应缴税额 = 金额 × 税率 − 速算扣除数
        when{
            income<=3000-> {
                tax = income * 0.03
            }
            3000<income&&income<=12000 ->{
                // Example: 10000 falls here, giving 10000 × 0.1 − 210 = 790 tax and 9210 after
                // tax. At 3000 this formula and the first branch both give 90, so the two bands
                // meet without a jump.
                tax = income * 0.1 -210
            }
            12000<income&&income<=25000->{
                tax = income * 0.2 - 1410
            }
            25000<income&&income<=35000->{
                tax = income * 0.25 - 2660
            }
            35000<income&&income<=55000->{
                tax = income * 0.3 - 4410
            }
            55000<income&&income<=80000->{
                tax = income * 0.35 - 7160
            }
            80000<income->{
                tax = income * 0.45 - 15160
            }
        }
        // %.2f rounds to two decimals and uses the default locale's decimal separator.
        findViewById<TextView>(R.id.month_tv).text = "应缴税额　${String.format("%.2f",tax)}"
        findViewById<TextView>(R.id.rateall_tv).text = "税后收入　${String.format("%.2f",income-tax)}"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xdjl_activity_tax)
        findViewById<TextView>(R.id.title_tv).text = "个税查询"
        findViewById<ImageView>(R.id.back_img).setOnClickListener(this)
        findViewById<Button>(R.id.calculation).setOnClickListener(this)
    }
}
