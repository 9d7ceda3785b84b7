/*
 * Lets a signed-in user add a phone number or replace an existing one, then hands the
 * server-confirmed number to AddUpdatePhoneActivity. onCreate fixes the mode from whether
 * newInstance got a number: null means add, otherwise update. On submit, the country code plus the
 * typed digits are validated. syncData then starts a chain of REST calls, and their callbacks
 * re-enter syncData: add mode goes straight to the add call, while update mode deletes the old
 * number first and then adds the new one. The country picker dialog reports back through
 * onActivityResult, and leaving the screen logs the user out.
 */
package io.moj.mobile.android.motion.ui.phone

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.response.RegistrationResponse
import io.moj.java.sdk.model.values.Country
import io.moj.java.sdk.model.values.PhoneNumber
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.AddUpdatePhoneSendPinCallback
import io.moj.mobile.android.motion.data.callback.DeletePhoneNumberCallback
import io.moj.mobile.android.motion.data.model.AuthServerError
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.task.OnLogoutCallback
import io.moj.mobile.android.motion.ui.BaseExitFragment
import io.moj.mobile.android.motion.ui.shared.ClearErrorTextWatcher
import io.moj.mobile.android.motion.ui.shared.CountryCodeDialogFragment
import io.moj.mobile.android.motion.ui.shared.ProgressDialogFragment
import io.moj.mobile.android.motion.ui.widget.StickyTextInputLayout
import io.moj.mobile.module.utility.android.io.network.RegistrationUtils
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.validation.ValidationUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import java.util.Locale
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response

/**
 * The fragment is also the listener for both REST callbacks and for view and dialog clicks, so the
 * callback methods below run when an enqueued call finishes, not when called directly.
 */
class AddUpdatePhoneFragment:BaseExitFragment(),View.OnClickListener,DeletePhoneNumberCallback.Listener,AddUpdatePhoneSendPinCallback.Listener{
    companion object {

        private val TAG = AddUpdatePhoneFragment::class.java.simpleName

        private const val BUNDLE_KEY_USER_ID = "BUNDLE_KEY_USER_ID"
        private const val BUNDLE_KEY_PHONE_NUMBER = "BUNDLE_KEY_PHONE_NUMBER"

        private const val EXTRA_COUNTRY_CODE = "EXTRA_COUNTRY_CODE"
        private const val EXTRA_PHONE = "EXTRA_PHONE"

        /**
         * These codes route syncData. DELETE and ADD show the progress dialog; UPDATE runs only
         * after a delete, when progress is already showing.
         */
        private const val REQUEST_CODE_API_DELETE_PHONE = 0
        private const val REQUEST_CODE_API_ADD_PHONE = 1
        private const val REQUEST_CODE_API_UPDATE_PHONE = 2
        /**
         * Request code for the country picker; onResume re-targets a restored picker with the same
         * code so its result still reaches onActivityResult.
         */
        private const val REQUEST_CODE_COUNTRY_CODE = 9998

        /**
         * Fallback used only when reading the device country throws IllegalArgumentException:
         * calling code 1 with the US region.
         */
        private val DEFAULT_COUNTRY = Country(null, 1, Locale.US.country)

        /**
         * userId is passed to both the delete and add calls; a null phoneNumber puts the screen in
         * add mode.
         */
        fun newInstance(userId: String,phoneNumber: String?):AddUpdatePhoneFragment{
            return  AddUpdatePhoneFragment().apply { arguments = Bundle().apply {
                putString(BUNDLE_KEY_USER_ID,userId)
                putString(BUNDLE_KEY_PHONE_NUMBER,phoneNumber)
            } }
        }
    }

    override fun getFragmentTitle(): Int {
        return if (isAddMode) R.string.add_update_phone_add_phone else R.string.add_update_phone_update_phone
    }

