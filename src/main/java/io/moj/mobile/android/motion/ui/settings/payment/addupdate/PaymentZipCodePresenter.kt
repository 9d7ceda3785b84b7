/*
 * Connects a ZIP code input layout to a save callback and to keyboard show and hide helpers.
 * Pressing Done on the keyboard calls saveCreditCard on the listener. The zipCode property reads
 * the field text and, when set, writes the field, copying the value into storedZipCode.
 */
package io.moj.mobile.android.motion.ui.settings.payment.addupdate

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import io.moj.mobile.android.motion.ui.widget.StickyTextInputLayout
import io.moj.mobile.module.utility.android.view.ViewUtils

class PaymentZipCodePresenter(private val zipCodeEditText: StickyTextInputLayout, private val listener: OnActionDoneListener?) : TextView.OnEditorActionListener {

    private var storedZipCode: String? = null
    internal var zipCode: String
        get() = zipCodeEditText!!.text!!.toString()
        set(zipCode) {
            // storedZipCode is written only here and in init; reads go to the field text, not to
            // this copy.
            storedZipCode = zipCode
            zipCodeEditText!!.setText(zipCode)
        }

    ///////////////////////////////////////////////////////////////////////////
    // Interfaces
    ///////////////////////////////////////////////////////////////////////////

    interface OnActionDoneListener {
        fun saveCreditCard()
    }

    ///////////////////////////////////////////////////////////////////////////
    // Init
    ///////////////////////////////////////////////////////////////////////////

    init {

        this.storedZipCode = ""

        zipCodeEditText!!.editText!!.setOnEditorActionListener(this)
    }

    fun addFocus(asRunnable: Boolean) {

        if (asRunnable) {
            // Deferred 100 ms through the input layout's own message queue, not a separate
            // container.
            zipCodeEditText!!.postDelayed({
                ViewUtils.showSoftKeyboard(
                        zipCodeEditText!!.editText!!)
            }, 100)
        } else {
            ViewUtils.showSoftKeyboard(zipCodeEditText!!.editText!!)
        }
    }

    fun removeFocus(asRunnable: Boolean) {
        if (asRunnable) {
            zipCodeEditText?.postDelayed({
                ViewUtils.closeSoftKeyboard(
                        zipCodeEditText?.editText!!)
            }, 100)
        } else {
            ViewUtils.closeSoftKeyboard(
                    zipCodeEditText?.editText!!)
        }
    }

    /**
     * Returns true only when Done is pressed and a listener exists; otherwise false lets the
     * keyboard's default handling run.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (listener != null) {
                listener.saveCreditCard()
                return true
            }
        }

        return false
    }
}
