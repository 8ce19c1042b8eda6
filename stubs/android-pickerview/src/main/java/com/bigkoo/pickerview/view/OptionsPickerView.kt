// Stand-in for Android-PickerView (not served): a three-level options picker shown as a Dialog of NumberPicker wheels.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.contrarywind.interfaces.IPickerViewData

class OptionsPickerView<T>(private val builder: OptionsPickerBuilder) {

    private val wheels = List(3) {
        NumberPicker(builder.context).apply {
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            val color = builder.textColorCenter
            // NumberPicker.setTextColor exists only from API 29, so below that level this stub
            // drops the centre text colour. The library's own wheels paint that colour on any API
            // level.
            if (color != null && Build.VERSION.SDK_INT >= 29) setTextColor(color)
        }
    }
    private var options1: List<T> = emptyList()
    private var options2: List<List<T>> = emptyList()
    private var options3: List<List<List<T>>> = emptyList()
    private var dialog: Dialog? = null

    init {
        // Wheels 2 and 3 follow the wheels above them.
        wheels[0].setOnValueChangedListener { _, _, _ ->
            fillSecond(0)
            fillThird(0)
        }
        wheels[1].setOnValueChangedListener { _, _, _ -> fillThird(0) }
    }

    fun setPicker(options1: List<T>, options2: List<List<T>>, options3: List<List<List<T>>>) {
        this.options1 = options1
        this.options2 = options2
        this.options3 = options3
        fill(wheels[0], options1, builder.selectOptions[0])
        fillSecond(builder.selectOptions[1])
        fillThird(builder.selectOptions[2])
    }

    fun show() {
        val shown = dialog ?: createDialog().also { dialog = it }
        shown.show()
    }

    private fun createDialog(): Dialog {
        val content = LinearLayout(builder.context).apply { orientation = LinearLayout.VERTICAL }
        if (builder.layoutRes != 0) {
            val custom = LayoutInflater.from(builder.context).inflate(builder.layoutRes, content, false)
            builder.customListener?.customLayout(custom)
            content.addView(custom)
        }
        val row = LinearLayout(builder.context)
        for (wheel in wheels) {
            row.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        content.addView(row)
        return Dialog(builder.context).apply { setContentView(content) }
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun returnData() {
        builder.listener.onOptionsSelect(wheels[0].value, wheels[1].value, wheels[2].value, null)
    }

    private fun fillSecond(index: Int) {
        fill(wheels[1], options2.getOrNull(wheels[0].value).orEmpty(), index)
    }

    private fun fillThird(index: Int) {
        fill(wheels[2], options3.getOrNull(wheels[0].value)?.getOrNull(wheels[1].value).orEmpty(), index)
    }

    private fun fill(wheel: NumberPicker, items: List<T>, index: Int) {
        wheel.displayedValues = null
        wheel.minValue = 0
        wheel.maxValue = maxOf(items.size - 1, 0)
        wheel.displayedValues = Array(wheel.maxValue + 1) { i -> items.getOrNull(i)?.let { textOf(it) } ?: "" }
        wheel.value = index.coerceIn(0, wheel.maxValue)
    }

    private fun textOf(item: T): String = (item as? IPickerViewData)?.pickerViewText ?: item.toString()
}