    private var userId: String? = null
    private var phoneNumber: String? = null
    /**
     * True when no number was passed in; it picks the title, the button label and whether submit
     * deletes first.
     */
    private var isAddMode = false

    private var selectedCountry: Country? = null
    private var phoneEditText: StickyTextInputLayout? = null
    private var submitButton: Button? = null

    /**
     * Besides the base watcher's error clearing, every keystroke re-checks whether submit may be
     * enabled.
     */
    private inner class FieldTextWatcher internal constructor(editText: StickyTextInputLayout) : ClearErrorTextWatcher(editText) {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            onAnyTextChanged()
        }
    }

    override fun getFragmentLayout(): Int = R.layout.fragment_add_update_phone

    override fun getFragmentOptionMenuLayout(): Int = R.menu.menu_close_clear

    override fun isBackEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments must be set, as newInstance does; creating the fragment any other way throws
        // here.
        userId = arguments!!.getString(BUNDLE_KEY_USER_ID)
        phoneNumber = arguments!!.getString(BUNDLE_KEY_PHONE_NUMBER)
        isAddMode = phoneNumber == null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        super.onCreateView(inflater, container, savedInstanceState)

        submitButton = root!!.findViewById(R.id.btn_add_update)
        submitButton!!.setOnClickListener(this)

        phoneEditText = root!!.findViewById(R.id.edit_phone)
        phoneEditText!!.addTextChangedListener(FieldTextWatcher(phoneEditText!!))
        phoneEditText!!.setOnCountryCodeClickListener(this)
        phoneEditText!!.setOnClickListener(this)

        if (isAddMode) {
            submitButton!!.setText(R.string.cont)
        } else {
            submitButton!!.setText(R.string.update)
        }

        // Saved state takes priority over auto-detection, so after recreation the user's chosen
        // country and typed digits come back instead of the device default.
        if (savedInstanceState != null) {
            setCountry(savedInstanceState.getSerializable(EXTRA_COUNTRY_CODE) as? Country?)
            phoneEditText!!.append(savedInstanceState.getString(EXTRA_PHONE))
        } else if (!phoneEditText!!.hasText()) {
            // Attempt to auto-detect Country based on device Locale
            var country: Country?
            try {
                val deviceLocale = ResourceUtils.getLocale(context)
                // A non-zero app_default_country_code resource overrides the device; only 0, or a
                // missing context, falls back to looking up the calling code for the locale's
                // region.
                var defaultCountryCode = context?.resources?.getInteger(R.integer.app_default_country_code) ?: 0
                if (defaultCountryCode == 0) {
                    defaultCountryCode = PhoneUtils.getInstance().getCountryCodeForRegion(deviceLocale.country)
                }
                country = Country(null, defaultCountryCode, deviceLocale.country)
                Log.d(TAG, "Read country from device: $country")
            } catch (e: IllegalArgumentException) {
                country = DEFAULT_COUNTRY
                Log.w(TAG, "Error reading country from device, defaulted to $country", e)
            }

            setCountry(country)
        }

        return root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Both values are read back in onCreateView whenever savedInstanceState is non-null.
        outState.putSerializable(EXTRA_COUNTRY_CODE, selectedCountry)
        outState.putString(EXTRA_PHONE, phoneEditText!!.text?.toString())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_COUNTRY_CODE && resultCode == Activity.RESULT_OK) {
            val country = data!!.getSerializableExtra(EXTRA_COUNTRY_CODE) as? Country?
            if (country != null) {
                // Picking the same country again keeps any current error on the field; only a real
                // change clears it.
                if (selectedCountry != country) {
                    phoneEditText!!.setError(null)
                    setCountry(country)
                }
            }

            // After a pick, the keyboard opens only if no digits have been typed yet.
            if (phoneEditText!!.text?.isEmpty() == true) {
                ViewUtils.showSoftKeyboard(phoneEditText!!.editText!!)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Reacquire dialogs for callbacks
        val fragmentManager = fragmentManager!!
        // A picker restored after recreation has no target, so it is re-targeted here; without
        // this its selection would not reach onActivityResult.
        val countryCodeDialogFragment = fragmentManager.findFragmentByTag(CountryCodeDialogFragment.TAG)
        countryCodeDialogFragment?.setTargetFragment(this, REQUEST_CODE_COUNTRY_CODE)
    }

    /**
     * The positive button of a dialog this fragment listens to logs the user out, showing progress
     * while OnLogoutCallback runs.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Logout user
            dialogHelper!!.showProgress(R.string.logging_out)
            getApp()?.logout(OnLogoutCallback(this))
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.edit_phone -> trackEvent(Event.LOGIN_UPDATE_PHONE_NUMBER_PHONE_TAPPED)

            R.id.container_country_code -> {
                trackEvent(Event.LOGIN_UPDATE_PHONE_NUMBER_COUNTRY_CODE_SELECTOR_TAPPED)

                val countryCodeDialogFragment = CountryCodeDialogFragment.newInstance(selectedCountry)
                countryCodeDialogFragment.setTargetFragment(this, REQUEST_CODE_COUNTRY_CODE)
                countryCodeDialogFragment.show(fragmentManager!!, CountryCodeDialogFragment.TAG)
            }

            R.id.btn_add_update -> {
                trackEvent(Event.LOGIN_UPDATE_PHONE_NUMBER_SUBMIT_TAPPED)

                // The calling code digits are put in front of the input, trimmed of spaces and
                // control characters: code 1 with "  5550100 " becomes "15550100" before
                // validation.
                val phoneNumber = phoneEditText!!.getCountryCode().toString() + phoneEditText!!.text.toString().trim { it <= ' ' }
                // The validator's result goes onto the field as its error, and the REST chain
                // starts only if the field has no error afterwards.
                phoneEditText!!.setError(ValidationUtils.validatePhoneNumber(context!!, phoneNumber))
                if (!phoneEditText!!.hasError()) {
                    // In update mode the old number is deleted before the new one is added
                    syncData(if (isAddMode) REQUEST_CODE_API_ADD_PHONE else REQUEST_CODE_API_DELETE_PHONE)
                }
            }
        }
    }

    override fun syncData(requestCode: Int) {
        when (requestCode){
            REQUEST_CODE_API_DELETE_PHONE -> {
                dialogHelper!!.showProgress(R.string.updating)
                // DeletePhoneNumberCallback reports to onApiDeletePhoneSuccess or
                // onApiDeletePhoneError, and both go on to UPDATE, so a failed delete still leads
                // to adding the new number.
                get<MojioClient>().rest().deletePhone(userId,phoneNumber).enqueue(DeletePhoneNumberCallback(this, REQUEST_CODE_API_DELETE_PHONE, true))
            }
            REQUEST_CODE_API_ADD_PHONE -> {
                dialogHelper!!.showProgress(R.string.updating)
                addPhone()
            }
            // No progress call here, because this branch is reached only from the delete callbacks
            // while the dialog from the DELETE branch is still up.
            REQUEST_CODE_API_UPDATE_PHONE -> {
                addPhone()
            }
        }
    }


    override fun onApiDeletePhoneSuccess(devices: MessageResponse?) {
        syncData(REQUEST_CODE_API_UPDATE_PHONE)
    }

    override fun onApiDeletePhoneError(call: Call<MessageResponse?>?, response: Response<MessageResponse?>?) {
        syncData(REQUEST_CODE_API_UPDATE_PHONE)
    }

    override fun onApiAddUpdatePhoneSendPinSuccess(phoneNumber: PhoneNumber?) {
        trackEvent(Event.LOGIN_UPDATE_PHONE_NUMBER_SUCCESS)
        dialogHelper!!.dismissProgress()
        // The number returned by the server, not the typed one, is stored on the authenticator and
        // passed on; a null result passes an empty string. The cast requires the host activity to
        // be AddUpdatePhoneActivity.
        get<MojioAuthenticator>().phoneNumber = phoneNumber?.phoneNumber

        val addUpdatePhoneActivity = activity as AddUpdatePhoneActivity
        addUpdatePhoneActivity.onPhoneUpdated(phoneNumber?.phoneNumber ?: "")
    }

    override fun onApiAddUpdatePhoneSendPinError(call: Call<PhoneNumber>, response: Response<PhoneNumber>?) {
        dialogHelper!!.dismissProgress()
        trackEvent(Event.LOGIN_UPDATE_PHONE_NUMBER_ERROR_PHONE_INVALID)
        // With no response at all, the ADD request code, not DELETE, is passed to showRetryError,
        // in both modes.
        if (response == null) {
            dialogHelper!!.showRetryError(true, REQUEST_CODE_API_ADD_PHONE)
        }else{
            // Each server error code that AuthServerError recognises becomes a message on the
            // field; setValidationError keeps only the first one and logs the rest.
            val error: RegistrationResponse? = RegistrationUtils.buildResponse(response)
            if (error?.errors?.isNotEmpty() == true){
                for (responseError in error.errors) {
                    run {
                        val authServerError = AuthServerError.fromCode(responseError.code)
                        authServerError?.let { setValidationError(getString(it.res), phoneEditText!!) }
                    }
                }
            }

            // If no code was recognised, or the body listed no errors, a generic server-error
            // message is shown, so a failed submit always leaves an error on the field.
            if (!phoneEditText!!.hasError()){
                setValidationError(getString(R.string.reg_error_internal_server_error), phoneEditText!!)
            }
        }
    }

    override fun getBackTappedEvent(): Event =Event.LOGIN_UPDATE_PHONE_NUMBER_BACK_TAPPED

    /**
     * Runs the same logout as the dialog's positive button, but behind a progress fragment that
     * cannot be cancelled; nothing happens if there is no context or fragment manager.
     */
    override fun onExit() {
        val context = context
        val fragmentManager = fragmentManager
        if (context != null && fragmentManager != null) {
            ProgressDialogFragment.Builder(context)
                    .cancelable(false)
                    .message(R.string.settings_account_dialog_message_logging_out).show(fragmentManager, ProgressDialogFragment.TAG)
            getApp()?.logout(OnLogoutCallback(this))
        }
    }

    private fun setCountry(country: Country?) {
        selectedCountry = country

        if (country != null) {
            // PhoneUtils formats the country code and the result is parsed back to Int. A null
            // code throws here through !!, and a non-numeric formatted string would throw
            // NumberFormatException.
            phoneEditText!!.setCountryCode(PhoneUtils.formatCountryCode(country.code!!).toInt())
        }
    }

    private fun onAnyTextChanged(){
        // Submit stays disabled while the field is empty or its text is null.
        submitButton!!.isEnabled = phoneEditText!!.text?.isNotEmpty() ?: false
    }

    private fun setValidationError(message:String,editText: StickyTextInputLayout){
        // The first error wins; later messages for the same field are only logged.
        if (!editText.hasError()){
            editText.setError(message)
        }else{
            Log.i(TAG,"Received multiple errors for same field (\"$message\")")
        }
    }

    private fun addPhone(){

        val unformattedPhoneNumber = phoneEditText!!.getCountryCode().toString() + phoneEditText!!.text?.toString()?.trim { it <= ' ' }

        // The formatted new number overwrites phoneNumber, so from here on the field holds the
        // number just submitted, not the one passed in.
        phoneNumber = PhoneUtils.formatServer(unformattedPhoneNumber!!)
        get<MojioClient>().rest().addUpdatePhone(userId,phoneNumber,true).enqueue(AddUpdatePhoneSendPinCallback(this, REQUEST_CODE_API_ADD_PHONE, true))
    }
}
