package io.moj.mobile.android.motion.ui.login

import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.gms.common.ShadowGooglePlayServicesUtilLight
import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.request.RegistrationRequest
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.StandIn
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.ui.resetPassword.ResetPasswordActivity
import io.moj.mobile.android.motion.ui.saveScreen
import io.moj.mobile.android.motion.ui.shared.TermsActivity
import io.moj.mobile.android.motion.ui.sms.SmsVerificationActivity
import io.moj.mobile.android.motion.ui.splash.SplashActivity
import io.moj.mobile.android.motion.ui.widget.PinTextInputLayout
import io.moj.mobile.android.motion.ui.widget.StickyTextInputLayout
import io.moj.mobile.android.motion.waitFor
import io.moj.mobile.module.utility.android.encoding.AuthUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** The signed-out path from the sign-in screen the launcher opens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowGooglePlayServicesUtilLight::class])
class LoginJobsTest {

    private val standIn = StandIn()
    private val app = standIn.app
    private lateinit var controller: ActivityController<LoginActivity>
    private lateinit var login: LoginActivity

    @After
    fun tearDown() = standIn.stop()

    private fun register(email: String, phone: String) {
        val request = RegistrationRequest.Builder().email(email).password("Secret-123").phone(phone).build()
        standIn.client.auth().register(AuthUtils.encodeForBasicAuthentication("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"), request).execute()
    }

