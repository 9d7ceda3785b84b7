/*
 * Binds the two-factor layout for AuthenticationFragment. On creation it wires the resend link to
 * the fragment's resendCode and opens the keyboard on the PIN field. The fragment then calls it to
 * show the masked number, read the PIN and toggle the error text. Views are looked up by id on
 * every call rather than cached.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.authentication

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.view.ViewUtils

class AuthenticationPresenter(private val view: View,
                              private val fragment: AuthenticationFragment) {

    private val context: Context = view.context

    init {
        view.findViewById<TextView>(R.id.text_resend)
                .setOnClickListener { fragment.resendCode() }

        // The keyboard is shown 300 ms later through the view's message queue, not during
        // construction.
        view.postDelayed({
            val text = view.findViewById<EditText>(R.id.pin)
            ViewUtils.showSoftKeyboard(text)
        }, 300)
    }

    fun updatePhoneNumber(phoneNumber: String?) {
        if (phoneNumber != null) {
            // For "5551234567" this gives "(***) ***-**67"; a one-character string keeps just that
            // character.
            val lastTwoDigits = phoneNumber.takeLast(2)
            val maskedPhoneNumber = "(***) ***-**$lastTwoDigits"

            val description = view.findViewById<TextView>(R.id.description)
            description.text = context.getString(R.string.glovebox_two_factor_description,
                    maskedPhoneNumber)
        }
    }

    fun getPin(): String {
        val text = view.findViewById<EditText>(R.id.pin)
        return text.text.toString()
    }

    fun showError(show: Boolean) {
        val view = view.findViewById<TextView>(R.id.error)
        view.visibility = if (show) View.VISIBLE else View.GONE
    }

}
