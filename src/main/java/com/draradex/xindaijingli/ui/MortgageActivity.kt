/*
 * Equal-installment mortgage calculator. The user types a loan amount and a yearly rate and picks
 * a term of 1 to 30 years from a dialog. calculation() then derives the monthly payment, the total
 * interest and the total repayment. onClick guards calculation() by checking that both typed
 * fields parse as numbers and that the term view is not empty.
 */
package com.draradex.xindaijingli.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.draradex.apparms.utils.ToastUtil
import com.draradex.xindaijingli.R
import com.draradex.xindaijingli.base.BaseActivity

class MortgageActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xdjl_activity_mortgage)
        findViewById<TextView>(R.id.title_tv).text = "房贷计算"
        findViewById<LinearLayout>(R.id.year).setOnClickListener(this)
        findViewById<Button>(R.id.calculation).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_img).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_img -> {
                finish()
            }
            R.id.calculation -> {
                // The term view is only checked for being non-empty. Its text is written by
                // showYearDialog from yearArray, so once the dialog has set it, it parses as a
                // number in calculation().
                if (findViewById<EditText>(R.id.money_et).text.toString().toDoubleOrNull()!=null&&
                    findViewById<TextView>(R.id.year_tv).length()>0&&
                    findViewById<EditText>(R.id.rate_et).text.toString().toDoubleOrNull()!=null){
                    calculation()
                }else{
                    ToastUtil.showToast("请填入正确数值")
                }

            }

            R.id.year -> {

               showYearDialog()
            }
        }
    }
    private fun calculation() {
        var tv_rate = findViewById<EditText>(R.id.rate_et)
        var rate = tv_rate.text.toString().toDouble()
        val v_date = findViewById<TextView>(R.id.year_tv)
        val showdate = v_date.text.toString()
        val d_dateYear = showdate.toDouble()
        val v_loan = findViewById<EditText>(R.id.money_et)
        val loanText = v_loan.text.toString()
        val d_loan = loanText.toDouble()
        // The yearly percentage becomes a monthly fraction, so 6 becomes 0.005.
        var d_inrate = rate / 100 / 12
        // Uses the annuity formula P*r*(1+r)^n/((1+r)^n-1), with n = years*12 months. A zero rate
        // would make the denominator zero, so that case splits the loan evenly instead. For
        // example, 120000 at 6% over 1 year has (1.005)^12 of about 1.0617, giving a payment of
        // about 10327.97. At 0% the payment is 120000/12 = 10000.
        var d_outstr = if (d_inrate == 0.0) d_loan / (d_dateYear * 12) else d_loan * d_inrate * Math.pow(d_inrate + 1, d_dateYear * 12) / (Math.pow(d_inrate + 1, d_dateYear * 12) - 1)
        // Total repaid is the monthly payment times the number of months. Subtracting the loan
        // gives the interest, about 3935.64 in the example above.
        var t_outstr = d_outstr * 12*d_dateYear
        findViewById<TextView>(R.id.month_tv).setText("月均还款　" + String.format("%.2f", d_outstr))
        findViewById<TextView>(R.id.rateall_tv).setText("利息总和　"+String.format("%.2f", t_outstr - d_loan))
        findViewById<TextView>(R.id.all_tv).setText("本息合计　"+String.format("%.2f", t_outstr))
    }
    private var yearArray =
        arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16",
            "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30")

    /**
     * The dialog always opens with the first entry (1 year) highlighted, not the current choice.
     * Picking an item writes it to the term view and closes the dialog at once.
     */
    private fun showYearDialog() {
        AlertDialog.Builder(this)
            .setSingleChoiceItems(yearArray, 0) { dialog, which ->
                findViewById<TextView>(R.id.year_tv).text = yearArray[which]
                dialog.dismiss()
            }
            .show()
    }
}
