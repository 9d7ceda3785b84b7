/*
 * Base login form fragment that drives a phone field with a country code, an email field with
 * autocomplete, and a password field with a show/hide control. A subclass inflates the layout
 * through createView; this class then finds the three fields by id, fills them from saved state or
 * a device-derived country, and attaches watchers and click listeners that forward to the abstract
 * hooks. Every text change calls onAnyTextChanged, and the email field also swaps its suggestion
 * list. The country picker dialog reports back through onActivityResult under
 * REQUEST_CODE_COUNTRY_CODE, and onResume points any existing picker back at this instance. Field
 * contents and the selected country are written to the instance state bundle and read back in
 * onCreateView.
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
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.TextView
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.values.Country
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.ui.shared.ClearErrorTextWatcher
import io.moj.mobile.android.motion.ui.shared.CountryCodeDialogFragment
import io.moj.mobile.android.motion.ui.widget.StickyTextInputLayout
import io.moj.mobile.android.motion.util.accessibilityEnabled
import io.moj.mobile.android.motion.util.EmailDomains
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import java.util.Locale
import org.koin.android.ext.android.get

abstract class LoginFormFragment : LoginFragment(), TextView.OnEditorActionListener, View.OnClickListener {

    protected var phoneEditText: StickyTextInputLayout? = null
    protected var emailEditText: StickyTextInputLayout? = null

    protected var passwordEditText: StickyTextInputLayout? = null

    private var selectedCountry: Country? = null
    /**
     * Shared by the phone field's text and country-code views; it tells them apart by the id of
     * the tapped view.
     */
    private val phoneClickListener: View.OnClickListener =
        View.OnClickListener { v ->
            when (v.id) {
                R.id.edit_text -> {
                    this@LoginFormFragment.onPhoneEditTextClicked()
                }
                R.id.container_country_code -> {
                    val fragmentCoutryCode =
                        parentFragmentManager.findFragmentByTag(CountryCodeDialogFragment.TAG)
                    // A new picker is shown only when none is attached under the tag, or the one
                    // found is not resumed, so repeated taps do not stack dialogs.
                    if (fragmentCoutryCode == null || !fragmentCoutryCode.isResumed) {
                        CountryCodeDialogFragment.Companion.newInstance(selectedCountry).apply {
                            // The target fragment and request code let the dialog's choice arrive
                            // in onActivityResult below.
                            setTargetFragment(this@LoginFormFragment, REQUEST_CODE_COUNTRY_CODE)
                            show(this@LoginFormFragment.parentFragmentManager, CountryCodeDialogFragment.TAG)

                            onCountryCodeClicked()
                        }
                    }
                }
            }
        }
    private val emailClickListener: View.OnClickListener =
        View.OnClickListener { v ->
            when (v.id) {
                R.id.edit_text -> {
                    this@LoginFormFragment.onEmailEditTextClicked()
                }
            }
        }
    private val passwordClickListener: View.OnClickListener =
        View.OnClickListener { v ->
            when (v.id) {
                R.id.edit_text -> {
                    this@LoginFormFragment.onPasswordEditTextClicked()
                }
                R.id.container_show -> {
                    // When the input type is already visible, this clears FLAG_SECURE and reports
                    // a hide; otherwise it sets FLAG_SECURE, which blocks screenshots of the
                    // window, and reports a show.
                    if (passwordEditText!!.isVisiblePasswordInputType()) {
                        this@LoginFormFragment.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        this@LoginFormFragment.onHidePasswordClicked()
                    } else {
                        this@LoginFormFragment.activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE)
                        this@LoginFormFragment.onShowPasswordClicked()
                    }
                }
            }
        }

    // True while the email suggestions come from the device's accounts rather than domain completions.
    private var isEmailAutocompleteLocalList = true

    /**
     * Closes the soft keyboard first, then returns whatever the parent's back handling decides.
     */
    override fun onBackPressed(): Boolean {
        view?.let { ViewUtils.closeSoftKeyboard(it) }
        return super.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = createView(inflater, container, savedInstanceState)

        phoneEditText = view.findViewById(R.id.edit_phone)
        emailEditText = view.findViewById(R.id.edit_email)
        passwordEditText = view.findViewById(R.id.edit_password)
        // With saved state, all fields and the country are restored as saved; without it, a
        // country is derived only if the phone field is still empty.
        savedInstanceState?.run {
            // Restore previously entered information
            setCountry(getSerializable(EXTRA_COUNTRY_CODE) as? Country)
            phoneEditText!!.setText(getString(EXTRA_PHONE))
            emailEditText!!.setText(getString(EXTRA_EMAIL))
            passwordEditText!!.setText(getString(EXTRA_PASSWORD))
        } ?: run {
            if (!phoneEditText!!.hasText()) {
                var country: Country?
                try {
                    val locale: Locale? = ResourceUtils.getLocale(context)
                    // Check if default country code is provided
                    var defaultCountryCode = context?.resources?.getInteger(R.integer.app_default_country_code) ?: 0
                    if (defaultCountryCode == 0) {
                        // Fall back to the calling code of the device's region
                        defaultCountryCode = PhoneUtils.getInstance()
                            .getCountryCodeForRegion(locale!!.country)
                    }
                    country = Country(null, defaultCountryCode, locale!!.country)
                    Log.d(TAG, "Read country from device: $country")
                } catch (e: IllegalArgumentException) {
                    // Only IllegalArgumentException falls back here, to calling code 1 with the US
                    // region.
                    country = DEFAULT_COUNTRY
                    Log.w(TAG, "Error reading country from device, defaulted to $country",
                        e)
                }
                setCountry(country)
            }
        }

        // Fill adapter
        fillAutocompleteListWithEmailAccounts()

        // Bind watcher to update button + clear error on change
        phoneEditText!!.addTextChangedListener(FieldTextWatcher(phoneEditText!!))
        // The email field gets its own watcher, which also switches between account and domain
        // suggestions.
        emailEditText!!.addTextChangedListener(EmailTextWatcher(emailEditText!!))
        passwordEditText!!.addTextChangedListener(FieldTextWatcher(passwordEditText!!))

        // Listen for submission
        phoneEditText!!.setOnEditTextClickListener(phoneClickListener)
        emailEditText!!.setOnEditTextClickListener(emailClickListener)
        // Only the password field handles the IME action, so pressing Done there is the keyboard
        // route to submit.
        passwordEditText!!.editText!!.setOnEditorActionListener(this)
        passwordEditText!!.setOnEditTextClickListener(passwordClickListener)
        passwordEditText!!.setOnShowHideClickListener(passwordClickListener)
        phoneEditText!!.setOnCountryCodeClickListener(phoneClickListener)

        return view
    }

    /**
     * The password text goes into the bundle along with the other fields. onCreateView reads all
     * of them back under the same keys.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(EXTRA_COUNTRY_CODE, selectedCountry)
        outState.putString(EXTRA_PHONE, phoneEditText!!.text.toString())
        outState.putString(EXTRA_EMAIL, emailEditText!!.text.toString())
        outState.putString(EXTRA_PASSWORD, passwordEditText!!.text.toString())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results from other requests, and a cancelled picker, leave the current country
        // unchanged.
        if (requestCode == REQUEST_CODE_COUNTRY_CODE && resultCode == Activity.RESULT_OK) {
            val country: Country? =
                data!!.getSerializableExtra(EXTRA_COUNTRY_CODE) as? Country
            // Errors are cleared only when the country actually changes. Picking the same country
            // again keeps any shown errors.
            if (selectedCountry != country) {
                phoneEditText!!.setError(null)
                passwordEditText!!.setError(false)
                setCountry(country)
            }
            // Open keyboard for quick data entry
            if (phoneEditText!!.text.isEmpty() && context?.let { !it.accessibilityEnabled() } == true) {
                ViewUtils.showSoftKeyboard(phoneEditText!!.editText!!)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A picker that survived recreation still targets the old fragment instance, so it is
        // re-pointed here to deliver its result to this instance.
        val fragmentCoutryCode = parentFragmentManager.findFragmentByTag(CountryCodeDialogFragment.TAG)
        fragmentCoutryCode?.setTargetFragment(this, REQUEST_CODE_COUNTRY_CODE)
    }

    /**
     * Every editor action is consumed, including ones that are not Done or arrive while submit is
     * disabled.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE && isSubmitButtonEnabled) {
            submit()
        }
        return true
    }

    /**
     * A null country is stored, but the field keeps the code it was already showing.
     */
    private fun setCountry(country: Country?) {
        selectedCountry = country
        if (selectedCountry != null) {
            phoneEditText!!.setCountryCode(selectedCountry!!.code)
        }
    }

    /**
     * Scans user's collection of email accounts for any email addresses linked to it.
     */
    private fun fillAutocompleteListWithEmailAccounts() {
        // Without the GET_ACCOUNTS permission, or with no known accounts, an empty adapter
        // replaces any earlier suggestions.
        var emails: Array<String>? = null
        val permission = PermissionUtils.hasPermission(requireContext(), Manifest.permission.GET_ACCOUNTS)
        if (permission) {
            // The authenticator is resolved from the Koin container.
            val authenticator: MojioAuthenticator = get()
            val emailSet = authenticator.emails
            if (emailSet.size > 0) {
                emails = emailSet.toTypedArray()
            }
        }
        if (emails == null) {
            emails = emptyArray()
        }
        emailEditText!!.setCompletionAdapter(ArrayAdapter(requireContext(),
            android.R.layout.simple_dropdown_item_1line,
            emails))
    }

    /**
     * For example, "jo@g" splits into "jo" and "g" and switches to "jo@" plus each listed domain.
     * "jo@" yields an empty second part, and "a@b@c" yields three parts; both return to the
     * account list. The domain list is built once per switch from the prefix at that moment, so
     * further typing does not rebuild it while the text keeps the name@domain shape.
     */
    private fun onEmailTextChanged(s: CharSequence) {
        val parts = TextUtils.split(s.toString(), "@")
        if (parts.size == 2 && parts[1].length > 0) {
            val prefix = parts[0]
            // Enable custom prefix+domain suggestions
            if (isEmailAutocompleteLocalList) {
                isEmailAutocompleteLocalList = false
                val emails = arrayOfNulls<String>(EmailDomains.LIST.size)
                for (i in emails.indices) {
                    emails[i] = prefix + "@" + EmailDomains.LIST[i]
                }
                emailEditText!!.setCompletionAdapter(ArrayAdapter(requireContext(),
                    android.R.layout.simple_dropdown_item_1line,
                    emails))
            }
        } else if (!isEmailAutocompleteLocalList) {
            // Reset to local email accounts list
            isEmailAutocompleteLocalList = true
            fillAutocompleteListWithEmailAccounts()
        }
    }

    /**
     * The returned view must contain edit_phone, edit_email and edit_password. The fields are
     * dereferenced with !! afterwards.
     */
    protected abstract fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View

    /**
     * Checked before the IME Done action may call submit.
     */
    protected abstract val isSubmitButtonEnabled: Boolean
    protected abstract fun submit()
    protected abstract fun onPhoneEditTextClicked()
    protected abstract fun onCountryCodeClicked()

    protected abstract fun onEmailEditTextClicked()
    protected abstract fun onPasswordEditTextClicked()

    protected abstract fun onShowPasswordClicked()
    protected abstract fun onHidePasswordClicked()
    /**
     * Called after every text change in any of the three fields, once each field's error has been
     * cleared.
     */
    protected abstract fun onAnyTextChanged()

    /**
     * Clears the field's error through the base watcher, then notifies the subclass.
     */
    open inner class FieldTextWatcher(editText: StickyTextInputLayout) :
        ClearErrorTextWatcher(editText) {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            onAnyTextChanged()
        }

    }

    /**
     * Same as FieldTextWatcher, then updates the email suggestion source.
     */
    private inner class EmailTextWatcher(editText: StickyTextInputLayout) :
        ClearErrorTextWatcher(editText) {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            onAnyTextChanged()
            onEmailTextChanged(s)
        }

    }

    companion object {

        private val TAG: String =
            LoginFormFragment::class.java.simpleName

        /**
         * Used both as a saved-state key and as the extra that carries the picker's chosen
         * country.
         */
        private const val EXTRA_COUNTRY_CODE =
            "EXTRA_COUNTRY_CODE"

        private const val EXTRA_PHONE =
            "EXTRA_PHONE"

        private const val EXTRA_EMAIL =
            "EXTRA_EMAIL"

        private const val EXTRA_PASSWORD =
            "EXTRA_PASSWORD"

        // Request code for the country code picker dialog.
        private const val REQUEST_CODE_COUNTRY_CODE = 9998
        /**
         * Fallback when the device country cannot be read: calling code 1 with the US region.
         */
        private val DEFAULT_COUNTRY = Country(null, 1, Locale.US.country)
    }

}
