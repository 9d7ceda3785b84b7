package io.moj.mobile.android.motion.ui.onboarding

import android.Manifest
import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.ShadowGooglePlayServicesUtilLight
import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.request.RegistrationRequest
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.StandIn
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.service.update.MojioUpdateService
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingBleOffFragment
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingBlePreConditionFragment
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingDeviceActivity
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingInsertSIMFragment
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingPlugInFragment
import io.moj.mobile.android.motion.ui.phone.AddUpdatePhoneActivity
import io.moj.mobile.android.motion.ui.saveScreen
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The signed-in steps before home: phone and SMS PIN, claiming a device, session expiry. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowGooglePlayServicesUtilLight::class])
class OnboardingJobsTest {

    private val standIn = StandIn()
    private val app = standIn.app

    @After
    fun tearDown() = standIn.stop()

    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        else -> emptyList()
    }

    private fun outbox(kind: String): JSONArray = JSONArray(OkHttpClient().newCall(
        Request.Builder().url("${standIn.base}/setup/outbox?kind=$kind").build()).execute().body()!!.string())

    private fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The activity the launcher's splash goes on to. */
    private fun afterSplash(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        return waitFor { shadowOf(splash).nextStartedActivity?.takeIf { it.component?.className != SplashActivity::class.java.name } }
    }

    /** An account signed up without a phone, signed in. */
    private fun signedInWithoutAPhone(email: String): User {
        val register = RegistrationRequest.Builder().email(email).password("Secret-123").build()
        standIn.client.auth().register(AuthUtils.encodeForBasicAuthentication("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"), register).execute()
        val user = standIn.client.login(email, "Secret-123").execute().body()!!
        KoinContextHandler.get().get<MojioAuthenticator>().setUser(user, null)
        return user
    }

    /** An account without a phone is asked for one; a too-short number and a wrong PIN are refused; the PIN sent verifies it. */
    @Test
    fun addAPhoneAndVerifyItWithTheSmsPin() {
        val user = signedInWithoutAPhone("fay@example.com")
        Preference.PRIMARY_USER.setValue(app, user.id)
        standIn.claimDevice("356938035643841")

        val next = afterSplash()
        assertEquals(AddUpdatePhoneActivity::class.java.name, next.component!!.className)
        val phoneScreen = Robolectric.buildActivity(AddUpdatePhoneActivity::class.java, next).setup().get()
        val phone = phoneScreen.findViewById<StickyTextInputLayout>(R.id.edit_phone)
        phone.setText("604")
        tap(phoneScreen, R.id.btn_add_update)
        assertTrue(phone.hasError())
        phoneScreen.saveScreen("add_phone_invalid")
        phone.setText("6045550130")
        tap(phoneScreen, R.id.btn_add_update)
        val started = waitFor { shadowOf(phoneScreen).nextStartedActivityForResult }
        assertEquals(SmsVerificationActivity::class.java.name, started.intent.component!!.className)

        val sms = Robolectric.buildActivity(SmsVerificationActivity::class.java, started.intent).setup().get()
        val pin = outbox("pin").let { it.getJSONObject(it.length() - 1).getString("data") }
        val pinField = sms.findViewById<PinTextInputLayout>(R.id.edit_pin)
        pinField.setText(if (pin == "1111") "2222" else "1111")
        val refused = app.getString(R.string.sms_verification_error_invalid_code)
        waitFor { if (texts(pinField).contains(refused)) true else null }
        sms.saveScreen("sms_verification_wrong_pin")
        pinField.setText(null)
        pinField.setText(pin)
        waitFor { if (sms.isFinishing) true else null }
        assertEquals(Activity.RESULT_OK, shadowOf(sms).resultCode)

        shadowOf(phoneScreen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(sms).resultIntent)
        assertTrue(phoneScreen.isFinishing)
        assertEquals("16045550130", shadowOf(phoneScreen).resultIntent.getStringExtra(AddUpdatePhoneActivity.RESULT_KEY_PHONE_NUMBER))
        assertEquals(true, standIn.client.rest().getUser().execute().body()!!.phoneNumbers!!.first().verified)
    }

    /** A screen recreated while the PIN is asked still hands back the number that was verified. */
    @Test
    fun aPhoneVerifiedAfterRecreationIsHandedBack() {
        val user = signedInWithoutAPhone("gus@example.com")

        val controller = Robolectric.buildActivity(AddUpdatePhoneActivity::class.java,
            AddUpdatePhoneActivity.newIntent(app, user.id, null, true)).setup()
        controller.get().findViewById<StickyTextInputLayout>(R.id.edit_phone).setText("6045550131")
        tap(controller.get(), R.id.btn_add_update)
        val started = waitFor { shadowOf(controller.get()).nextStartedActivityForResult }

        controller.recreate()
        shadowOf(controller.get()).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        assertEquals("16045550131", shadowOf(controller.get()).resultIntent.getStringExtra(AddUpdatePhoneActivity.RESULT_KEY_PHONE_NUMBER))
    }

    /** The update services the app binds, as the platform would bind them, so screens that attach to them get synced data. */
    private fun bindUpdateServices() {
        val vehicleService = Robolectric.buildService(Class.forName("io.moj.mobile.android.motion.service.update.VehicleUpdateService") as Class<Service>).create().get()
        val mojioService = Robolectric.buildService(MojioUpdateService::class.java).create().get()
        for (service in listOf(vehicleService, mojioService)) {
            val component = ComponentName(app, service.javaClass)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(component), component, service.onBind(Intent()))
        }
    }

    private fun content(activity: FragmentActivity) = activity.supportFragmentManager.findFragmentById(R.id.container_content)

    /** Types an IMEI on the manual-entry page and goes on. */
    private fun enterImei(onboarding: OnboardingDeviceActivity, imei: String) {
        onboarding.findViewById<PinTextInputLayout>(R.id.edit_imei).setText(imei)
        tap(onboarding, R.id.next)
    }

    /** Opens onboarding from home's empty state and goes to the manual IMEI entry. */
    private fun manualEntry(): OnboardingDeviceActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.newEmptyStateIntent(app, false)).setup().get()
        tap(home, waitFor { home.findViewById<View>(R.id.btn_add_device) }.id)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(OnboardingDeviceActivity::class.java.name, intent.component!!.className)
        val onboarding = Robolectric.buildActivity(OnboardingDeviceActivity::class.java, intent).setup().get()
        onboarding.saveScreen("onboarding_start")
        assertEquals(app.getString(R.string.onboarding_enter_imei_manually), onboarding.findViewById<TextView>(R.id.enter_manually).text.toString())
        tap(onboarding, R.id.enter_manually)
        return onboarding
    }

    /**
     * A mistyped IMEI fails its check digit; one the servers don't know is "not provisioned";
     * a known one is claimed, the SIM page follows, and the plug-in page waits until the device
     * reports a located vehicle, then opens home on it.
     */
    @Test
    fun claimADeviceByImeiAndWaitForItToPlugIn() {
        standIn.signIn("gus@example.com", "16045550140")
        standIn.setup("devices", """{"IMEI":"356938035643833","Vehicle":{"Name":"Green car"}}""")
        bindUpdateServices()
        val onboarding = manualEntry()

        onboarding.findViewById<PinTextInputLayout>(R.id.edit_imei).setText("356938035643830")
        ShadowLooper.idleMainLooper()
        assertTrue(texts(onboarding.findViewById(R.id.edit_imei)).contains(app.getString(R.string.claim_device_error_checksum)))
        assertFalse(onboarding.findViewById<View>(R.id.next).isEnabled)
        onboarding.saveScreen("onboarding_imei_checksum")

        enterImei(onboarding, "356938035643825")
        val refused = waitFor { onboarding.supportFragmentManager.findFragmentByTag("TAG_DIALOG_IMEI_NOT_PROVISIONED") as? DialogFragment }
        assertTrue(texts(refused.dialog!!.window!!.decorView).contains(app.getString(R.string.onboarding_unprovisioned_dialog_message)))
        refused.dialog!!.saveScreen("onboarding_imei_not_provisioned")
        refused.dialog!!.cancel()
        ShadowLooper.idleMainLooper()

        enterImei(onboarding, "356938035643833")
        waitFor { content(onboarding) as? OnboardingInsertSIMFragment }
        onboarding.saveScreen("onboarding_insert_sim")
        assertTrue(texts(onboarding.window.decorView).contains(app.getString(R.string.onboarding_insert_sim_message)))
        tap(onboarding, R.id.next)
        waitFor { content(onboarding) as? OnboardingPlugInFragment }
        onboarding.saveScreen("onboarding_plug_in")

        // the device is plugged in: its vehicle gets a GPS-locked location and its VIN
        standIn.setup("devices/356938035643833/vehicle", """{"VIN":"1FTEW1EP5JKD12345","Location":{"Lat":49.28,"Lng":-123.12,"Status":["Locked"],"Timestamp":1000}}""")
        // the page learns of it at the update services' next poll, 30 s on
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS)
        val home = waitFor { shadowOf(onboarding).nextStartedActivity }
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
    }

    /**
     * For an MDI device the plug-in page's "stuck" help opens the Bluetooth diagnostics; with
     * Bluetooth off the check sends the owner to the Bluetooth-off page, whose button opens the settings.
     */
    @Test
    fun bluetoothDiagnosticsOfAnMdiDeviceFindBluetoothOff() {
        standIn.signIn("hal@example.com", "16045550150")
        standIn.setup("devices", """{"IMEI":"860000011234563","Vehicle":{"Name":"Red van"}}""")
        val onboarding = manualEntry()
        enterImei(onboarding, "860000011234563")
        waitFor { content(onboarding) as? OnboardingPlugInFragment }
        assertEquals(app.getString(R.string.onboarding_plug_in_stuck), onboarding.findViewById<TextView>(R.id.helpStuckTextView).text.toString())
        // the page knows its device once the local data has loaded
        val toDiagnostics = waitFor { tap(onboarding, R.id.helpStuckTextView); shadowOf(onboarding).nextStartedActivity }
        val pre = Robolectric.buildActivity(OnboardingDeviceActivity::class.java, toDiagnostics).setup().get()
        assertTrue(content(pre) is OnboardingBlePreConditionFragment)
        pre.saveScreen("onboarding_ble_pre_condition")
        assertEquals(app.getString(R.string.onboarding_ble_scan_button_next), pre.findViewById<Button>(R.id.btnTryAgain).text.toString())

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        tap(pre, R.id.btnTryAgain)
        val off = Robolectric.buildActivity(OnboardingDeviceActivity::class.java, shadowOf(pre).nextStartedActivity).setup().get()
        assertTrue(content(off) is OnboardingBleOffFragment)
        off.saveScreen("onboarding_ble_off")
        tap(off, R.id.btnTryAgain)
        val ask = waitFor { off.supportFragmentManager.findFragmentByTag("TAG_BLUETOOTH_DISABLED_DIALOG") as? DialogFragment }
        (ask.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(off).nextStartedActivity.action)
    }

    /** When the servers stop taking the session's token, the signed-in screen says so, logs out and restarts at the splash. */
    @Test
    fun anExpiredSessionLogsOutToTheSplash() {
        standIn.signIn("ivy@example.com", "16045550160")
        standIn.claimDevice("356938035643858")
        val sms = Robolectric.buildActivity(SmsVerificationActivity::class.java, afterSplash()).setup().get()
        // half a day on, the servers refuse the token
        standIn.setup("clock", """{"now":${System.currentTimeMillis() + 13 * 3600_000L}}""")
        tap(sms, R.id.btn_resend)
        val expired = waitFor { sms.supportFragmentManager.findFragmentByTag("TAG_DIALOG_SESSION_EXPIRED") as? DialogFragment }
        assertTrue(texts(expired.dialog!!.window!!.decorView).contains(app.getString(R.string.error_token_logout)))
        expired.dialog!!.saveScreen("session_expired")
        (expired.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val splash = waitFor { shadowOf(sms).nextStartedActivity?.takeIf { it.component?.className == SplashActivity::class.java.name } }
        assertEquals(null, Preference.PRIMARY_USER.getValue(app))
        assertTrue(splash.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    /** A resend that finds the token already dropped (another call met the expiry first) shows the server error, not a crash. */
    @Test
    fun aResendWithoutATokenShowsAnError() {
        standIn.signIn("ivy@example.com", "16045550160")
        standIn.claimDevice("356938035643858")
        val sms = Robolectric.buildActivity(SmsVerificationActivity::class.java, afterSplash()).setup().get()
        KoinContextHandler.get().get<MojioAuthenticator>().run { invalidateAccessToken(accessToken) }
        tap(sms, R.id.btn_resend)
        val error = waitFor { sms.supportFragmentManager.findFragmentByTag("TAG_DIALOG_ERROR") as? DialogFragment }
        assertTrue(texts(error.dialog!!.window!!.decorView).contains(app.getString(R.string.dialog_title_network_error)))
    }
}
