/*
 * Lets a user request a password reset by phone number or email address, and reports the outcome
 * in a dialog. onCreateView sets up the two StickyTextInputLayout fields and restores the saved
 * country, phone and email, or picks a default country when there is no saved state. submit
 * validates the phone field first and turns to email only when the phone is blank. syncData then
 * sends the matching forgotPassword request with a ForgotPasswordCallback, whose success and error
 * hooks lead to a confirmation dialog or to field errors. The selected country is shared state:
 * setCountry sets it, onSaveInstanceState saves it, and the country-code dialog's result in
 * onActivityResult replaces it.
 */
package io.moj.mobile.android.motion.ui.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import com.google.i18n.phonenumbers.NumberParseException
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.request.ForgotPasswordRequest
import io.moj.java.sdk.model.response.RegistrationResponse
import io.moj.java.sdk.model.values.Country
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.ForgotPasswordCallback
import io.moj.mobile.android.motion.data.model.AuthServerError
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.ui.resetPassword.ResetPasswordActivity
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.ClearErrorTextWatcher
import io.moj.mobile.android.motion.ui.shared.CountryCodeDialogFragment
import io.moj.mobile.android.motion.ui.widget.StickyTextInputLayout
import io.moj.mobile.android.motion.util.setupBackNavigationForAccessibility
import io.moj.mobile.module.utility.android.encoding.AuthUtils
import io.moj.mobile.module.utility.android.io.network.RegistrationUtils
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.validation.ValidationUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Response
import java.util.Locale

/**
 * Acts as its own click, editor, focus and forgot-password listener, so every callback here shares
 * the fields and selectedCountry below.
 */