    private fun openLogin() {
        controller = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.newIntent(app)).setup()
        login = controller.get()
        ShadowLooper.idleMainLooper()
    }

    private fun tap(id: Int) {
        login.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun field(id: Int): StickyTextInputLayout = login.findViewById(id)

    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
        else -> emptyList()
    }

    /** Waits for the request a tap sent and what the screen does with its answer. */
    private fun settle(done: () -> Boolean) = waitFor { if (done()) true else null }

    /** Phone: a wrong password is refused on the form; the right one signs in and ends the screen with OK. The hook is a no-op. */
    @Test
    fun signInWithPhoneRefusesAWrongPasswordThenSignsIn() {
        assertFalse(app.externalIdentityProvider.isEnabled)
        register("ann@example.com", "16045550120")
        openLogin()
        login.saveScreen("login_landing")
        tap(R.id.txt_sign_in)
        field(R.id.edit_phone).setText("6045550120")
        field(R.id.edit_password).setText("Wrong-999")
        tap(R.id.btn_sign_in)
        settle { field(R.id.edit_phone).hasError() }
        assertFalse(login.isFinishing)
        login.saveScreen("login_sign_in_refused")

        field(R.id.edit_password).setText("Secret-123")
        tap(R.id.btn_sign_in)
        settle { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals(false, shadowOf(login).resultIntent.getBooleanExtra(LoginActivity.RESULT_KEY_SIGN_UP, true))
        assertEquals("16045550120", KoinContextHandler.get().get<MojioAuthenticator>().phoneNumber)
    }

    /**
     * Email: the toggle swaps the form to email; a malformed email is refused on its field, a good one signs in.
     * The swap waits for the end of a circular reveal, which only the legacy graphics shadow runs on the looper's frames.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    fun signInWithEmailRefusesAMalformedEmailThenSignsIn() {
        register("ann@example.com", "16045550120")
        openLogin()
        tap(R.id.txt_sign_in)
        tap(R.id.txt_toggle)
        settle { field(R.id.edit_email).visibility == View.VISIBLE }
        assertEquals(View.GONE, field(R.id.edit_phone).visibility)
        field(R.id.edit_email).setText("ann@@example.com")
        field(R.id.edit_password).setText("Secret-123")
        tap(R.id.btn_sign_in)
        assertTrue(texts(field(R.id.edit_email)).contains(app.getString(R.string.sign_up_error_invalid_email)))

        field(R.id.edit_email).setText("ann@example.com")
        tap(R.id.btn_sign_in)
        settle { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
    }

    /** Accepts the terms screen that a consent box opened and hands its answer back as the platform would. */
    private fun acceptTermsOpenedByTheForm() {
        val started = shadowOf(login).nextStartedActivityForResult
        assertEquals(TermsActivity::class.java.name, started.intent.component!!.className)
        val terms = Robolectric.buildActivity(TermsActivity::class.java, started.intent).setup().get()
        // accept unlocks once the page is scrolled to its end
        terms.findViewById<View>(R.id.webview)?.scrollTo(0, 1)
        terms.findViewById<View>(R.id.btn_accept).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(terms).resultCode)
        controller.pause()
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(terms).resultIntent)
        controller.resume()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Sign-up needs both consents; an email already in use is refused on its field; a new one makes and signs in the
     * account, and the PIN texted to its phone verifies it on the SMS screen that follows.
     */
    @Test
    fun signUpWithConsentsRefusesAnEmailInUse() {
        register("ann@example.com", "16045550120")
        openLogin()
        tap(R.id.txt_sign_up)
        assertEquals("I agree to the Terms of Service of Fleet Cloud Inc.", login.findViewById<TextView>(R.id.txt_tos).text.toString())
        field(R.id.edit_phone).setText("6045550121")
        field(R.id.edit_email).setText("ann@example.com")
        field(R.id.edit_password).setText("Secret-123")
        assertFalse(login.findViewById<View>(R.id.btn_sign_up).isEnabled)
        tap(R.id.check_tos)
        acceptTermsOpenedByTheForm()
        tap(R.id.check_dcu)
        acceptTermsOpenedByTheForm()
        assertTrue(login.findViewById<View>(R.id.btn_sign_up).isEnabled)

        tap(R.id.btn_sign_up)
        settle { field(R.id.edit_email).hasError() }
        assertTrue(texts(field(R.id.edit_email)).contains(app.getString(R.string.reg_error_email_exists)))
        login.saveScreen("login_sign_up_email_in_use")

        field(R.id.edit_email).setText("bea@example.com")
        tap(R.id.btn_sign_up)
        settle { login.isFinishing }
        assertEquals(true, shadowOf(login).resultIntent.getBooleanExtra(LoginActivity.RESULT_KEY_SIGN_UP, false))
        val user = standIn.client.login("bea@example.com", "Secret-123").execute().body()!!
        assertEquals("16045550121", user.phoneNumbers!!.first().phoneNumber)
        val texted = outbox("pin").let { it.getJSONObject(it.length() - 1) }
        assertEquals("16045550121", texted.getString("to"))
        val sms = Robolectric.buildActivity(SmsVerificationActivity::class.java,
            SmsVerificationActivity.newIntent(app, user.id, "16045550121", true)).setup().get()
        assertEquals("Resend code", sms.findViewById<TextView>(R.id.btn_resend).text.toString())
        sms.findViewById<PinTextInputLayout>(R.id.edit_pin).setText(texted.getString("data"))
        settle { sms.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(sms).resultCode)
    }

    /**
     * A second number is verified on an SMS screen that was recreated first (turned): the account's other
     * number is removed, as on a screen that was not.
     */
    @Test
    fun aRecreatedSmsScreenRemovesTheOtherNumberOnceTheNewOneIsVerified() {
        val user = standIn.signIn("ann@example.com", "16045550120")
        standIn.client.rest().addUpdatePhone(user.id, "16045550121", true).execute()
        val texted = outbox("pin").let { it.getJSONObject(it.length() - 1) }
        assertEquals("16045550121", texted.getString("to"))
        val sms = Robolectric.buildActivity(SmsVerificationActivity::class.java,
            SmsVerificationActivity.newIntent(app, user.id, "16045550121", false)).setup()
        waitFor { standIn.rows(User::class.java).firstOrNull { it.id == user.id && it.phoneNumbers?.size == 2 } }
        sms.recreate()
        ShadowLooper.idleMainLooper()
        sms.get().findViewById<PinTextInputLayout>(R.id.edit_pin).setText(texted.getString("data"))
        settle { sms.get().isFinishing }
        settle { standIn.client.rest().getUser(user.id).execute().body()!!.phoneNumbers!!.map { it.phoneNumber } == listOf("16045550121") }
    }

    private fun outbox(kind: String): JSONArray = JSONArray(OkHttpClient().newCall(
        Request.Builder().url("${standIn.base}/setup/outbox?kind=$kind").build()).execute().body()!!.string())

    /**
     * An email with no account is refused on its field; a known one gets the reset code sent and
     * ends sign-in. The link's screen refuses a too-short password, sets a good one and signs in;
     * the used link offers to resend and sends a new code. Asked by phone, the code is texted to that phone.
     */
    @Test
    fun forgotPasswordSendsACodeAndTheResetScreenSetsANewPassword() {
        register("ann@example.com", "16045550120")
        openLogin()
        tap(R.id.txt_sign_in)
        tap(R.id.txt_forgot_password)
        field(R.id.edit_email).setText("nobody@example.com")
        tap(R.id.btn_request_code)
        settle { field(R.id.edit_email).hasError() }
        assertTrue(texts(field(R.id.edit_email)).contains(app.getString(R.string.reg_error_no_user_found_by_identifier)))
        login.saveScreen("login_forgot_password_unknown")

        field(R.id.edit_email).setText("ann@example.com")
        tap(R.id.btn_request_code)
        val sent = waitFor { login.supportFragmentManager.findFragmentByTag("ALERT_FRAGMENT_TAG") as? DialogFragment }
        sent.dialog!!.saveScreen("login_forgot_password_sent")
        (sent.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        val code = outbox("password-reset").getJSONObject(0).getJSONObject("data").getString("Token")

        // The mailed link opens the reset screen with its code and the account's identifier
        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java,
            ResetPasswordActivity.newIntent(app, code, "ann@example.com")).setup().get()
        val password = reset.findViewById<StickyTextInputLayout>(R.id.edit_password)
        password.setText("abc")
        reset.findViewById<View>(R.id.btn_set_password).performClick()
        waitFor { if (password.hasError()) true else null }
        assertTrue(texts(password).contains(app.getString(R.string.reg_error_password_length_error_message)))
        reset.saveScreen("reset_password_too_short")

        password.setText("Better-456")
        reset.findViewById<View>(R.id.btn_set_password).performClick()
        waitFor { if (reset.isFinishing) true else null }
        assertEquals(Activity.RESULT_OK, shadowOf(reset).resultCode)
        assertNotNull(standIn.client.login("ann@example.com", "Better-456").execute().body())

        // the used link again: the screen offers to resend, and "OK" sends a new code
        val again = Robolectric.buildActivity(ResetPasswordActivity::class.java,
            ResetPasswordActivity.newIntent(app, code, "ann@example.com")).setup().get()
        again.findViewById<StickyTextInputLayout>(R.id.edit_password).setText("Other-789")
        again.findViewById<View>(R.id.btn_set_password).performClick()
        val resend = waitFor { again.supportFragmentManager.findFragmentByTag("TAG_DIALOG_RESEND_LINK") as? DialogFragment }
        resend.dialog!!.saveScreen("reset_password_link_used")
        (resend.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { if (again.isFinishing && outbox("password-reset").length() == 2) true else null }
        assertFalse(code == outbox("password-reset").getJSONObject(1).getJSONObject("data").getString("Token"))

        openLogin()
        tap(R.id.txt_sign_in)
        tap(R.id.txt_forgot_password)
        field(R.id.edit_phone).setText("6045550120")
        tap(R.id.btn_request_code)
        waitFor { login.supportFragmentManager.findFragmentByTag("ALERT_FRAGMENT_TAG") as? DialogFragment }
        assertEquals("16045550120", outbox("password-reset").getJSONObject(2).getString("to"))
    }

    /** A PIN field built in code, without layout attributes, has the default four digits. */
    @Test
    fun aPinFieldBuiltInCodeHasFourDigits() {
        openLogin()
        assertEquals(4, PinTextInputLayout(login).getDigits())
    }

    /** A sticky field whose layout sets imeBackspaceCapture turns the keyboard's delete on an empty field into a backspace key. */
    @Test
    fun aStickyFieldSetToCaptureBackspaceSendsTheKeyboardsDeleteAsAKey() {
        openLogin()
        val sticky = StickyTextInputLayout(login, Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.inputType, "text").addAttribute(R.attr.imeBackspaceCapture, "true").build())
        login.setContentView(sticky)
        controller.windowFocusChanged(true)
        sticky.requestEditTextFocus()
        val keys = ArrayList<Int>()
        sticky.editText!!.setOnKeyListener { _, keyCode, event -> if (event.action == KeyEvent.ACTION_DOWN) keys.add(keyCode); false }
        sticky.editText!!.onCreateInputConnection(EditorInfo())!!.deleteSurroundingText(1, 0)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(KeyEvent.KEYCODE_DEL), keys)
    }

    /** Seven taps open the switcher; ten taps on one row (not nine then another) turn on debug mode and the custom URLs; "Set" restarts the app on them. */
    @Test
    fun environmentSwitcherTurnsOnDebugModeAndSetsTheCustomEnvironment() {
        Preference.SHOW_DEBUG_INFO.setValue(app, false)
        openLogin()
        repeat(6) { tap(R.id.container_env) }
        assertEquals(null, login.supportFragmentManager.findFragmentByTag(EnvironmentSwitchDialogFragment.TAG))
        tap(R.id.container_env)
        val dialog = (login.supportFragmentManager.findFragmentByTag(EnvironmentSwitchDialogFragment.TAG) as DialogFragment).dialog as AlertDialog
        val list = dialog.findViewById<ListView>(R.id.list)!!
        val count = list.adapter.count
        fun tapRow(row: Int) = list.performItemClick(list.adapter.getView(row, null, list), row, list.adapter.getItemId(row))
        repeat(9) { tapRow(0) }
        tapRow(1)
        assertFalse(Preference.SHOW_DEBUG_INFO.getBooleanValue(app, false))
        repeat(9) { tapRow(1) }
        assertTrue(Preference.SHOW_DEBUG_INFO.getBooleanValue(app, false))
        assertEquals(count + 1, list.adapter.count)
        ShadowLooper.idleMainLooper()
        dialog.saveScreen("login_environment_switcher")

        tapRow(count)
        for ((pref, url) in standIn.server.customEnvironmentUrls()) {
            dialog.findViewById<EditText>(app.resources.getIdentifier("txt_" + pref.lowercase(), "id", app.packageName))!!.setText(url)
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("${standIn.base}/api/v2", standIn.client.environment.apiUrl)
        val restart = shadowOf(login).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)

        // the restarted app runs on the environment set: with no session it asks for sign-in again
        val splash = Robolectric.buildActivity(SplashActivity::class.java, restart).setup().get()
        assertEquals(LoginActivity::class.java.name, waitFor { shadowOf(splash).nextStartedActivity }.component!!.className)
    }
}
