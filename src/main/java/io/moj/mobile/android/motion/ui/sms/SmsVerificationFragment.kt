/*
 * Runs the SMS PIN step that confirms a user's phone number. onCreate reads the user id, phone
 * number and logout flag from the arguments, and onCreateView binds the PIN field, the resend
 * button and the "wrong number" link. A loader delivers the user's stored phone numbers, and
 * onResume asks the REST API for the user again. A full PIN sends verifyPin. On success every
 * other stored number is deleted, the verified number goes back as the activity result and the
 * activity finishes. On failure the code shows a lockout dialog or an inline error. Resend
 * requests are limited to one every 30 seconds.
 */
package io.moj.mobile.android.motion.ui.sms

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.loader.app.LoaderManager

import com.google.gson.Gson
import com.google.i18n.phonenumbers.NumberParseException

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.values.PhoneNumber
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.AddUpdatePhoneSendPinCallback
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.callback.ValidatePinCallback
import io.moj.mobile.android.motion.data.loader.UserLoaderCallbacks
import io.moj.mobile.android.motion.data.model.ModelStateError
import io.moj.mobile.android.motion.task.OnLogoutCallback
import io.moj.mobile.android.motion.ui.BaseMenuFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.widget.PinTextInputLayout
import io.moj.mobile.android.motion.util.ErrorUtils
import io.moj.mobile.android.motion.util.SpanUtils
import io.moj.mobile.android.motion.util.setUpAccessibilityText
import io.moj.mobile.android.motion.util.weak
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.io.network.RegistrationUtils
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils

import java.lang.ref.WeakReference
import java.util.regex.Matcher
import java.util.regex.Pattern

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

/**
 * The fragment is the listener for the PIN field, clicks, the user loader and both API callbacks,
 * so every result comes back through the overrides below.
 */
