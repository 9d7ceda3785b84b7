/*
 * Clears the error shown on a StickyTextInputLayout as soon as its text changes, calling
 * setError(null) only while hasError reports one; the other two callbacks do nothing.
 */
package io.moj.mobile.android.motion.ui.shared

import android.text.Editable
import android.text.TextWatcher

import io.moj.mobile.android.motion.ui.widget.StickyTextInputLayout

open class ClearErrorTextWatcher constructor(private val editText: StickyTextInputLayout) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (editText.hasError()) {
            editText.setError(null)
        }
    }

    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
}
