/*
 * Collects a new password, sends it with the reset token from the fragment arguments, and on
 * success signs the user in again with the stored id and that password before telling the host
 * activity to finish the flow. The `syncData` method dispatches on a request code, and the results
 * come back through the `RegistrationCallback` and `LoginCallback` listener methods. Control runs
 * from the reset call, to `onApiRegistrationSuccess`, to a login `syncData`, to `onLoginSuccess`
 * or `onLoginError`, to `onLoginResponse`. The progress dialog opened for the reset stays up
 * through the login call. An invalid-link error opens a dialog, and confirming it triggers the
 * forgot-password call.
 */
package io.moj.mobile.android.motion.ui.resetPassword

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.i18n.phonenumbers.NumberParseException
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.request.ForgotPasswordRequest
import io.moj.java.sdk.model.request.ResetPasswordRequest
import io.moj.java.sdk.model.response.RegistrationResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.callback.LoginCallback
import io.moj.mobile.android.motion.data.callback.RegistrationCallback
import io.moj.mobile.android.motion.data.model.AuthServerError
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.ClearErrorTextWatcher
import io.moj.mobile.android.motion.ui.widget.StickyTextInputLayout
import io.moj.mobile.module.utility.android.encoding.AuthUtils
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.io.network.RegistrationUtils
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.validation.ValidationUtils
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response

/**
 * Fragment responsible for taking a user-inputted password to replace their
 * existing one for their account. After the password is set, the fragment
 * logs the user in with the new password and closes the Reset Password
 * screen.
 */