class SmsVerificationFragment : BaseMenuFragment(), PinTextInputLayout.OnPinChangedListener,
    View.OnClickListener, UserLoaderCallbacks.Listener,
    ValidatePinCallback.Listener, AddUpdatePhoneSendPinCallback.Listener {

    /**
     * Read once in onCreate and not changed after. When it is null, syncUser and
     * updateNumberClicked do nothing.
     */
    private var userId: String? = null
    /**
     * The number being verified. onSaveInstanceState saves it, so a value set through
     * setPhoneNumber survives recreation.
     */
    private var phoneNumber: String? = null
    /**
     * Time in epoch milliseconds of the last resend request. It starts at 0, so the first tap on
     * resend always passes the throttle.
     */
    private var lastSendCodeTime: Long = 0
    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var instructionsTextView: TextView
    private lateinit var pinTextInputLayout: PinTextInputLayout
    private var logoutOnClose = false
    /**
     * Stays null until the loader reports a user. While it is null, a successful verification
     * deletes no numbers.
     */
    private var userPhoneNumbers: Array<PhoneNumber>? = null
    private val updateNumberClickListener = UpdateNumberClickListener(this)

    /**
     * This listener is attached to the link span and reaches the fragment through the weak
     * delegate. It does nothing once that delegate yields null.
     */
    class UpdateNumberClickListener(parent: SmsVerificationFragment) : View.OnClickListener {
        private val parentWeak by weak<SmsVerificationFragment>(parent)

        override fun onClick(widget: View?) {
            parentWeak?.updateNumberClicked()
        }
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_sms_verification
    }

    override fun getFragmentTitle(): Int {
        return R.string.sms_verification_header
    }

    override fun getFragmentOptionMenuLayout(): Int {
        // The close menu appears only when the arguments ask for logout on close. Otherwise 0 is
        // returned.
        return if (arguments?.getBoolean(ARG_LOGOUT_ON_CLOSE) == true) R.menu.menu_close_clear else 0
    }

    override fun getMenuClickItems(): List<Int> {
        return listOf(R.id.close)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = requireArguments().getString(ARG_USER_ID)
        // A saved value takes priority over the argument, so a number changed after creation is
        // not reset by recreation.
        phoneNumber = if (savedInstanceState == null) {
            requireArguments().getString(ARG_PHONE_NUMBER)
        } else {
            savedInstanceState.getString(KEY_PHONE_NUMBER)
        }
        logoutOnClose = requireArguments().getBoolean(ARG_LOGOUT_ON_CLOSE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        coordinatorLayout = root.findViewById(R.id.coordinator)
        instructionsTextView = root.findViewById(R.id.txt_instructions)
        pinTextInputLayout = root.findViewById(R.id.edit_pin)
        pinTextInputLayout.setOnPinChangedListener(this)
        root.findViewById<TextView>(R.id.btn_resend).setOnClickListener(this)
        setupLinkedResendCodeView()
        trackEvent(Event.VERIFY_MOBILE_NUMBER_SCREEN)
        // This must run after the lookups above, because initializeData writes to the lateinit PIN
        // and instructions views.
        initializeData()
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // After recreation the LoaderManager keeps the existing loader; initLoader hands it the
        // new fragment's callbacks, so the user's phone numbers still arrive here.
        LoaderManager.getInstance(this).initLoader(
            LOADER_ID_USER,
            UserLoaderCallbacks.newArguments(userId),
            UserLoaderCallbacks.newInstance(requireContext(), this)
        )
    }

    override fun onResume() {
        super.onResume()
        // Requests the user from the API each time the fragment resumes.
        syncUser()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_PHONE_NUMBER, phoneNumber)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.findItem(R.id.close).setUpAccessibilityText(R.string.accessibility_logout)
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return false
    }

    /**
     * The close branch opens a logout confirmation whose answer comes back through
     * onActivityResult with REQUEST_CODE_LOGOUT. The elvis return skips it when the fragment has
     * no context.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_close -> {
                AlertDialogFragment.Builder(context ?: return)
                    .title(R.string.settings_account_dialog_title_logout)
                    .message(R.string.settings_account_dialog_message_logout)
                    .cancelable(true)
                    .positiveButton(R.string.settings_account_dialog_button_positive_logout)
                    .negativeButton(R.string.cancel)
                    .target(this, REQUEST_CODE_LOGOUT)
                    .show(parentFragmentManager, TAG_DIALOG_LOGOUT)
            }
            R.id.btn_resend -> {
                // The comparison is strict. If a code was sent at t=100000, a tap at 120000 gives
                // 130000 < 120000, which is false, so the dialog shows. A tap at 130001 sends
                // again, but one at exactly 130000 is still blocked.
                if (lastSendCodeTime + RESEND_CODE_TIMEOUT < System.currentTimeMillis()) {
                    trackEvent(Event.LOGIN_PHONE_VERIFICATION_RESEND_CODE_TAPPED)
                    pinTextInputLayout.setText(null)
                    syncData(REQUEST_CODE_API_RESEND_CODE)
                } else {
                    showResendCodeTimeoutDialog()
                }
            }
        }
    }

    override fun onPinChanged(enteredPin: String) {
        pinTextInputLayout.setError(null)
        // Validation starts only when the length equals the field's digit count. With four digits,
        // the fourth keystroke sends the request, and any later edit that returns to full length
        // sends another.
        if (enteredPin.length == pinTextInputLayout.getDigits()) {
            syncData(REQUEST_CODE_API_VALIDATE_PIN)
        }
    }

    /**
     * Dispatches on the request code. Codes other than the two below are ignored.
     */
    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_API_VALIDATE_PIN -> {
                dialogHelper?.showProgress(R.string.sign_up_dialog_validating_message)
                // The PIN is read from the field at the moment of sending.
                val pin = pinTextInputLayout.getText()
                // ValidatePinCallback is given this fragment as its Listener, so the outcome
                // arrives in onApiValidatePinSuccess or onApiValidatePinError.
                get<MojioClient>().rest().verifyPin(
                    userId,
                    phoneNumber,
                    pin
                ).enqueue(
                    DataPersistingCallback.wrap(
                        getApp(),
                        ValidatePinCallback(
                            this,
                            REQUEST_CODE_API_VALIDATE_PIN,
                            true,
                            Event.LOGIN_PHONE_VERIFICATION_TIMEOUT
                        )
                    )
                )
            }

            REQUEST_CODE_API_RESEND_CODE -> {
                dialogHelper?.showProgress(R.string.sending)
                get<MojioClient>().rest().addUpdatePhone(userId, phoneNumber, true).enqueue(
                    AddUpdatePhoneSendPinCallback(
                        this,
                        REQUEST_CODE_API_RESEND_CODE,
                        true,
                        Event.LOGIN_UPDATE_PHONE_NUMBER_ERROR_TIMEOUT
                    )
                )
                // The time is recorded when the request is enqueued, not when it succeeds. A
                // failed send therefore still starts the 30 second wait.
                lastSendCodeTime = System.currentTimeMillis()
            }
        }
    }

    override fun onUserLoaded(user: User?) {
        // A null user sets the list back to null.
        userPhoneNumbers = user?.phoneNumbers
    }

    override fun onApiValidatePinSuccess(response: PhoneNumber?) {
        trackEvent(Event.LOGIN_PHONE_VERIFICATION_SUCCESS)
        dialogHelper?.dismissProgress()

        // Delete any other phone numbers.
        userPhoneNumbers?.let { phoneNumbers ->
            userId?.let { userId ->
                for (number in phoneNumbers) {
                    // TextUtils.equals accepts nulls on either side. Only an exact string match
                    // with phoneNumber is kept.
                    if (!TextUtils.equals(number.phoneNumber, phoneNumber)) {
                        get<MojioClient>().rest().deletePhone(userId, number.phoneNumber).enqueue(
                            DeletePhoneCallback(this))
                    }
                }
            }
        }
        val data = Intent()
        data.putExtra(KEY_NEW_PHONE_NUMBER, phoneNumber)
        requireActivity().setResult(RESULT_OK, data)
        requireActivity().finish()
    }

    /**
     * Keeps only a weak reference to the fragment and captures the App when it is created. After a
     * delete succeeds or fails it refreshes the user, but only while the fragment is still
     * reachable.
     */
    private class DeletePhoneCallback(parent: SmsVerificationFragment) : LoggingCallback<MessageResponse>(parent.context, parent.TAG) {
        private val parentRef = WeakReference<SmsVerificationFragment>(parent)
        private val app: App? = parentRef.get()?.getApp()

        override fun onCallbackResponse(
            call: Call<MessageResponse>,
            response: Response<MessageResponse>
        ) {
            parentRef.get()?.syncUser(app!!)
        }

        override fun onCallbackFailure(call: Call<MessageResponse>, t: Throwable) {
            parentRef.get()?.syncUser(app!!)
        }
    }

    override fun onApiValidatePinError(
        call: Call<PhoneNumber>?,
        response: Response<PhoneNumber>?
    ) {
        trackEvent(Event.LOGIN_PHONE_VERIFICATION_FAILED)
        dialogHelper?.dismissProgress()
        // If there is no parsed response or no message, the method returns after dismissing
        // progress and shows nothing.
        val apiResponse = RegistrationUtils.buildResponse(response)
        if (apiResponse == null || apiResponse.message == null) {
            return
        }
        // A recognised model-state error leads to the lockout dialog. Any other message leads to
        // the inline invalid-code error.
        val error = ModelStateError.fromError(apiResponse.message)
        if (error != null) {
            // With -1 the string is used without a format argument. Otherwise the minutes are
            // passed in, so a message holding "15" fills the placeholder with 15.
            val errorMessage: String = when (val minutesUntilUnlock =
                getAccountLockedTimeMinutes(apiResponse.message)) {
                -1 -> pinTextInputLayout.context.getString(error.resId)
                else -> pinTextInputLayout.context.getString(error.resId, minutesUntilUnlock)
            }
            onPhoneVerificationFailureAccountLocked(errorMessage)
        } else {
            dialogHelper?.dismissProgress()
            pinTextInputLayout.setError(R.string.sms_verification_error_invalid_code)
        }
    }

    private fun onPhoneVerificationFailureAccountLocked(errorMessage: String){
        dialogHelper?.dismissProgress()
        AlertDialogFragment.newInstance(
            R.string.dialog_title_network_error,  // title
            errorMessage,  // message
            getString(R.string.ok), null, null,
            true
        ).show(
            parentFragmentManager,
            AlertDialogFragment::class.java.simpleName
        )
    }

    /**
     * Collects every run of digits in the message. "Locked for 10 minutes" gives 10. "5 attempts,
     * 10 minutes" gives two numbers and returns -1. No digits or a null message also give -1. A
     * digit run too large for Int makes toInt throw.
     */
    private fun getAccountLockedTimeMinutes(errorMessage: String?): Int {
        // The lockout time is only read when the message holds exactly one number
        errorMessage?.let { message ->
            val pattern: Pattern = Pattern.compile("\\d+")
            val matcher: Matcher = pattern.matcher(message)
            val minutesUntilUnlockList: MutableList<Int> = mutableListOf<Int>()
            while (matcher.find()) {
                minutesUntilUnlockList.add(matcher.group().toInt())
            }
            if (minutesUntilUnlockList.size == 1) {
                return minutesUntilUnlockList[0]
            }
        }
        return -1
    }

    /**
     * Only dismisses progress and confirms the resend; the PIN field was already cleared when
     * resend was tapped.
     */
    override fun onApiAddUpdatePhoneSendPinSuccess(phone: PhoneNumber?) {
        dialogHelper?.dismissProgress()
        Toast.makeText(context, R.string.sms_verification_resend_confirmation, Toast.LENGTH_SHORT).show()
    }

    override fun onApiAddUpdatePhoneSendPinError(call: Call<PhoneNumber>, response: Response<PhoneNumber>?) {
        // When no model-state error can be parsed from the body, the generic server error is used.
        val error: ModelStateError? = ErrorUtils.getModelStateError(get<Gson>(), response)
        val errorMessage: Int = error?.resId ?: R.string.error_server
        dialogHelper?.dismissProgress()
        // Every message is formatted with the PIN verification timeout integer. Strings without a
        // placeholder ignore the extra argument.
        dialogHelper?.showErrorMessageDialog(R.string.dialog_title_network_error,
            getString(errorMessage, resources.getInteger(R.integer.sign_up_pin_verification_timeout)), true)
    }

    /**
     * Shown when resend is tapped inside the 30 second window.
     */
    private fun showResendCodeTimeoutDialog() {
        AlertDialogFragment.Builder(requireContext())
            .title(R.string.sms_verification_resend_code_timeout_title)
            .message(R.string.sms_verification_resend_code_timeout_message)
            .positiveButton(R.string.ok)
            .show(parentFragmentManager,
                TAG_DIALOG_RESEND_CODE_TIMEOUT
            )
    }

    override fun getBackTappedEvent(): Event {
        return Event.LOGIN_PHONE_VERIFICATION_BACK_TAPPED
    }

    /**
     * Updates the number and, through initializeData, clears the PIN and rewrites the
     * instructions. It needs the views bound first, because the lateinit views are touched
     * whenever the number is non-null.
     */
    fun setPhoneNumber(phone: String?) {
        phoneNumber = phone
        initializeData()
    }

    /**
     * Makes the updateNumber substring inside the instructions a clickable span.
     * LinkMovementMethod is what lets taps reach the span, and the same listener also handles taps
     * on the whole view.
     */
    private fun setupLinkedResendCodeView() {
        val textView = root.findViewById<TextView>(R.id.txt_update_number)
        val updateNumber = getString(R.string.sms_verification_wrong_phone_number_linked)
        val instructions = getString(R.string.sms_verification_wrong_phone_number, updateNumber)
        val resendCodeText = SpanUtils.getLinkableText(requireContext(), instructions, updateNumber, updateNumberClickListener)
        textView.text = resendCodeText
        textView.contentDescription = resendCodeText
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setOnClickListener(updateNumberClickListener)
    }

    private fun updateNumberClicked() {
        // Nothing happens unless both the id and the number are known. The request is passed on
        // only when the host activity is a SmsVerificationActivity.
        if (userId == null || phoneNumber == null) {
            return
        }
        trackEvent(Event.LOGIN_PHONE_VERIFICATION_UPDATE_PHONE_NUMBER_TAPPED)
        (activity as? SmsVerificationActivity)?.onPhoneUpdateRequestedFromSmsScreen(userId!!, phoneNumber!!)
    }

    private fun initializeData() {
        // A null number leaves both the PIN and the instructions untouched.
        if (phoneNumber != null) {
            pinTextInputLayout.setText("")
            var instructions: String

            // The number is formatted for the current locale. If it cannot be parsed, a backup
            // text without the number is shown instead.
            instructions = try {
                val locale = ResourceUtils.getLocale(context)
                getString(
                    R.string.sms_verification_instructions,
                    PhoneUtils.formatFriendly(phoneNumber!!, locale)
                )
            } catch (e: NumberParseException) {
                Log.e(this.TAG, "Error formatting phone number, using placeholder", e)
                getString(R.string.sms_verification_instructions_backup)
            }
            instructionsTextView.text = instructions
        }
    }

    /**
     * Does nothing without a user id. The result is handled by DataPersistingCallback, using the
     * fragment's App.
     */
    private fun syncUser() {
        val finalUserId = userId
        if (finalUserId != null) {
            get<MojioClient>().rest().getUser(finalUserId).enqueue(
                DataPersistingCallback(
                    getApp(),
                    this.TAG,
                    "GetUser"
                )
            )
        }
    }

    /**
     * Same as the overload above, but takes the App explicitly; DeletePhoneCallback calls it with
     * the App it captured.
     */
    private fun syncUser(application: App) {
        val finalUserId = userId
        if (finalUserId != null) {
            get<MojioClient>().rest().getUser(finalUserId).enqueue(
                DataPersistingCallback(
                    application,
                    this.TAG,
                    "GetUser"
                )
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Logout runs only when the confirmation returns RESULT_OK, and progress stays up
            // until OnLogoutCallback takes over.
            REQUEST_CODE_LOGOUT -> if (resultCode == RESULT_OK) {
                dialogHelper?.showProgress(R.string.logging_out)
                getApp()?.logout(OnLogoutCallback(this))
            }
        }
    }

    companion object {
        private val TAG: String = SmsVerificationFragment::class.java.simpleName
        private const val REQUEST_CODE_API_VALIDATE_PIN = 0
        private const val REQUEST_CODE_API_RESEND_CODE = 1
        private const val TAG_DIALOG_LOGOUT = "TAG_DIALOG_LOGOUT"
        private const val REQUEST_CODE_LOGOUT = 2
        private const val KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER"
        private const val TAG_DIALOG_RESEND_CODE_TIMEOUT = "TAG_DIALOG_RESEND_CODE_TIMEOUT"
        private const val LOADER_ID_USER = 0
        private const val ARG_USER_ID = "ARG_USER_ID"
        private const val ARG_PHONE_NUMBER = "ARG_PHONE_NUMBER"
        private const val ARG_LOGOUT_ON_CLOSE = "ARG_LOGOUT_ON_CLOSE"
        /**
         * Milliseconds, compared in onClick against System.currentTimeMillis.
         */
        private const val RESEND_CODE_TIMEOUT = 30000 // 30 seconds
        /**
         * The extra under which the verified number is returned in the result intent.
         */
        private const val KEY_NEW_PHONE_NUMBER = "KEY_NEW_PHONE_NUMBER"
        /**
         * All three values travel in the arguments bundle and are read back in onCreate.
         */
        fun newInstance(
            userId: String?,
            phoneNumber: String?,
            logoutOnClose: Boolean
        ): SmsVerificationFragment {
            val args = Bundle()
            args.putString(ARG_USER_ID, userId)
            args.putString(ARG_PHONE_NUMBER, phoneNumber)
            args.putBoolean(ARG_LOGOUT_ON_CLOSE, logoutOnClose)
            val fragment = SmsVerificationFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
