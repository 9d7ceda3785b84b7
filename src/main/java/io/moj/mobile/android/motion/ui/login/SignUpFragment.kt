/*
 * Runs account creation on the sign-up screen. It checks the phone, email and password fields,
 * registers the account, then signs in at once with the same values and hands the signed-in user
 * to the authenticator. The terms and data-collection flags live on the login activity, and
 * onResume copies them back onto the checkboxes. tryEnableSignUpButton works out again whether
 * submit is allowed after each text or checkbox change. A submit tap calls syncData with the
 * sign-up code, and registration success calls it with the login code; each result callback
 * dismisses the progress dialog before it shows the outcome.
 */
package io.moj.mobile.android.motion.ui.login

import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.request.RegistrationRequest
import io.moj.java.sdk.model.response.RegistrationResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoginCallback
import io.moj.mobile.android.motion.data.callback.RegistrationCallback
import io.moj.mobile.android.motion.data.model.AuthServerError
import io.moj.mobile.android.motion.helper.FlavourManager
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.ui.widget.StickyTextInputLayout
import io.moj.mobile.android.motion.util.SpanUtils
import io.moj.mobile.android.motion.util.accessibilityEnabled
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.android.motion.util.setupBackNavigationForAccessibility
import io.moj.mobile.android.motion.util.weak
import io.moj.mobile.module.utility.android.encoding.AuthUtils
import io.moj.mobile.module.utility.android.io.network.RegistrationUtils
import io.moj.mobile.module.utility.android.mojio.UserUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.validation.ValidationUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response

@Suppress("DEPRECATION")
open class SignUpFragment : LoginFormFragment(), View.OnClickListener, RegistrationCallback.Listener, LoginCallback.Listener {

    /**
     * lateinit: createView must set it before onResume, setupLegalCheckbox or setupDCU read it.
     */
    protected lateinit var root: View
    protected lateinit var toolbar: Toolbar
    /**
     * These view fields are nullable. setupDCU assigns dataUsageCheckbox only when the flavour
     * supports data collection and the container exists, so it may stay null for the whole
     * lifetime.
     */
    private var termsCheckbox: CheckBox? = null
    private var dataUsageCheckbox: CheckBox? = null
    private var signUpButton: Button? = null

    /**
     * Click handlers for the links inside the legal texts. Each one holds the fragment only
     * weakly.
     */
    private val onTosClickListener = OnTosClickListener(this)
    private val onDCUClickListener = OnDCUClickListener(this)
    private val onPrivacyPolicyClickListener = OnPrivacyPolicyClickListener(this)

    /**
     * Read once in createView and applied to both the activity title and the toolbar title.
     * Subclasses may override it.
     */
    protected open val screenTitle: String
        get() = getString(R.string.sign_up_header_create_an_account)

    /**
     * A subclass layout must still contain R.id.toolbar, because toolbar is non-null and is set
     * from findViewById in createView.
     */
    open val fragmentLayout: Int
        get() = R.layout.fragment_sign_up

    /**
     * These accessors let subclasses read or swap the checkboxes and button, for example from
     * brandedCreateView.
     */
    protected fun getTermsCheckbox(): CheckBox? {
        return termsCheckbox
    }

    protected fun setTermsCheckbox(checkBox: CheckBox?) {
        termsCheckbox = checkBox
    }

    protected fun getDataUsageCheckbox(): CheckBox? {
        return dataUsageCheckbox
    }

    protected fun setDataUsageCheckbox(checkBox: CheckBox?) {
        dataUsageCheckbox = checkBox
    }

    protected fun getSignUpButton(): Button? {
        return signUpButton
    }

    protected fun setSignUpButton(button: Button?) {
        signUpButton = button
    }