class ForgotPasswordFragment : LoginFragment(), View.OnClickListener, TextView.OnEditorActionListener,
    View.OnFocusChangeListener, ForgotPasswordCallback.Listener {
    private lateinit var root: View
    private lateinit var phoneEditText: StickyTextInputLayout
    private lateinit var emailEditText: StickyTextInputLayout
    private lateinit var requestCodeButton: Button
    /**
     * Stays null until setCountry runs, and may stay null after restoring state that held no
     * Country.
     */
    private var selectedCountry: Country? = null
    /**
     * Both clients are resolved lazily by Koin on first access, not at construction.
     */
    private val syncApi: MojioClient by inject()
    private val auth: MojioAuthenticator by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_forgot_password, container, false)
        val toolBar: Toolbar = root.findViewById(R.id.toolbar)
        toolBar.setupBackNavigationForAccessibility(R.attr.bodyTextOneColor)
        toolBar.setTitle(R.string.forgot_password_header)
        toolBar.setNavigationOnClickListener { getBaseActivity()?.onBackPressed() }

        phoneEditText = root.findViewById(R.id.edit_phone) as StickyTextInputLayout
        phoneEditText.setOnEditTextClickListener(phoneClickListener)
        phoneEditText.setOnCountryCodeClickListener(phoneClickListener)
        emailEditText = root.findViewById(R.id.edit_email) as StickyTextInputLayout
        emailEditText.setOnEditTextClickListener(emailClickListener)
        requestCodeButton = root.findViewById(R.id.btn_request_code) as Button
        requestCodeButton.setOnClickListener(this)

        phoneEditText.addTextChangedListener(FieldTextWatcher(phoneEditText))
        emailEditText.addTextChangedListener(FieldTextWatcher(emailEditText))

        phoneEditText.setOnFocusChangeListener(this)
        emailEditText.setOnFocusChangeListener(this)
        var country: Country?
        if (savedInstanceState != null) {
            // A missing or non-Country entry casts to null, and setCountry then leaves the phone
            // field's displayed code untouched.
            country = savedInstanceState.getSerializable(EXTRA_COUNTRY_CODE) as? Country
            setCountry(country)
            phoneEditText.setText(savedInstanceState.getString(EXTRA_PHONE))
            emailEditText.setText(savedInstanceState.getString(EXTRA_EMAIL))
        } else if (!phoneEditText.hasText()) {
            // No phone number present. Use the device to guess our default
            // country.
            try {
                val locale = ResourceUtils.getLocale(context)
                // A missing context and a configured value of 0 both fall through to the
                // locale-based lookup below.
                var countryCode = context?.resources?.getInteger(R.integer.app_default_country_code) ?: 0
                if (countryCode == 0) {
                    // No app default configured, derive it from the locale's region
                    countryCode = PhoneUtils.getInstance().getCountryCodeForRegion(locale.country)
                }
                // Only the numeric code and the locale's region are filled in; the first
                // constructor argument is left null.
                country = Country(null, countryCode, locale.country)
                Log.d(TAG, "Read country from device: $country")
            } catch (ex: IllegalArgumentException) {
                // Any IllegalArgumentException thrown while reading the locale or code falls back
                // to the US entry with calling code 1.
                country = DEFAULT_COUNTRY
                Log.w(TAG, "Error reading country from device, defaulted to $country", ex)
            }

            setCountry(country)
        }

        // Only allow email address auto-complete if we have permission.
        if (PermissionUtils.hasPermission(requireContext(), Manifest.permission.GET_ACCOUNTS)) {
            populateEmail()
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The keyboard opens on the phone field because submit tries the phone path before email.
        ViewUtils.showSoftKeyboard(phoneEditText.editText!!)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The saved country, phone and email are read back under the same three keys in
        // onCreateView.
        outState.putSerializable(EXTRA_COUNTRY_CODE, selectedCountry)
        outState.putString(EXTRA_PHONE, phoneEditText.text.toString())
        outState.putString(EXTRA_EMAIL, emailEditText.text.toString())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_COUNTRY_CODE -> if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK result from the country dialog is expected to carry an intent; the
                // cast gives null if the extra is absent.
                val country = data!!.getSerializableExtra(EXTRA_COUNTRY_CODE) as? Country
                // Errors are cleared only when the choice actually changes, so picking the same
                // country keeps an existing phone error.
                if (selectedCountry != country) {
                    // Clear errors
                    phoneEditText.setError(null)
                    setCountry(country)
                }

                // If we have no user-entered value, pop the keyboard
                if (phoneEditText.text.isEmpty()) {
                    ViewUtils.showSoftKeyboard(phoneEditText.editText!!)
                }
            }

            // Reached when the user confirms the reset-sent dialog shown by
            // onRequestPasswordResetTokenSuccess, whose target uses this request code.
            REQUEST_CODE_ALERT_FRAG -> if (resultCode == Activity.RESULT_OK) {
                val activity = activity
                if (activity != null) {
                    // The next step depends on the host: LoginActivity gets onSuccess(false),
                    // ResetPasswordActivity gets onPasswordResetLinkSent, and any other host gets
                    // nothing.
                    if (activity is LoginActivity) {
                        loginActivity!!.onSuccess(false)
                    } else {
                        if (activity is ResetPasswordActivity) {
                            activity.onPasswordResetLinkSent()
                        }
                    }
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onResume() {
        super.onResume()
        ViewCompat.requestApplyInsets(root)
        // Passes the country dialog's tag and request code, the same pair set with
        // setTargetFragment when the dialog is shown.
        restoreTargetFragment(CountryCodeDialogFragment.TAG, this, REQUEST_CODE_COUNTRY_CODE)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_request_code -> {
                // The tap is tracked before validation, so it is logged even when submit then
                // rejects the input.
                trackEvent(Event.LOGIN_FORGOT_PASSWORD_RESET_PASSWORD_TAPPED)
                submit()
            }
        }
    }

    /**
     * Serves both the country-code container and the phone text box, and tells them apart by view
     * id.
     */
    private val phoneClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.container_country_code -> {
                // Opens with the current selection, and the pick comes back through
                // onActivityResult under REQUEST_CODE_COUNTRY_CODE.
                val dialogFragment = CountryCodeDialogFragment.newInstance(selectedCountry)
                dialogFragment.setTargetFragment(this@ForgotPasswordFragment, REQUEST_CODE_COUNTRY_CODE)
                dialogFragment.show(parentFragmentManager, CountryCodeDialogFragment.TAG)
                onCountryCodeClicked()
            }
            R.id.edit_text -> onPhoneEditTextClicked()
        }
    }

    private val emailClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.edit_text -> onEmailEditTextClicked()
        }
    }

    /**
     * Builds a one-line dropdown adapter from the authenticator's email list; an empty list just
     * gives no suggestions.
     */
    private fun populateEmail() {
        val emails = this.auth.getEmails()
        val adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_dropdown_item_1line, emails.toTypedArray()
        )
        emailEditText.setCompletionAdapter(adapter)
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returns true only for the Done action, which submits; any other action returns false.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submit()
            return true
        }
        return false
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // On focus lost, clear the field
        if (!hasFocus) {
            when (v.id) {
                R.id.edit_email -> emailEditText.setText(null)
                R.id.edit_phone -> phoneEditText.setText(null)
            }
        }
    }

    /**
     * Sends the request chosen by submit; request codes other than the two below do nothing.
     */
    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_API_FORGOT_PASSWORD_WITH_PHONE -> {
                dialogHelper!!.showProgress(R.string.forgot_password_requesting_token)
                // Joins the country code digits with the trimmed number before server formatting,
                // e.g. code 1 and "555 0100" become "1555 0100" first.
                val phone = PhoneUtils.formatServer(phoneEditText.getCountryCode().toString() + phoneEditText.text.toString().trim { it <= ' ' })
                // Encodes the two credentials into a Basic authentication header for the
                // forgotPassword call.
                val authHeader: String = AuthUtils.encodeForBasicAuthentication(
                    "YOUR_APP_ID",
                    "YOUR_APP_SECRET"
                )
                // Runs asynchronously; the phone request passes true where the email request
                // passes false, and the result returns through onApiForgotPasswordSuccess or
                // onApiForgotPasswordError.
                syncApi.auth().forgotPassword(authHeader, ForgotPasswordRequest(phone))
                    .enqueue(
                        ForgotPasswordCallback(
                            this, requestCode, phone, true, true,
                            Event.LOGIN_FORGOT_PASSWORD_PHONE_ERROR_TIMEOUT
                        )
                    )
            }
            REQUEST_CODE_API_FORGOT_PASSWORD_WITH_EMAIL -> {
                dialogHelper!!.showProgress(R.string.forgot_password_requesting_token)
                // Trimmed the same way as in submit, so the address sent is the one that passed
                // validation.
                val email = emailEditText.text.toString().trim { it <= ' ' }
                val authHeader = AuthUtils.encodeForBasicAuthentication(
                    "YOUR_APP_ID",
                    "YOUR_APP_SECRET"
                )
                syncApi.auth()
                    .forgotPassword(authHeader, ForgotPasswordRequest(email))
                    .enqueue(
                        ForgotPasswordCallback(
                            this, requestCode, email, false, true,
                            Event.LOGIN_FORGOT_PASSWORD_EMAIL_ERROR_TIMEOUT
                        )
                    )
            }
        }
    }

    override fun onApiForgotPasswordSuccess(
        devices: RegistrationResponse?,
        identifier: String,
        isIdentifierPhone: Boolean,
    ) {
        // Only the identifier and its kind are passed on; the response body plays no part in the
        // success dialog.
        onRequestPasswordResetTokenSuccess(isIdentifierPhone, identifier)
    }

    override fun onApiForgotPasswordError(
        call: Call<RegistrationResponse?>?,
        response: Response<RegistrationResponse?>?,
        identifier: String,
        isIdentifierPhone: Boolean,
    ) {
        // buildResponse turns the HTTP response into a RegistrationResponse; a null result sends
        // the failure handler to its network-error branch.
        onRequestPasswordResetTokenFailure(RegistrationUtils.buildResponse(response), isIdentifierPhone, identifier)
    }

    override fun getBackTappedEvent(): Event
        = Event.LOGIN_FORGOT_PASSWORD_BACK_TAPPED

    private fun onCountryCodeClicked() {
        trackEvent(Event.LOGIN_FORGOT_PASSWORD_COUNTRY_CODE_SELECTOR_TAPPED)
    }

    private fun onPhoneEditTextClicked() {
        trackEvent(Event.LOGIN_FORGOT_PASSWORD_PHONE_TAPPED)
    }

    private fun onEmailEditTextClicked() {
        trackEvent(Event.LOGIN_FORGOT_PASSWORD_EMAIL_TAPPED)
    }

    private fun setCountry(country: Country?) {
        selectedCountry = country
        // A null country updates selectedCountry but leaves the field's displayed code as it was.
        country?.let { phoneEditText.setCountryCode(it.code) }
    }

    /**
     * The phone takes priority: if it is non-blank, the email is never checked, even when the
     * phone is invalid. If both are blank nothing is sent, and the button is disabled in that
     * state anyway.
     */
    private fun submit() {
        // Reset errors
        phoneEditText.setError(false)
        emailEditText.setError(false)
        // Check if phone field is valid
        val phone = phoneEditText.text.toString().trim { it <= ' ' }
        if (!TextUtils.isEmpty(phone)) {
            // A null result means the number is valid; otherwise it is the message shown on the
            // phone field.
            val errorMsg = ValidationUtils.validatePhoneNumber(requireContext(), phone)
            if (errorMsg == null) {
                syncData(REQUEST_CODE_API_FORGOT_PASSWORD_WITH_PHONE)
            } else {
                phoneEditText.setError(errorMsg)
            }
        } else {
            // Check if email is valid
            val email = emailEditText.text.toString().trim { it <= ' ' }
            if (!TextUtils.isEmpty(email)) {
                val errorMsg = ValidationUtils.validateEmail(requireContext(), email)
                if (errorMsg == null) {
                    syncData(REQUEST_CODE_API_FORGOT_PASSWORD_WITH_EMAIL)
                } else {
                    emailEditText.setError(errorMsg)
                }
            }
        }
    }

    /**
     * Tracks success, closes the progress dialog and shows a confirmation whose OK button returns
     * REQUEST_CODE_ALERT_FRAG to onActivityResult.
     */
    private fun onRequestPasswordResetTokenSuccess(identifierIsPhone: Boolean, identifier: String) {
        trackEvent(
            if (identifierIsPhone)
                Event.LOGIN_FORGOT_PASSWORD_PHONE_SUCCESS
            else
                Event.LOGIN_FORGOT_PASSWORD_EMAIL_SUCCESS
        )
        dialogHelper!!.dismissProgress()
        val messageId = if (identifierIsPhone)
            R.string.forgot_password_dialog_reset_password_phone
        else
            R.string.forgot_password_dialog_reset_password_email
        // The message shows phones in a locale-friendly format; if parsing throws
        // NumberParseException, a placeholder string stands in for the number.
        val identifierFriendly = if (identifierIsPhone) {
            try {
                val locale = ResourceUtils.getLocale(context)
                PhoneUtils.formatFriendly(identifier, locale)
            } catch (ex: NumberParseException) {
                Log.e(TAG, "Error formatting phone number, using placeholder", ex)
                getString(R.string.sms_verification_phone_default)
            }
        } else {
            identifier
        }
        val dialogFragment = AlertDialogFragment.Builder(requireContext())
            .title(R.string.forgot_password_dialog_reset_password)
            .message(getString(messageId, identifierFriendly))
            .positiveButton(R.string.ok)
            .target(this, REQUEST_CODE_ALERT_FRAG)
            .build()
        dialogFragment.show(parentFragmentManager, ALERT_FRAGMENT_TAG)
    }

    private fun onRequestPasswordResetTokenFailure(
        response: RegistrationResponse?,
        identifierIsPhone: Boolean,
        identifier: String
    ) {
        // The progress dialog is closed on every failure path. A null response shows the generic
        // network error and skips the failure event.
        dialogHelper!!.dismissProgress()
        if (response == null) {
            dialogHelper!!.showNetworkError(false)
            return
        }
        trackEvent(
            if (identifierIsPhone)
                Event.LOGIN_FORGOT_PASSWORD_PHONE_FAILED
            else
                Event.LOGIN_FORGOT_PASSWORD_EMAIL_FAILED
        )
        // Each error code is mapped on its own. Codes that fromCode cannot map, and categories
        // other than the three below, are ignored.
        val errorList = response.errors
        if (errorList != null && errorList.size > 0) {
            for (error in errorList) {
                val errorCode = error.code
                val authError = AuthServerError.fromCode(errorCode)
                if (authError != null) {
                    when (authError.category) {
                        AuthServerError.Category.PHONE -> setValidationError(getString(authError.res), phoneEditText)
                        AuthServerError.Category.EMAIL -> setValidationError(getString(authError.res), emailEditText)
                        // Errors that may concern either field go to whichever identifier was
                        // actually submitted.
                        AuthServerError.Category.EMAIL_OR_PHONE -> setValidationError(
                            getString(authError.res),
                            if (identifierIsPhone) phoneEditText else emailEditText
                        )

                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the request button enabled while at least one of the two fields has text;
     * FieldTextWatcher calls it on every edit.
     */
    fun onAnyTextChanged() {
        requestCodeButton.isEnabled = phoneEditText.text.isNotEmpty() || emailEditText.text.isNotEmpty()
    }

    /**
     * The first error for a field wins, so with several server errors on one field, later ones are
     * only logged.
     */
    private fun setValidationError(message: String, editText: StickyTextInputLayout) {
        if (!editText.hasError()) {
            editText.setError(message)
        } else {
            Log.i(TAG, "Received multiple errors for same field (\"" + message + "\")")
        }
    }

    /**
     * Runs ClearErrorTextWatcher's handling for the field, then recomputes whether the request
     * button is enabled.
     */
    private inner class FieldTextWatcher(field: StickyTextInputLayout) : ClearErrorTextWatcher(
        field
    ) {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            onAnyTextChanged()
        }
    }

    companion object {
        private val TAG = ForgotPasswordFragment::class.java.simpleName
        // ================================================================================
        // Requests
        // ================================================================================
        private const val ALERT_FRAGMENT_TAG = "ALERT_FRAGMENT_TAG"
        /**
         * Shares the value 1 with the email request code, but the two travel separate paths: this
         * one through onActivityResult, the other through syncData.
         */
        private const val REQUEST_CODE_ALERT_FRAG = 1
        private const val REQUEST_CODE_API_FORGOT_PASSWORD_WITH_PHONE = 0
        private const val REQUEST_CODE_API_FORGOT_PASSWORD_WITH_EMAIL = 1

        /**
         * Fallback when reading the device country fails: calling code 1 with the US region.
         */
        private val DEFAULT_COUNTRY = Country(null, 1, Locale.US.country)
        private const val EXTRA_COUNTRY_CODE = "EXTRA_COUNTRY_CODE"
        private const val EXTRA_PHONE = "EXTRA_PHONE"
        private const val EXTRA_EMAIL = "EXTRA_EMAIL"
        /**
         * Used both when showing the country dialog and when restoring its target in onResume.
         */
        private const val REQUEST_CODE_COUNTRY_CODE = 9998

        // ================================================================================
        // Factory
        // ================================================================================

        fun newInstance(): ForgotPasswordFragment {
            return ForgotPasswordFragment()
        }
    }
}
