// Stand-in for Android-PickerView (not served): the options picker's builder, only the setters the app calls.
package com.bigkoo.pickerview.builder

import android.content.Context

import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(val context: Context, val listener: OnOptionsSelectListener) {

    var layoutRes = 0
        private set
    var customListener: CustomListener? = null
        private set
    val selectOptions = intArrayOf(0, 0, 0)
    var textColorCenter: Int? = null
        private set

    fun setLayoutRes(res: Int, listener: CustomListener) = apply {
        layoutRes = res
        customListener = listener
    }

    fun setSelectOptions(option1: Int, option2: Int, option3: Int) = apply {
        selectOptions[0] = option1
        selectOptions[1] = option2
        selectOptions[2] = option3
    }

    fun setTextColorCenter(color: Int) = apply { textColorCenter = color }

    // NumberPicker has no setters for these three; the stand-in accepts and ignores them.
    fun setTextColorOut(color: Int) = this

    fun setDividerColor(color: Int) = this

    fun setLineSpacingMultiplier(multiplier: Float) = this

    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(this)
}
