/*
 * A horizontal row with an EditText that takes the spare width; once a get-code listener is set, a
 * button follows it. In init, three standard layout attributes are copied onto the EditText. The
 * stored maxLength also drives setSameCallBack.
 */
package com.draradex.whitecard.wedgit

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.draradex.apparms.utils.ValidationWatcher

/**
 * An input row around an EditText; android:hint, android:inputType and android:maxLength go to the EditText.
 */
class MulEditText(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val editText: EditText = EditText(context)

    val text: String
        get() = editText.text.toString()

    private var maxLength = -1

    init {
        orientation = HORIZONTAL
        // obtainStyledAttributes needs the attribute ids in ascending order.
        val a = context.obtainStyledAttributes(
            attrs,
            intArrayOf(android.R.attr.hint, android.R.attr.maxLength, android.R.attr.inputType)
        )
        // The indices follow the order of the array above: 0 is hint, 1 is maxLength and 2 is
        // inputType.
        if (a.hasValue(0)) editText.hint = a.getText(0)
        if (a.hasValue(1)) {
            // maxLength stays -1 without this attribute, so setSameCallBack never fires then,
            // because no text length equals -1.
            maxLength = a.getInt(1, 0)
            editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
        if (a.hasValue(2)) editText.inputType = a.getInt(2, 0)
        a.recycle()
        // Zero width with weight 1 lets the EditText fill whatever space the button leaves.
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun addTextChangeListener(watcher: TextWatcher) {
        editText.addTextChangedListener(watcher)
    }

    /** The "get code" button, added with the first get-code listener. */
    var authCodeButton: TextView? = null
        private set

    fun setOnGetAuthCodeListener(listener: OnGetAuthCodeListener) {
        // The button is created only once; later calls just replace its click handler.
        val button = authCodeButton ?: TextView(context).also {
            it.text = "获取验证码"
            it.setPadding(24, 0, 24, 0)
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
            authCodeButton = it
        }
        button.setOnClickListener { listener.onGetAuthClick() }
    }

    interface OnGetAuthCodeListener {
        fun onGetAuthClick()
    }

    /** onSame fires when the typed text reaches android:maxLength. */
    fun setSameCallBack(callBack: SameCallBack) {
        addTextChangeListener(object : ValidationWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Fires on each edit that leaves the text at exactly maxLength. With a limit of 6,
                // typing the sixth digit fires it, and deleting one and retyping it fires it
                // again.
                if (s?.length == maxLength) callBack.onSame()
            }
        })
    }

    interface SameCallBack {
        fun onSame()
    }
}
