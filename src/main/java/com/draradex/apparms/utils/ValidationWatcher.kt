/*
 * Gives a TextWatcher base whose before-change and on-change callbacks do nothing, so a subclass
 * implements only afterTextChanged to react to the finished edit.
 */
package com.draradex.apparms.utils

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher where only afterTextChanged needs writing.
 */
abstract class ValidationWatcher : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    abstract override fun afterTextChanged(s: Editable?)
}
