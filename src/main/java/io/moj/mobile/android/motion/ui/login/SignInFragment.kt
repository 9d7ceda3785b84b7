/*
 * Runs the sign-in screen, where the user logs in with a phone number or an email plus a password.
 * A tap on the sign-in button validates the visible fields, and login stores the credentials.
 * syncData then sends them through MojioClient, and LoginCallback reports back through
 * onLoginSuccess or onLoginError. The current mode comes only from whether the phone field is
 * visible. The circular-reveal listener changes the mode by calling switchLogin behind an overlay.
 * A cancel result for the login request code sets isLoginCanceled, and a later success for that
 * attempt is then dropped.
 */
package io.moj.mobile.android.motion.ui.login

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoginCallback
import io.moj.mobile.android.motion.data.model.IdentityError
import io.moj.mobile.android.motion.data.model.ModelStateError
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.util.SpanUtils
import io.moj.mobile.android.motion.util.accessibilityEnabled
import io.moj.mobile.android.motion.util.setupBackNavigationForAccessibility
import io.moj.mobile.android.motion.util.weak
import io.moj.mobile.module.utility.android.mojio.UserUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.validation.ValidationUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.regex.Matcher
import java.util.regex.Pattern

class SignInFragment : LoginFormFragment(), View.OnClickListener, LoginCallback.Listener {

    companion object {

        private val TAG = SignInFragment::class.java.simpleName

        /**
         * One request code is shared by syncData, LoginCallback, onActivityResult and
         * onRetryRequest, so all of them agree on which request is the login.
         */
        private const val REQUEST_API_LOGIN = 0

        /**
         * Bundle key under which onSaveInstanceState writes the current phone-or-email mode.
         */
        private const val EXTRA_PHONE_LOGIN = "EXTRA_PHONE_LOGIN"

        fun newInstance(): SignInFragment {
            return SignInFragment()
        }
    }

    /**
     * Set when the login request code comes back RESULT_CANCELED, and reset by each new login()
     * call. While it is set, a success only dismisses the progress dialog.
     */
    private var isLoginCanceled: Boolean = false

    private var loginButton: Button? = null
    private var toggleTextView: TextView? = null
    /**
     * The credentials of the last submitted attempt are kept so that syncData can rebuild the same
     * request. The email is null in phone mode and the phone number is null in email mode.
     */
    private var loginEmail: String? = null
    private var loginPhoneNumber: String? = null
    private var loginPassword: String? = null

    /**
     * There is no separate flag: switchLogin changes the field visibilities, and that is what
     * flips the mode. The getter throws if the phone field is not yet bound.
     */
    private val isPhoneLogin: Boolean
        get() = phoneEditText!!.visibility == View.VISIBLE

    private lateinit var root: View
    private val loginTypeSwitcherListener = LoginTypeSwitcher(this)

    /**
     * Gives "Phone" or "Email" as the screen suffix, following the current mode.
     */
    override fun getScreenSuffix(): String
        = if (isPhoneLogin) "Phone" else "Email"

    /**
     * Forwards clicks on the toggle text to toggleLoginMethod. The fragment is held weakly, so the
     * listener does not keep it alive, and a click after it is collected does nothing.
     */
    class LoginTypeSwitcher(parent: SignInFragment) : View.OnClickListener {

        private val parentWeak by weak(parent)

        override fun onClick(v: View?) {
            parentWeak?.toggleLoginMethod()
        }
    }

    /**
     * Carries out the animated mode switch. The overlay is shown when the reveal starts, and the
     * mode is flipped underneath it when the reveal ends. The overlay then fades out and is set to
     * GONE once the fade finishes.
     */
    private class CircularRevealListener : Animator.AnimatorListener {

        //region ### - Private properties

        private val parentRef: WeakReference<SignInFragment>
        private val fadeAnimation: Animation

        //endregion ###

        constructor(parent: SignInFragment) {
            parentRef = WeakReference(parent)
            // The fade-out animation is loaded once, with the parent's context, when the listener
            // is built.
            fadeAnimation = AnimationUtils.loadAnimation(parent.context, R.anim.fade_out)
        }

