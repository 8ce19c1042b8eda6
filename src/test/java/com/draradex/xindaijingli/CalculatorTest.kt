/*
 * Drives the loan and income calculators opened from MainActivity's grid and checks their output
 * strings against figures computed in the test. Each tool shows the same error toast for empty or
 * unparsable input, such as a lone dot, and writes its results as two-decimal strings.
 */
package com.draradex.xindaijingli

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/** Opens the tool at [pos] of MainActivity's grid, as a manager would. */
fun toolFromGrid(pos: Int): Activity {
    val main = start(MainActivity::class.java, "user" to "13123456789")
    // Positions follow the tools list in DrawerTest: 0 mortgage, 1 car, 2 tax and 5 income.
    main.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
    return startNext(main)
}

@RunWith(RobolectricTestRunner::class)
class CalculatorTest {
    private fun Activity.put(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.shown(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Uses the same two-decimal format as the tools, so expected and shown values round the same
     * way.
     */
    private fun f(v: Double) = String.format("%.2f", v)

    private fun pick(a: Activity, row: Int, item: Int) {
        a.click(row)
        // Taps the row, then the item at that index in the list dialog it opens; for example, item
        // 19 gives a term of 20 years.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Uses the equal-instalment formula m = p·r / (1 − (1+r)^−n), where r is the monthly rate and
     * n the number of months. For 1000000 at 4.9% over 20 years, r ≈ 0.0040833, n = 240 and m ≈
     * 6544.44.
     */
    private fun assertInstalments(a: Activity, p: Double, yearRate: Double, years: Int) {
        val r = yearRate / 1200
        val n = years * 12
        val m = p * r / (1 - Math.pow(1 + r, -n.toDouble()))
        assertEquals("月均还款　" + f(m), a.shown(R.id.month_tv))
        assertEquals("利息总和　" + f(m * n - p), a.shown(R.id.rateall_tv))
        assertEquals("本息合计　" + f(m * n), a.shown(R.id.all_tv))
    }

    @Test fun mortgage() {
        val a = toolFromGrid(0)
        a.click(R.id.calculation)
        assertEquals("请填入正确数值", lastToast())
        a.put(R.id.money_et, "1000000")
        a.put(R.id.rate_et, ".")
        pick(a, R.id.year, 19)
        assertEquals("20", a.shown(R.id.year_tv))
        a.click(R.id.calculation)
        assertEquals("请填入正确数值", lastToast())
        a.put(R.id.rate_et, "4.9")
        a.click(R.id.calculation)
        assertInstalments(a, 1000000.0, 4.9, 20)
    }

    @Test fun carLoan() {
        val a = toolFromGrid(1)
        a.put(R.id.money_et, "200000")
        a.put(R.id.rate_et, "6")
        // Calculation fails while no down payment has been chosen, even though amount, rate and
        // term are all set.
        pick(a, R.id.year, 2)
        a.click(R.id.calculation)
        assertEquals("请填入正确数值", lastToast())
        pick(a, R.id.first, 1)
        // A 40% down payment on 200000 leaves 120000 financed, and year item 2 gives a three-year
        // term.
        assertEquals("40%", a.shown(R.id.first_tv))
        a.put(R.id.money_et, ".")
        a.click(R.id.calculation)
        assertEquals("请填入正确数值", lastToast())
        a.put(R.id.money_et, "200000")
        a.click(R.id.calculation)
        assertInstalments(a, 120000.0, 6.0, 3)
    }

    @Test fun incomeTax() {
        val a = toolFromGrid(2)
        a.click(R.id.calculation)
        assertEquals("请填入正确数值", lastToast())
        a.put(R.id.money_et, ".")
        a.click(R.id.calculation)
        assertEquals("请填入正确数值", lastToast())
        a.put(R.id.money_et, "10000")
        a.click(R.id.calculation)
        // For an income of 10000 the tax shown is 790.00, and after-tax income is 10000 − 790.
        assertEquals("应缴税额　790.00", a.shown(R.id.month_tv))
        assertEquals("税后收入　9210.00", a.shown(R.id.rateall_tv))
    }

    @Test fun income() {
        val a = toolFromGrid(5)
        a.put(R.id.touzi, "10000")
        a.put(R.id.income_rate, "5")
        a.click(R.id.calculation_income)
        assertEquals("请填入正确数值", lastToast())
        a.put(R.id.date, "73")
        a.put(R.id.income_rate, ".")
        a.click(R.id.calculation_income)
        assertEquals("请填入正确数值", lastToast())
        a.put(R.id.income_rate, "5")
        a.click(R.id.calculation_income)
        // 73 days at 5% on 10000 gives 10000 × 0.05 × 73 / 365 = 100 in interest, so 10100.00 in
        // total.
        assertEquals("本息总和（元）　" + f(10000 + 10000 * 0.05 * 73 / 365), a.shown(R.id.month_tv))
        assertEquals("利息金额（元）　" + f(10000 * 0.05 * 73 / 365), a.shown(R.id.rateall_tv))
        a.click(R.id.review_income)
        // Reset clears all three inputs.
        assertEquals(listOf("", "", ""), listOf(R.id.touzi, R.id.income_rate, R.id.date).map { a.shown(it) })
    }
}
