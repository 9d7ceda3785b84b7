package io.moj.mobile.module.utility.android.arch.databinding

import android.view.View
import android.widget.EditText
import androidx.databinding.BindingAdapter
import com.google.android.material.textfield.TextInputLayout

/**
 * Binding adapter used to display the [errorMessage] in the View's error state.
 */
@BindingAdapter("app:errorText")
internal fun setErrorMessage(view: TextInputLayout, errorMessage: String?) {
    // A null message clears the error state of the layout.
    view.error = errorMessage
}

/**
 * [BindingAdapter] used to set the focus change listener of the editText.
 */
@BindingAdapter("app:onFocusChange")
internal fun onFocusChange(text: EditText, listener: View.OnFocusChangeListener) {
    // Replaces any focus listener already set on the field; only one is kept.
    text.onFocusChangeListener = listener
}