    /**
     * Order matters here. root must be inflated before any lookup, and termsCheckbox must be found
     * before setupLegalCheckbox writes its content description. brandedCreateView runs last so an
     * override sees every base view already wired.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater!!.inflate(fragmentLayout, container, false)
        toolbar = root.findViewById(R.id.toolbar)
        toolbar.setupBackNavigationForAccessibility(R.attr.bodyTextOneColor)
        // The fragment handles navigation clicks as well. The icon has none of the ids onClick
        // matches, so it falls into the branch that goes back.
        toolbar.setNavigationOnClickListener(this)
        activity?.title = screenTitle
        toolbar.title = screenTitle
        termsCheckbox = root.findViewById(R.id.check_tos)
        termsCheckbox?.setOnClickListener(this)
        setupLegalCheckbox()
        setupDCU()
        signUpButton = root.findViewById(R.id.btn_sign_up)
        signUpButton?.setOnClickListener(this)
        brandedCreateView(inflater, container, savedInstanceState)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The soft keyboard opens on the phone field only when accessibility is off. With it on,
        // the keyboard is left closed.
        phoneEditText?.editText?.also {
            context?.also { ctx ->
                if (!ctx.accessibilityEnabled()) {
                    ViewUtils.showSoftKeyboard(it)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Asks for the window insets to be dispatched to the root view again.
        ViewCompat.requestApplyInsets(root)
        // The flags are read from the activity on every resume because the terms and
        // data-collection screens are reached through the activity and can change them while this
        // fragment is paused. If there is no activity, both boxes show unchecked.
        termsCheckbox?.isChecked = loginActivity?.isTermsAccepted ?: false
        dataUsageCheckbox?.isChecked = loginActivity?.isDCUAccepted ?: false
        tryEnableSignUpButton()
    }

    override fun onBackPressed(): Boolean {
        // Leaving the screen clears data-collection acceptance, so coming back means accepting
        // again. Terms acceptance is kept.
        loginActivity?.isDCUAccepted = false
        return super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_sign_up -> {
                trackEvent(Event.LOGIN_SIGN_UP_SUBMIT_TAPPED)

                // Phone and email are trimmed, but the password is not, so leading or trailing
                // spaces count toward it.
                val phone = phoneEditText?.text.toString().trim()
                val email = emailEditText?.text.toString().trim()
                val password = passwordEditText?.text.toString()

                context?.apply {
                    // The country code's text is put in front of the number before checking; for
                    // example, code 1 and 5551234567 are checked as 15551234567.
                    phoneEditText?.setError(
                        ValidationUtils.validatePhoneNumber(this, phoneEditText?.getCountryCode()?.toString() + phone))
                    emailEditText?.setError(ValidationUtils.validateEmail(this, email))
                    passwordEditText?.setError(ValidationUtils.validatePassword(this, password))

                    // All three fields are checked first so each can show its own error. The
                    // request goes out only when none of them has an error.
                    if (!phoneEditText?.hasError()!! && !emailEditText?.hasError()!! &&
                        !passwordEditText?.hasError()!!
                    ) {
                        // The progress dialog stays up through both registration and the login
                        // that follows. It is dismissed only in the result callbacks.
                        dialogHelper?.showProgress(R.string.sign_up_dialog_registering_message)
                        syncData(REQUEST_API_SIGN_UP)
                    }
                }
            }
            R.id.check_tos -> {
                // Ticking the box marks terms accepted at once in quick-accept mode. Otherwise the
                // activity's terms flow opens, and onResume later sets the checkbox from whatever
                // flag that flow leaves.
                if (termsCheckbox?.isChecked == true) {
                    val quickAcceptMode = get<FlavourManager>().isTermsOfServiceQuickAcceptMode
                    if (quickAcceptMode) {
                        loginActivity?.isTermsAccepted = true
                        tryEnableSignUpButton()
                    } else {
                        loginActivity?.onTosRequired()
                    }
                } else {
                    loginActivity?.isTermsAccepted = false
                    tryEnableSignUpButton()
                }
            }
            R.id.check_dcu -> {
                // Ticking this box does not set the flag here; it opens the data-collection
                // screen, and onResume shows the outcome. Unticking clears the flag at once.
                if (dataUsageCheckbox?.isChecked == true) {
                    launchDCUScreen()
                } else {
                    loginActivity?.isDCUAccepted = false
                    tryEnableSignUpButton()
                }
            }
            else -> {
                // Any other id, including the toolbar navigation icon, goes back.
                loginActivity?.onBackPressed()
            }
        }
    }

    private fun launchDCUScreen() {
        loginActivity?.onDataCollectionClicked()
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            // The field values are read from the views again when the request is sent. The login
            // request does the same, so both requests use the same input.
            REQUEST_API_SIGN_UP -> {
                val phone = phoneEditText?.text.toString().trim()
                val email = emailEditText?.text.toString().trim()
                val password = passwordEditText?.text.toString()

                // The same country-code prefix as in validation, then formatted for the server.
                val fPhone = PhoneUtils.formatServer(phoneEditText?.getCountryCode()?.toString() + phone)

                val authorization = AuthUtils.encodeForBasicAuthentication("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET")
                val registrationRequest =
                    RegistrationRequest.Builder().email(email).password(password).phone(fPhone).build()
                // If auth() or register returns null, nothing is enqueued. The result arrives in
                // onApiRegistrationSuccess or onApiRegistrationError.
                get<MojioClient>().auth()?.register(authorization, registrationRequest)?.enqueue(
                    RegistrationCallback(
                        this, REQUEST_API_SIGN_UP, true, Event.LOGIN_SIGN_UP_ERROR_TIMEOUT
                    )
                )
            }
            REQUEST_API_LOGIN -> {
                val phone = phoneEditText?.text.toString().trim()
                // The phone is built the same way as for registration. This number is carried
                // through LoginCallback and comes back as phoneNumber in onLoginSuccess.
                val formattedPhone = PhoneUtils.formatServer(phoneEditText!!.getCountryCode().toString() + phone)
                val email = emailEditText?.text.toString().trim()
                val password = passwordEditText?.text.toString()
                val call = get<MojioClient>().login(email, password)
                // The login callback is wrapped with the application object before it is enqueued.
                // The outcome reaches onLoginSuccess or onLoginError.
                call?.enqueue(
                    DataPersistingCallback.wrap(
                        getApp(),
                        LoginCallback(
                            this,
                            formattedPhone,
                            email,
                            REQUEST_API_SIGN_UP,
                            true,
                            Event.LOGIN_SIGN_IN_EMAIL_ERROR_TIMEOUT
                        )
                    )
                )
            }
        }
    }

    override fun onRetryRequest(requestCodes: HashSet<Int>) {
        // If the set holds the sign-up code, nothing is retried, including any other codes in the
        // same set. Otherwise the base class handles the retry.
        if (!requestCodes.contains(REQUEST_API_SIGN_UP)) {
            super.onRetryRequest(requestCodes)
        }
    }

    override fun onApiRegistrationSuccess() {
        // Registration success goes straight on to login with the same field values while the
        // progress dialog is still showing.
        trackEvent(Event.LOGIN_SIGN_UP_SUCCESS)
        syncData(REQUEST_API_LOGIN)
    }

    /**
     * Walks the server's error list. The first error whose code maps to the phone, email or
     * password category marks that field and returns, so later errors are never looked at. Unknown
     * codes and other categories are skipped.
     */
    override fun onApiRegistrationError(call: Call<RegistrationResponse?>, response: Response<RegistrationResponse?>?) {
        dialogHelper?.dismissProgress()
        val generatedResponse = RegistrationUtils.buildResponse(response)
        generatedResponse?.errors?.also {
            if (it.isNotEmpty()) {
                for (error in it) {
                    val serverError = AuthServerError.fromCode(error.code)
                    if (serverError != null) {
                        when (serverError.category) {
                            AuthServerError.Category.PHONE -> {
                                trackEvent(
                                    if (serverError == AuthServerError.PHONE_NUMBER_EXISTS) {
                                        Event.LOGIN_SIGN_UP_ERROR_PHONE_ALREADY_USED
                                    } else {
                                        Event.LOGIN_SIGN_UP_ERROR_INVALID_PHONE
                                    }
                                )
                                // setValidationError leaves any error the field already shows in
                                // place.
                                setValidationError(
                                    getString(serverError.res),
                                    phoneEditText ?: throw NullPointerException()
                                )
                                return
                            }
                            AuthServerError.Category.EMAIL -> {
                                trackEvent(
                                    if (serverError == AuthServerError.EMAIL_EXISTS) {
                                        Event.LOGIN_SIGN_UP_ERROR_EMAIL_ALREADY_USED
                                    } else {
                                        Event.LOGIN_SIGN_UP_ERROR_INVALID_EMAIL
                                    }
                                )
                                setValidationError(
                                    getString(serverError.res),
                                    emailEditText ?: throw NullPointerException()
                                )
                                return
                            }
                            AuthServerError.Category.PASSWORD -> {
                                trackEvent(Event.LOGIN_SIGN_UP_ERROR_INVALID_PASSWORD)
                                setValidationError(
                                    getString(serverError.res),
                                    passwordEditText ?: throw NullPointerException()
                                )
                                return
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        }
        // Reached when there was no error list, the list was empty, or no error mapped to a field,
        // so the user gets a generic failure dialog.
        dialogHelper?.showErrorMessageDialog(
            R.string.dialog_network_error_title, getString(R.string.reg_error_create_account_fail), true
        )
    }

    override fun onLoginSuccess(user: User?, phoneNumber: String?, email: String?) {
        dialogHelper?.dismissProgress()
        // user must be non-null here. The email typed in is set on the user only if the user has
        // none.
        UserUtils.setMailIfEmpty(user!!, email)
        // The authenticator stores the user with the formatted phone first. Analytics login comes
        // next, and the activity is told of success last.
        get<MojioAuthenticator>().setUser(user, phoneNumber)
        Event.login(requireContext(), user)
        loginActivity?.onSuccess(true)
    }

    override fun onLoginError(call: Call<User?>, response: Response<User?>?) {
        dialogHelper?.dismissProgress()
        // The account exists by now; only the sign-in that follows registration failed.
        dialogHelper?.showErrorMessageDialog(
            R.string.dialog_network_error_title, getString(R.string.sign_in_error_common), true
        )
    }

    /**
     * Every edit in any field works out again whether submit is allowed.
     */
    override fun onAnyTextChanged() {
        tryEnableSignUpButton()
    }

    override val isSubmitButtonEnabled: Boolean get() {
        // Submit counts as available only while the button is enabled; with no button it is false.
        return signUpButton?.isEnabled ?: false
    }

    override fun submit() {
        // Goes through the button so a submit from outside a tap runs the same validation and
        // sign-up path as a tap.
        signUpButton?.performClick()
    }

    override fun onCountryCodeClicked() {
        trackEvent(Event.LOGIN_SIGN_UP_COUNTRY_CODE_SELECTOR_TAPPED)
    }

    override fun onPhoneEditTextClicked() {
        trackEvent(Event.LOGIN_SIGN_UP_PHONE_TAPPED)
    }

    override fun onEmailEditTextClicked() {
        trackEvent(Event.LOGIN_SIGN_UP_EMAIL_TAPPED)
    }

    override fun onPasswordEditTextClicked() {
        trackEvent(Event.LOGIN_SIGN_UP_PASSWORD_TAPPED)
    }

    override fun onShowPasswordClicked() {
        trackEvent(Event.LOGIN_SIGN_UP_PASSWORD_SHOW_TAPPED)
    }

    override fun onHidePasswordClicked() {
        trackEvent(Event.LOGIN_SIGN_UP_PASSWORD_HIDE_TAPPED)
    }

    /**
     * The event the base class tracks when back is tapped on this screen.
     */
    override fun getBackTappedEvent(): Event {
        return Event.LOGIN_SIGN_UP_BACK_TAPPED
    }

    /**
     * Builds the agreement text with clickable links. A bool resource chooses between a single
     * terms link and a terms-plus-privacy-policy pair. The finished spannable also becomes the
     * checkbox's content description, so screen readers announce the full agreement.
     */
    private fun setupLegalCheckbox() {
        val textView = root.findViewById<TextView>(R.id.txt_tos)
        context?.also { context ->
            val linkableText: Spannable
            if (!context.getBoolean(R.bool.sign_up_use_multiple_links_agreement)) {
                val legalText = getString(
                    R.string.sign_up_legal_check_tos,
                    getString(R.string.app_legal_company_name),
                    getString(R.string.sign_up_legal_check_tos_linked)
                )

                val linkText = getString(R.string.sign_up_legal_check_tos_linked)
                linkableText = SpanUtils.getLinkableText(context, legalText, linkText, onTosClickListener)
            } else {

                // Each linked phrase is passed both as a format argument and as a link target, so
                // it appears in the built text. Listeners pair with phrases by index: terms first,
                // then the privacy policy.
                val linkedText = arrayOf(
                    context.resources.getString(R.string.sign_up_legal_check_tos_linked),
                    context.resources.getString(R.string.sign_up_legal_check_privacy_policy_linked)
                )
                val legalText = getString(
                    R.string.sign_up_legal_check_tos_multiple_links, getString(R.string.app_legal_company_name),
                    getString(R.string.app_legal_company_name_for_privacy_policy),
                    linkedText[0],
                    linkedText[1]
                )
                linkableText =
                    SpanUtils.getLinkableText(
                        context,
                        legalText,
                        linkedText,
                        arrayOf<View.OnClickListener>(onTosClickListener, onPrivacyPolicyClickListener)
                    )
            }
            termsCheckbox?.contentDescription = linkableText
            textView.text = linkableText
            // Clickable spans only receive taps once LinkMovementMethod is set.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun setupDCU() {
        // Only when the flavour supports data collection is the container shown and the checkbox
        // wired. Otherwise tryEnableSignUpButton does not require data-collection acceptance.
        if (get<FlavourManager>().isDataCollectionAndUseSupporting) {
            root.findViewById<LinearLayout>(R.id.container_data_collection_and_use)?.also { dcuLayout ->
                dcuLayout.visibility = View.VISIBLE
                val text = SpanUtils.getLinkableText(
                    dcuLayout.context, getString(
                        R.string.sign_up_legal_check_dcu,
                        getString(R.string.sign_up_legal_check_dcu_hyperlink),
                        getString(R.string.app_legal_company_name_for_use_policy)
                    ),
                    getString(R.string.sign_up_legal_check_dcu_hyperlink),
                    onDCUClickListener
                )

                dcuLayout.findViewById<TextView>(R.id.txt_dcu)?.also { textView ->
                    textView.text = text
                    textView.movementMethod = LinkMovementMethod.getInstance()
                }

                dataUsageCheckbox = dcuLayout.findViewById(R.id.check_dcu)
                dataUsageCheckbox?.also { checkBox ->
                    checkBox.setOnClickListener(this)
                    // The checkbox's content description reuses the linked text so screen readers
                    // announce the full statement.
                    checkBox.contentDescription = text
                }
            }
        }
    }

    /**
     * Called at the end of createView, after all base views are found and wired.
     */
    open fun brandedCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?) {
        // placeholder for flavors overrides
    }

    /**
     * The first error for a field wins; later ones for the same field are only logged.
     */
    protected fun setValidationError(message: String, editText: StickyTextInputLayout) {
        // don't override the field's error if it already has one
        if (!editText.hasError()) {
            editText.setError(message)
        } else {
            Log.i(TAG, "Received multiple errors for same field (\"$message\")")
        }
    }

    /**
     * Enabled only when all three fields are non-empty, terms are accepted, and data collection is
     * accepted if the flavour supports it. A missing activity counts as not accepted. For example,
     * filled fields with terms accepted but data collection not accepted, on a supporting flavour,
     * leave the button disabled.
     */
    open fun tryEnableSignUpButton() {
        signUpButton?.isEnabled =
            phoneEditText?.text?.isNotEmpty() == true && emailEditText?.text?.isNotEmpty() == true && passwordEditText?.text?.isNotEmpty() == true && loginActivity?.isTermsAccepted ?: false &&
                    (if (get<FlavourManager>().isDataCollectionAndUseSupporting) (loginActivity?.isDCUAccepted
                        ?: false) else true)
    }

    class OnTosClickListener(parent: SignUpFragment) : View.OnClickListener {
        /**
         * The weak reference keeps the listener, held by the text span, from keeping the fragment
         * alive. A click after the fragment is collected does nothing.
         */
        private val parentWeak: SignUpFragment? by weak(parent)

        override fun onClick(v: View?) {
            parentWeak?.also {
                it.trackEvent(Event.LOGIN_SIGN_UP_TERMS_OF_SERVICE_TAPPED)
                it.loginActivity?.onTosRequired()
            }
        }
    }

    class OnPrivacyPolicyClickListener(parent: SignUpFragment) : View.OnClickListener {
        private val parentWeak: SignUpFragment? by weak(parent)

        override fun onClick(v: View?) {
            parentWeak?.also { fragment ->
                fragment.trackEvent(Event.LOGIN_SIGN_UP_TERMS_OF_SERVICE_TAPPED)
                fragment.context?.apply {
                    fragment.loginActivity?.openPrivacyPolicy(getString(R.string.sign_up_privacy_url))
                }
            }
        }
    }

    class OnDCUClickListener(parent: SignUpFragment) : View.OnClickListener {
        private val parentWeak: SignUpFragment? by weak(parent)

        override fun onClick(v: View?) {
            parentWeak?.also { fragment ->
                fragment.launchDCUScreen()
            }
        }
    }

    companion object {
        private val TAG = SignUpFragment::class.java.simpleName

        /**
         * Request codes that syncData and onRetryRequest switch on: 0 for registration, 1 for the
         * login that follows it.
         */
        const val REQUEST_API_SIGN_UP = 0
        const val REQUEST_API_LOGIN = 1
    }
}