class ResetPasswordFragment : BaseFragment(), View.OnClickListener,
    LoginCallback.Listener, RegistrationCallback.Listener {
    private lateinit var passwordEditText: StickyTextInputLayout
    private lateinit var submitButton: Button
    /**
     * Email address or phone number used as the login identifier and as the forgot-password
     * target; an email check on it decides whether a phone number is handed to the login callback.
     */
    private var id: String? = null
    /**
     * Passed unchanged into `ResetPasswordRequest`; it may be null because `newInstance` accepts
     * null.
     */
    private var resetToken: String? = null

    companion object {
        private val TAG = ResetPasswordFragment::class.java.simpleName

        private const val BUNDLE_KEY_ID = "BUNDLE_KEY_ID"
        private const val BUNDLE_KEY_RESET_TOKEN = "BUNDLE_KEY_RESET_TOKEN"

        /**
         * Request code for the alert dialog's result, handled in `onActivityResult`; it shares the
         * value 0 with `REQUEST_CODE_API_RESET_PASSWORD`, but that constant is only read by
         * `syncData`.
         */
        private const val REQUEST_INVALID_LINK = 0

        private const val TAG_DIALOG_RESEND_LINK = "TAG_DIALOG_RESEND_LINK"

        /**
         * These three codes select the branch in `syncData` and are also handed to the callbacks
         * so results can be told apart.
         */
        private const val REQUEST_CODE_API_RESET_PASSWORD = 0
        private const val REQUEST_CODE_API_LOGIN = 1
        private const val REQUEST_CODE_API_FORGOT_PASSWORD = 2

        /**
         * @param id phone number or email address
         */
        fun newInstance(resetToken: String?, id: String?): ResetPasswordFragment {
            // Both values are read back in `onCreate`, so creating the fragment any other way
            // leaves `arguments` null and makes the `!!` there throw.
            val args = Bundle()
            args.putString(BUNDLE_KEY_RESET_TOKEN, resetToken)
            args.putString(BUNDLE_KEY_ID, id)

            val fragment = ResetPasswordFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        resetToken = arguments!!.getString(BUNDLE_KEY_RESET_TOKEN)
        id = arguments!!.getString(BUNDLE_KEY_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_reset_password,
            container, false)

        passwordEditText = view.findViewById(R.id.edit_password)
        passwordEditText.setOnEditTextClickListener(this)
        passwordEditText.setOnShowHideClickListener(this)

        submitButton = view.findViewById(R.id.btn_set_password)
        submitButton.setOnClickListener(this)

        // Each edit runs the base watcher and then re-evaluates whether the submit button is
        // enabled.
        passwordEditText.addTextChangedListener(FieldTextWatcher(
            passwordEditText))

        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int,
                                  data: Intent?) {
        when (requestCode) {
            // Confirming the expired-link dialog requests a new link in the background and then
            // lets the activity react; cancelling does nothing.
            REQUEST_INVALID_LINK -> if (resultCode == Activity.RESULT_OK) {
                syncData(REQUEST_CODE_API_FORGOT_PASSWORD)

                resetPasswordActivity.onResendLink()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.edit_text -> trackEvent(Event.LOGIN_PASSWORD_RESET_PASSWORD_TAPPED)
            // The event reflects the state before the tap, so a tap while the password is visible
            // is tracked as a hide.
            R.id.txt_show -> trackEvent(
                if (passwordEditText.isVisiblePasswordInputType()) Event.LOGIN_PASSWORD_RESET_PASSWORD_HIDE_TAPPED else Event.LOGIN_PASSWORD_RESET_PASSWORD_SHOW_TAPPED
            )
            R.id.btn_set_password -> {
                trackEvent(Event.LOGIN_PASSWORD_RESET_SET_PASSWORD_TAPPED)
                syncData(REQUEST_CODE_API_RESET_PASSWORD)
            }
        }
    }

    override fun getBackTappedEvent(): Event {
        return Event.LOGIN_PASSWORD_RESET_CLOSE_TAPPED
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_API_RESET_PASSWORD -> {
                // The same text is sent as both the password and its confirmation, since this
                // screen has only one field.
                val password = passwordEditText.text.toString()
                val credentials = AuthUtils.encodeForBasicAuthentication(
                    "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"
                )
                // This progress dialog is dismissed only by `onResetPasswordFailure` or by one of
                // the login callbacks after the follow-up login.
                val dialogHelper = dialogHelper!!
                dialogHelper.showProgress(R.string.submitting)
                val request = ResetPasswordRequest(password, password,
                    resetToken)

                // Created and enqueued a new call based on the MojioAuth and
                // ResetPasswordRequest objects created above
                val client: MojioClient = get()
                // A null from `auth()` or `resetPassword` skips the enqueue, so no callback runs.
                client.auth()?.resetPassword(credentials,
                    request)?.enqueue(RegistrationCallback(
                    this,
                    REQUEST_CODE_API_RESET_PASSWORD,
                    true,
                    Event.LOGIN_PASSWORD_RESET_ERROR_TIMEOUT
                ))
            }
            REQUEST_CODE_API_FORGOT_PASSWORD -> {
                val forgotPasswordRequest = ForgotPasswordRequest(id)
                val clientTokenAuth = AuthUtils.encodeForBasicAuthentication(
                    "YOUR_CLIENT_ID",
                    "YOUR_CLIENT_SECRET"
                )

                val client: MojioClient = get()
                // Runs fire-and-forget: no progress is shown and no result reaches this fragment.
                client.auth()?.forgotPassword(clientTokenAuth,
                    forgotPasswordRequest)?.enqueue(EmptyCallback(context,
                    this.TAG, "ForgetPassword"))
            }
            REQUEST_CODE_API_LOGIN -> {
                val password = passwordEditText.text.toString()
                val phoneNumber: String? = if (ValidationUtils.isEmailValid(id)) {
                    null
                } else {
                    id
                }
                val auth: MojioClient = get()
                // Reads the password from the field again, which works because a successful reset
                // never clears the field; the call is wrapped so the login data is persisted
                // through the app instance.
                auth.login(id, password)
                    ?.enqueue(
                        DataPersistingCallback.wrap(
                            getApp(),
                            LoginCallback(
                                this,
                                phoneNumber,
                                null,
                                REQUEST_CODE_API_LOGIN,
                                isUserTriggered = false,
                                timeoutEvent = Event.LOGIN_SIGN_IN_PHONE_ERROR_TIMEOUT
                            )
                        )
                    )
            }
        }
    }

    override fun onApiRegistrationSuccess() {
        onResetPasswordSuccess()
    }

    override fun onApiRegistrationError(call: Call<RegistrationResponse?>,
                                        response: Response<RegistrationResponse?>?) {
        // The server response is rebuilt into a `RegistrationResponse`, and a null result is
        // treated as a connection failure.
        onResetPasswordFailure(RegistrationUtils.buildResponse(response))
    }

    override fun onLoginSuccess(user: User?, phoneNumber: String?,
                                email: String?) {
        // Logging the user in just to take them to the Main Activity
        dialogHelper!!.dismissProgress()

        // Stores the signed-in user and phone number on the shared authenticator so later screens
        // see the session.
        val authenticator = get<MojioAuthenticator>()
        authenticator.setUser(user, phoneNumber)

        trackEvent(Event.LOGIN_PASSWORD_RESET_SIGN_IN_SUCCESS)
        // Throws if the login succeeded without a user body.
        Event.login(context!!, user!!)

        onLoginResponse()
    }

    /**
     * Even a failed login still closes the flow, because the password has already been changed by
     * this point.
     */
    override fun onLoginError(call: Call<User?>, response: Response<User?>?) {
        trackEvent(Event.LOGIN_PASSWORD_RESET_SIGN_IN_FAILED)

        dialogHelper!!.dismissProgress()
        onLoginResponse()
    }

    private fun onLoginResponse() {
        // When the callback arrives while the fragment is not resumed, the activity is not told,
        // and the flow stays open.
        if (isResumed) {
            // Allow entire flow to close at this point
            resetPasswordActivity.onPasswordResetSuccess()
        }
    }

    private fun onResetPasswordSuccess() {
        trackEvent(Event.LOGIN_PASSWORD_RESET_SUCCESS)

        // Generate a new access token and log in since the previous one was
        // invalidated upon reset
        syncData(REQUEST_CODE_API_LOGIN)
    }

    private fun onResetPasswordFailure(response: RegistrationResponse?) {
        dialogHelper!!.dismissProgress()

        if (response == null) {
            // A null response means a connection issue.
            dialogHelper!!.showNetworkError(true)
        } else {
            trackEvent(Event.LOGIN_PASSWORD_RESET_FAILED)

            val errors = response.errors

            // The first error matching `INVALID_RESET_LINK` shows the resend dialog and returns,
            // so no field errors are set for that response.
            if (errors != null && errors.size > 0) {
                // Set the error on items that are the reason for the failure
                // if there are errors in the registration Response
                errors.forEach {
                    val serverError = AuthServerError.fromCode(it.code)

                    if (serverError == AuthServerError.INVALID_RESET_LINK) {
                        trackEvent(Event.LOGIN_PASSWORD_RESET_LINK_EXPIRED)

                        // Clear errors and text
                        passwordEditText.setText(null)
                        passwordEditText.setError(null)

                        // If formatting the phone number throws, the error is only logged, and the
                        // loop falls through to the ordinary field-error mapping.
                        try {
                            // Send user to prompt for resending the link
                            val idFormatted = if (ValidationUtils.isEmailValid(id)) id else id?.let {
                                PhoneUtils.formatFriendly(it, ResourceUtils.getLocale(context))
                            }

                            AlertDialogFragment.Builder(context!!)
                                .title(R.string.reset_password_expired_title)
                                .message(getString(R.string.reset_password_expired_body,
                                    idFormatted ?: getString(R.string.phone_number)))
                                .positiveButton(R.string.ok)
                                .negativeButton(R.string.cancel)
                                .target(this, REQUEST_INVALID_LINK)
                                .show(fragmentManager!!,
                                    TAG_DIALOG_RESEND_LINK)

                            // Skip setting other errors since invalid token
                            // is the only one that matters at this point
                            return
                        } catch (e: NumberParseException) {
                            Log.e(this.TAG, "Error parsing phone number ${id!!}", e)
                        }
                    }
                }

                // Mapping the errors to string resources for the password field
                val errorValues = ArrayList<AuthServerError>()
                // Codes that `fromCode` does not recognize are dropped here, and they are left to
                // the generic fallback below.
                errors.forEach {
                    AuthServerError.fromCode(it.code)?.let { error ->
                        errorValues.add(error)
                    }
                }
                errorValues.forEach {
                    // Only the first mapped error stays on the field. For errors [A, B], A's
                    // string is shown and B is only logged.
                    setValidationError(getString(it.res), passwordEditText)
                }
            }

            // If no error has been set during the server error loop, show a
            // generic error. Also shows generic error if a matching error
            // string could not be resolved for some reason
            if (!passwordEditText.hasError()) {
                // Covers a response whose codes were all unrecognized by showing the first server
                // message; a response with no errors gets the internal-server-error string.
                if (errors != null && errors.size > 0) {
                    val message = errors.first().message
                    setValidationError(message,
                        passwordEditText)
                } else {
                    setValidationError(
                        getString(R.string.reg_error_internal_server_error),
                        passwordEditText
                    )
                }
            }
        }
    }

    private fun setValidationError(message: String?,
                                   editText: StickyTextInputLayout) {
        // Only the first error is shown on a field; later ones are logged
        if (!editText.hasError()) {
            // The message may be null, which passes null to `setError`.
            editText.setError(message)
        } else {
            Log.i(this.TAG, "Received multiple errors for same field " +
                    "(\"$message\")")
        }
    }

    private fun onAnyTextChanged() {
        // Whitespace-only input such as "   " counts as blank and keeps the button disabled.
        submitButton.isEnabled = !passwordEditText.text.isBlank()
    }

    private inner class FieldTextWatcher(editText: StickyTextInputLayout) :
        ClearErrorTextWatcher(editText) {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                   count: Int) {
            super.onTextChanged(s, start, before, count)

            onAnyTextChanged()
        }
    }

    /**
     * The cast throws `ClassCastException` if the fragment is hosted by any activity other than
     * `ResetPasswordActivity`.
     */
    private val resetPasswordActivity: ResetPasswordActivity
        get() = activity as ResetPasswordActivity
}
