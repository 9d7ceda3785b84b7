package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate

/**
 * Callback used to pass the focus lost event
 * of an EditText.
 */
interface OnFocusChangeListener {
    /**
     * Fired when an EditText in a row loses focus.
     */
    fun onEditTextFocusLost()
}
