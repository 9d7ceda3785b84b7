/*
 * Wires a card-number input layout so typed digits are regrouped into blocks of four joined by
 * WHITE_SPACE, with a matching card-type drawable shown at the end of the field. Construction
 * attaches an inner TextWatcher and this class as the editor-action listener. Each edit runs
 * afterTextChanged, which strips separators, rebuilds the grouped string, writes it back and moves
 * the cursor to the end. Pressing Next closes the keyboard and hands control to the listener, and
 * addFocus and removeFocus show or hide the keyboard either at once or after 100 ms.
 */
package io.moj.mobile.android.motion.ui.settings.payment.addupdate

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.widget.StickyTextInputLayout
import io.moj.mobile.android.motion.util.CreditCard
import io.moj.mobile.android.motion.util.getCreditCardByNumber
import io.moj.mobile.android.motion.util.getDrawable
import io.moj.mobile.module.utility.android.view.ViewUtils

class PaymentCreditCardNumberPresenter(
        private val container: View,
        private val listener: OnActionNextListener?) : TextView.OnEditorActionListener {
    companion object {

        private val EMPTY_STRING = ""
        /**
         * Despite its name this is "-", the separator inserted between groups and the only
         * character stripped before regrouping.
         */
        private val WHITE_SPACE = "-"
    }

    val creditCardEditText: StickyTextInputLayout = container.findViewById(R.id.cc_number)
    private var storedNumber = EMPTY_STRING
    /**
     * The getter returns the displayed text with separators included; the setter's setText fires
     * the watcher, so a plain "1234567" is shown as "1234-567".
     */
    var number: String
        get() = creditCardEditText!!.text!!.toString()
        set(number) {
            creditCardEditText!!.setText(number)
            storedNumber = number
        }

    ///////////////////////////////////////////////////////////////////////////
    // Interfaces
    ///////////////////////////////////////////////////////////////////////////

    interface OnActionNextListener {
        fun onCreditCardNumberEnteredNextClicked()
    }

    ///////////////////////////////////////////////////////////////////////////
    // Init
    ///////////////////////////////////////////////////////////////////////////

    init {
        creditCardEditText.editText?.addTextChangedListener(CreditCardTextWatcher())
        creditCardEditText.editText?.setOnEditorActionListener(this)
    }

    /**
     * Returns true only for IME_ACTION_NEXT with a listener present; any other action returns
     * false so the default editor handling still runs.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {

        var handled = false

        if (actionId == EditorInfo.IME_ACTION_NEXT && listener != null) {
            removeFocus(false)
            listener.onCreditCardNumberEnteredNextClicked()
            handled = true
        }

        return handled
    }

    ///////////////////////////////////////////////////////////////////////////
    // Interaction
    ///////////////////////////////////////////////////////////////////////////

    fun addFocus(asRunnable: Boolean) {
        if (asRunnable) {
            // Deferred through the container's message queue by 100 ms instead of acting
            // immediately.
            container.postDelayed({
                ViewUtils.showSoftKeyboard(
                        creditCardEditText!!.editText!!)
            }, 100)
        } else {
            ViewUtils.showSoftKeyboard(creditCardEditText!!.editText!!)
        }
    }

    fun removeFocus(asRunnable: Boolean) {
        if (asRunnable) {
            container.postDelayed({
                ViewUtils.closeSoftKeyboard(
                        creditCardEditText!!.editText!!)
            }, 100)
        } else {
            ViewUtils.closeSoftKeyboard(
                    creditCardEditText!!.editText!!)
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Formatting
    ///////////////////////////////////////////////////////////////////////////

    private inner class CreditCardTextWatcher : TextWatcher {

        ///////////////////////////////////////////////////////////////////////////
        // Temp
        ///////////////////////////////////////////////////////////////////////////

        private var isEditing: Boolean = false
        private var lastSource: String = EMPTY_STRING

        ///////////////////////////////////////////////////////////////////////////
        // Text Watcher
        ///////////////////////////////////////////////////////////////////////////

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {

            // setText below fires afterTextChanged again on this same watcher; the flag makes that
            // nested call return at once, so it cannot recurse.
            if (isEditing) return

            isEditing = true

            val source = s.toString()
            val stripped = source.replace(WHITE_SPACE, EMPTY_STRING)
            val sb = StringBuilder()
            var count = 0

            for (next in stripped) {
                // A separator goes before every fourth character after the first, e.g. stripped
                // "123456789" becomes "1234-5678-9".
                if (count > 0 && count % 4 == 0) {
                    sb.append(WHITE_SPACE)
                }

                sb.append(next)
                ++count
            }

            val formatted = sb.toString()
            var creditCard: CreditCard?

            if (!TextUtils.equals(lastSource, source)) {
                if (!TextUtils.isEmpty(stripped)) {
                    val editText = creditCardEditText!!.editText
                    if (editText != null) {
                        // The lookup receives the text as typed, separators included; when it
                        // returns null the trailing drawable is cleared.
                        creditCard = getCreditCardByNumber(source)
                        editText.setCompoundDrawables(null, null,
                                if (creditCard != null) creditCard!!.getDrawable(
                                        creditCardEditText!!.context) else null,
                                null)
                    }
                } else {
                    val editText = creditCardEditText!!.editText
                    editText?.setCompoundDrawables(null, null, null, null)
                }

                // Holds the formatted output, so a later call whose text already equals it skips
                // both the drawable update and the rewrite.
                lastSource = formatted

                creditCardEditText!!.setText(formatted)

                val editText = creditCardEditText!!.editText
                // setText leaves the cursor at the start, so it is moved to the end; an edit made
                // mid-string therefore also ends with the cursor at the end.
                editText?.setSelection(formatted.length)
            }

            isEditing = false
        }
    }
}