        //region ### - Animator.AnimatorListener methods
        override fun onAnimationRepeat(animation: Animator) {

        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
            var revealView = getRevealView()

            if (revealView != null) {
                revealView!!.visibility = View.VISIBLE
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            // If the fragment has already been collected, the reveal ends without switching the
            // mode.
            val parent = parentRef.get() ?: return
            val revealView = getRevealView(parent)
            // Switches to the opposite mode while the overlay covers the form.
            parent.switchLogin(!parent.isPhoneLogin)
            fadeAnimation.setAnimationListener(object: Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    val revealView = getRevealView()

                    if (revealView != null) {
                        revealView!!.visibility = View.GONE
                    }
                }

                override fun onAnimationStart(animation: Animation) {}

            })
            revealView!!.startAnimation(fadeAnimation)
        }
        //endregion ###

        //region ### Helper methods
        fun getRevealView(parent: SignInFragment? = null): View? {
            // Falls back to the weakly referenced fragment when none is given
            val fragment = parent ?: parentRef.get()
            return fragment?.root?.findViewById<View>(R.id.reveal)
        }
        //endregion ###
    }

    /**
     * Inflates the layout and wires the toolbar navigation, the sign-in button and the
     * forgot-password link to onClick. The toolbar has no id branch in onClick, so its clicks fall
     * through to the back handling there.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater!!.inflate(R.layout.fragment_sign_in, container, false)

        val toolbar : Toolbar = root.findViewById(R.id.toolbar)

        toolbar.setupBackNavigationForAccessibility(R.attr.bodyTextOneColor)
        toolbar.setNavigationOnClickListener(this)

        activity?.setTitle(R.string.sign_in_header)
        toolbar.setTitle(R.string.sign_in_header)

        loginButton = root.findViewById<Button?>(R.id.btn_sign_in).also { it!!.setOnClickListener(this) }
        root.findViewById<TextView>(R.id.txt_forgot_password).apply { setOnClickListener(this@SignInFragment) }
        toggleTextView = root.findViewById<TextView?>(R.id.txt_toggle).also {
            it!!.setOnClickListener(loginTypeSwitcherListener)
        }

        // Show permanent warning for sign in depending on configuration
        val context = context
        val res = context?.resources
        // The warning is visible only when a context and its resources exist and the configured
        // boolean resource is true. In every other case it is GONE.
        root.findViewById<View>(R.id.txt_permanent_sign_in_warning).visibility = if (context != null && res != null && res.getBoolean(R.bool.sign_in_show_permanent_warning)) View.VISIBLE else View.GONE
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupToggleText reads isPhoneLogin, so it must run after the layout and the form fields
        // exist.
        setupToggleText()

        val context = context
        if (context != null && !context.accessibilityEnabled()) {
            // The keyboard opens on the phone field only when accessibility services are off.
            ViewUtils.showSoftKeyboard(phoneEditText!!.editText!!)
        }
    }

    override fun onResume() {
        super.onResume()
        ViewCompat.requestApplyInsets(root)
    }

    /**
     * Handles the sign-in button, the forgot-password link and, through the else branch, the
     * toolbar navigation button.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_sign_in -> {
                // Sanity check
                if (context == null) {
                    return
                }

                // The tap event is tracked before validation, so it counts taps that fail
                // validation too.
                trackEvent(if (isPhoneLogin) Event.LOGIN_SIGN_IN_PHONE_SIGN_IN_TAPPED else Event.LOGIN_SIGN_IN_EMAIL_SIGN_IN_TAPPED)
                val password = passwordEditText!!.text.toString()

                // The password is validated first, and its error state seeds the combined error
                // flag below.
                passwordEditText!!.setError(ValidationUtils.validatePassword(requireContext(), password))

                var error = passwordEditText!!.hasError()
                var phoneNumber: String?
                var email: String?

                if(isPhoneLogin) {
                    // The trim drops every character up to ' ', which covers spaces and control
                    // characters.
                    phoneNumber = phoneEditText!!.text.toString().trim { it <= ' ' }
                    email = null

                    phoneEditText!!.setError(ValidationUtils.validatePhoneNumber(requireContext(), phoneNumber))

                    // Validation sees only the typed digits. The country code's text is prepended
                    // afterwards and the result is formatted for the server. For example, code 1
                    // with input 6045551234 gives formatServer("16045551234").
                    phoneNumber = PhoneUtils.formatServer(phoneEditText!!.getCountryCode().toString() + phoneNumber)

                    // Errors are combined with a non-short-circuit or, so every invalid field
                    // shows its error at once.
                    error = error or phoneEditText!!.hasError()
                } else {
                    phoneNumber = null
                    email = emailEditText!!.text.toString().trim { it <= ' ' }

                    emailEditText!!.setError(ValidationUtils.validateSignInInput(requireContext(), email))

                    error = error or emailEditText!!.hasError()
                }

                if(!error) {
                    login(phoneNumber, email, password)
                }
            }

            R.id.txt_forgot_password -> {
                trackEvent(if (isPhoneLogin) Event.LOGIN_SIGN_IN_PHONE_FORGOT_PASSWORD_TAPPED else Event.LOGIN_SIGN_IN_EMAIL_FORGOT_PASSWORD_TAPPED)

                ViewUtils.closeSoftKeyboard(phoneEditText!!.editText!!)
                // The keyboard is closed before control passes to the host activity's
                // forgot-password flow.
                loginActivity!!.onStartForgotPassword()
            }

            else -> {
                // Handles Back button click
                getBaseActivity()?.onBackPressed()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only a cancel result marks the login as canceled. Other result codes for this
            // request are ignored, and other request codes go to super.
            REQUEST_API_LOGIN -> if (resultCode == Activity.RESULT_CANCELED) {
                Log.d(TAG, "Login canceled")
                isLoginCanceled = true
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(EXTRA_PHONE_LOGIN, isPhoneLogin)
    }

    override fun syncData(requestCode: Int) {
        if (requestCode == REQUEST_API_LOGIN) {
            // The identifier sent is the phone number in phone mode and the email otherwise. The
            // timeout event is chosen the same way.
            val phone = if (isPhoneLogin) loginPhoneNumber else loginEmail
            val error = if (isPhoneLogin) Event.LOGIN_SIGN_IN_PHONE_ERROR_TIMEOUT else Event.LOGIN_SIGN_IN_EMAIL_ERROR_TIMEOUT

            // LoginCallback receives both stored identifiers and calls back into onLoginSuccess or
            // onLoginError. DataPersistingCallback wraps it before the call is enqueued.
            get<MojioClient>()
                .login(phone, loginPassword)
                .enqueue(DataPersistingCallback.wrap<User>(getApp(), LoginCallback(this, loginPhoneNumber, loginEmail, REQUEST_API_LOGIN, true, error)))
        }
    }

    override fun onRetryRequest(requestCodes: HashSet<Int>) {
        // If the set contains the login code, the whole retry call is swallowed, along with any
        // other codes in the set. Otherwise super handles it.
        if (!requestCodes.contains(REQUEST_API_LOGIN)) {
            super.onRetryRequest(requestCodes)
        }
    }

    override fun onLoginSuccess(user: User?, phoneNumber: String?, email: String?) {
        // A success that arrives after a cancel only closes the progress dialog. A null user is
        // not acted on at all here.
        if (isLoginCanceled) {
            dialogHelper?.dismissProgress()
            return
        }

        user?.let {
            // Fills in the user's email from the submitted one when the user has none. In phone
            // mode the submitted email is null.
            UserUtils.setMailIfEmpty(it, email)

            get<MojioAuthenticator>().setUser(it, phoneNumber)
            context?.let { Event.login(it, user) }

            onAuthenticationSuccess()
        }
    }

    /**
     * Picks a message in this order. A 403 gives the invalid-credentials text, and any other HTTP
     * response gives the parsed identity error. With no response, the request description is used,
     * but only when the debug-info preference is on. Anything still null falls back to the common
     * error.
     */
    override fun onLoginError(call: Call<User?>, response: Response<User?>?) {
        dialogHelper?.dismissProgress()
        var error: String? = null

        if (response != null) {
            if (response.code() == 403) {
                error = getString(R.string.reg_error_invalid_credentials)
            } else {
                error = extractIdentityError(response)
            }
        } else {
            val context = context
            if(context != null && Preference.SHOW_DEBUG_INFO.getBooleanValue(context, false)) {
                error = call?.request()?.toString()
            }
        }

        if (error == null) {
            error = getString(R.string.sign_in_error_common)
        }

        // The message goes on the identifier field of the current mode. The password field gets
        // only the boolean error flag, with no text.
        if (isPhoneLogin) {
            trackEvent(Event.LOGIN_SIGN_IN_PHONE_ERROR_PHONE_INVALID)
            phoneEditText!!.setError(error)
        } else {
            trackEvent(Event.LOGIN_SIGN_IN_EMAIL_ERROR_PASSWORD_INVALID)
            emailEditText!!.setError(error)
        }

        passwordEditText!!.setError(true)
    }

    /**
     * Parses the error body into IdentityError and maps its description to a ModelStateError
     * string resource. When the description holds exactly one number, that number fills the
     * resource's format argument. IO and JSON syntax failures give null, and the caller then shows
     * the common error.
     */
    private fun extractIdentityError(response: Response<User?>): String? {
        try {
            val gson: Gson = get()
            val err = gson.fromJson(response.errorBody()!!.string(), IdentityError::class.java)
            val description = err?.errorDescription

            if(description != null) {
                val identityError = ModelStateError.fromError(description)
                val time = getAccountLockedTimeMinutes(description)

                if(identityError != null) {
                    // For example, a description whose only digits are "15" gives getString(resId,
                    // 15). A description with no digits or several numbers uses the plain string.
                    return if (time != -1)
                        getString(identityError.resId, time)
                    else
                        getString(identityError.resId)
                }
            }
        } catch (ignore: IOException) {
        } catch (ignore: JsonSyntaxException) { }
        return null
    }

    /**
     * Collects every run of digits in the message and returns it only if exactly one run exists.
     * "locked for 15 minutes" gives [15] and returns 15, while "2 tries, wait 30" gives [2, 30]
     * and returns -1. Null or digit-free text also returns -1.
     */
    private fun getAccountLockedTimeMinutes(errorMessage: String?): Int {
        var minutesInInteger = -1
        if(errorMessage != null) {
            val arrayOfNumbers = ArrayList<Int>()
            val matcher: Matcher = Pattern.compile("\\d+").matcher(errorMessage)

            while (matcher.find()) {
                arrayOfNumbers.add(matcher.group().toInt())
            }

            if (arrayOfNumbers.size == 1) minutesInInteger = arrayOfNumbers[0]
        }

        return minutesInInteger
    }

    /**
     * Picks the back-tap event for the current mode.
     */
    override fun getBackTappedEvent(): Event
        = (if (isPhoneLogin) Event.LOGIN_SIGN_IN_PHONE_BACK_TAPPED else Event
            .LOGIN_SIGN_IN_EMAIL_BACK_TAPPED)

    /**
     * The button is enabled only when the active identifier field and the password are both
     * non-empty. For example, a phone number with an empty password leaves it disabled. Every edit
     * then clears the errors on all three fields, including the hidden one.
     */
    override fun onAnyTextChanged() {
        loginButton!!.isEnabled = (if (isPhoneLogin) phoneEditText!!
            .text.length > 0 else emailEditText!!.text.length > 0) && passwordEditText!!
            .text
            .length > 0

        phoneEditText!!.setError(null)
        emailEditText!!.setError(null)
        passwordEditText!!.setError(false)
    }

    /**
     * Mirrors the sign-in button's enabled state.
     */
    override val isSubmitButtonEnabled: Boolean
        get() = loginButton!!.isEnabled

    override fun submit() {
        // Performs a click on the button, so a programmatic submit runs the same validation path
        // in onClick.
        loginButton!!.performClick()
    }

    override fun onCountryCodeClicked() {
        // The country-code event is tracked only in phone mode. In email mode null is passed
        // instead.
        trackEvent(if (isPhoneLogin) Event.LOGIN_SIGN_IN_PHONE_COUNTRY_CODE_SELECTOR_TAPPED else null)
    }

    override fun onPhoneEditTextClicked() {
        trackEvent(if (isPhoneLogin) Event.LOGIN_SIGN_IN_PHONE_PHONE_TAPPED else null)
    }

    override fun onEmailEditTextClicked() {
        // The email-tap event is tracked only in email mode. In phone mode null is passed instead.
        trackEvent(if (isPhoneLogin) null else Event.LOGIN_SIGN_IN_EMAIL_EMAIL_TAPPED)
    }

    override fun onPasswordEditTextClicked() {
        trackEvent(if (isPhoneLogin) Event.LOGIN_SIGN_IN_PHONE_PASSWORD_TAPPED else Event.LOGIN_SIGN_IN_EMAIL_PASSWORD_TAPPED)
    }

    override fun onShowPasswordClicked() {
        trackEvent(if (isPhoneLogin) Event.LOGIN_SIGN_IN_PHONE_PASSWORD_SHOW_TAPPED else Event.LOGIN_SIGN_IN_EMAIL_PASSWORD_SHOW_TAPPED)
    }

    override fun onHidePasswordClicked() {
        trackEvent(if (isPhoneLogin) Event.LOGIN_SIGN_IN_PHONE_PASSWORD_HIDE_TAPPED else Event.LOGIN_SIGN_IN_EMAIL_PASSWORD_HIDE_TAPPED)
    }

    private fun onAuthenticationSuccess() {
        // Tracks the success event for the mode, then lets the host activity finish the flow,
        // passing false.
        trackEvent(if (isPhoneLogin) Event.LOGIN_SIGN_IN_PHONE_SUCCESS else Event.LOGIN_SIGN_IN_EMAIL_SUCCESS)
        loginActivity?.onSuccess(false)
    }

    /**
     * The event names the transition: switching to phone logs the "email to phone" tap, and
     * switching to email logs the reverse.
     */
    private fun switchLogin(isPhoneLogin: Boolean) {
        trackEvent(if(isPhoneLogin) Event.LOGIN_SIGN_IN_EMAIL_SIGN_IN_PHONE_TAPPED else
            Event.LOGIN_SIGN_IN_PHONE_SIGN_IN_EMAIL_TAPPED)

        // The visibilities must change before setupToggleText runs, because isPhoneLogin reads
        // them.
        phoneEditText!!.visibility = if (isPhoneLogin) View.VISIBLE else View.GONE
        emailEditText!!.visibility = if (isPhoneLogin) View.GONE else View.VISIBLE
        // Clearing the password makes the user retype it after every mode switch.
        passwordEditText!!.setText(null)
        (if (isPhoneLogin) phoneEditText else emailEditText)!!.requestEditTextFocus()
        setupToggleText()
    }

    /**
     * Builds the "or sign in with the other method" line, with the name of the other method as a
     * link. The link's own handler is an empty lambda, so the actual switch comes from the
     * TextView's click listener.
     */
    private fun setupToggleText() {
        val toggleText = if (isPhoneLogin) getString(R.string.sign_in_with_email)
            else getString(R.string.sign_in_with_phone)
        val formattedToggleText = getString(R.string.sign_in_or_sign_in_with_other, toggleText)
        val spannableString = SpanUtils.getLinkableText(requireContext(), formattedToggleText, toggleText) {}

        toggleTextView!!.text = spannableString
        toggleTextView!!.movementMethod = LinkMovementMethod.getInstance()
        // The content description is just the name of the other method, not the full sentence.
        toggleTextView!!.contentDescription = toggleText
    }

    private fun toggleLoginMethod() {
        // The circle is centred horizontally on the root, computed from its left and right, and
        // sits on its bottom edge. Its radius grows from 0 to the root's height. For example, with
        // left 0 and right 1080, the centre x is 540.
        val circularReveal = ViewAnimationUtils.createCircularReveal(
            root.findViewById<View>(R.id.reveal),
            (root.right + root.left) / 2,
            root.bottom,
            0f,
            root.height.toFloat()
        )

        circularReveal.addListener(CircularRevealListener(this))
        circularReveal.start()
    }

    private fun login(phoneNumber: String?, email: String?, password: String?) {
        // Each new attempt clears any earlier cancel and stores the credentials for syncData. It
        // then shows progress and starts the request.
        isLoginCanceled = false
        loginPhoneNumber = phoneNumber
        loginEmail = email
        loginPassword = password

        dialogHelper?.showProgress(R.string.sign_in_dialog_signing_in_message)
        syncData(REQUEST_API_LOGIN)
    }
}
