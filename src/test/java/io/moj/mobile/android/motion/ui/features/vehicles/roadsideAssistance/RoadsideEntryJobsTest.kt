package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.ShadowGooglePlayServicesUtilLight
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.moj.java.sdk.Resource
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.ui.WebViewPostActivity
import io.moj.mobile.android.motion.ui.features.vehicles.VehicleDataRun
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.services.ServicesItem
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.analog.SettingsRoadsideAssistanceFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.services.AllstateServiceMenuFragment
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.saveScreen
import io.moj.mobile.android.motion.ui.shared.TermsActivity
import io.moj.mobile.android.motion.ui.shared.TwoOptionBottomSheetFragment
import nl.qbusict.cupboard.ProviderCompartment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The roadside tile of the services tab, as home opens it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowGooglePlayServicesUtilLight::class])
class RoadsideEntryJobsTest : VehicleDataRun() {

    private val compartment get() = KoinContextHandler.get().get<ProviderCompartment>()

    /** The vehicle with its VIN, synced as the update services leave it; the provider covers its area if covered. */
    private fun roadsideReady(covered: Boolean, credits: Int = 2) {
        client.rest().updateVehicle(vehicle.id, Vehicle().apply { setVIN("1FTFW1ET5DFC10312") }).execute()
        vehicle = client.rest().getVehicle(vehicle.id).execute().body()!!
        compartment.put(ContentUri.forEntity(Vehicle::class.java), vehicle)
        if (covered) setup("roadside/areas", """{"Lat":49.28,"Lng":-123.12,"RadiusKm":50}""")
        setup("roadside/credits", """{"IMEI":"$IMEI","Credits":$credits}""")
    }

    /** Home's services tab, its roadside tile tapped; the screen that tile starts. */
    private fun tapRoadside(): Activity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tabs = home.findViewById<BottomNavigationView>(R.id.layout_tabs)
        waitFor { tabs.menu.findItem(R.id.action_services) }
        tabs.selectedItemId = R.id.action_services
        val grid = waitFor { home.findViewById<RecyclerView>(R.id.services_recycler_view)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        grid.measure(0, 0); grid.layout(0, 0, 1000, 4000)
        home.saveScreen("services")
        val tile = ServicesItem.getNavigationItems(home).indexOf(ServicesItem.ROADSIDE)
        // the tile acts once the vehicle has loaded
        val intent = waitFor { startedFrom(home, RoadsideAssistanceActivity::class.java) ?: run { grid.findViewHolderForAdapterPosition(tile)!!.itemView.performClick(); null } }
        return Robolectric.buildActivity(RoadsideAssistanceActivity::class.java, intent).setup().get()
    }

    /** This brand's tile opens the web-form request, filled from the user; it posts the form to the provider's page. */
    @Test
    fun theWebFormRequestPostsTheFilledForm() {
        val form = tapRoadside()
        val phone = waitFor { form.findViewById<EditText>(R.id.adac_edit_phonenumber)?.takeIf { it.text.isNotEmpty() } }
        // the blank fields say what goes in them, the buttons what they do
        listOf(R.id.adac_txt_salutation, R.id.adac_edit_firstname, R.id.adac_edit_lastname, R.id.adac_edit_member)
            .forEach { assertTrue(!form.findViewById<TextView>(it).hint.isNullOrBlank()) }
        listOf(R.id.txt_request_assistance, R.id.txt_job_status).forEach { assertTrue(form.findViewById<TextView>(it).text.isNotBlank()) }
        form.findViewById<EditText>(R.id.adac_edit_firstname).setText("Dee")
        form.findViewById<EditText>(R.id.adac_edit_lastname).setText("Lane")
        form.findViewById<EditText>(R.id.adac_edit_member).setText("778")
        // a harmless mistake: the number typed with spaces around it, which the form trims
        phone.setText("  ${phone.text}  ")
        form.findViewById<TextView>(R.id.adac_txt_salutation).performClick()
        val sheet = waitFor { (form as RoadsideAssistanceActivity).supportFragmentManager.findFragmentByTag(TwoOptionBottomSheetFragment.TAG) as? TwoOptionBottomSheetFragment }
        sheet.dialog!!.findViewById<TextView>(R.id.btn_option_two).performClick()
        form.saveScreen("roadside_web_form")
        form.findViewById<TextView>(R.id.txt_request_assistance).performClick()

        val post = waitFor { startedFrom(form, WebViewPostActivity::class.java) }
        assertEquals(form.getString(R.string.services_adac_url), post.getStringExtra("EXTRA_URL"))
        assertEquals("lastname=Lane&firstname=Dee&phone=%2B16045550102&member=778&salutation=1", post.getStringExtra("EXTRA_POST_DATA"))
        assertTrue(form.isFinishing)
    }

    /** A covered vehicle's roadside tapped: its screen and the terms it shows first. */
    private fun openCoveredTerms(): Pair<RoadsideAssistanceActivity, SettingsRoadsideAssistanceFragment> {
        roadsideReady(covered = true)
        val screen = tapRoadside() as RoadsideAssistanceActivity
        return screen to screen.supportFragmentManager.fragments.filterIsInstance<SettingsRoadsideAssistanceFragment>().single()
    }

    /** The terms, left once without accepting, then accepted: stored for the user, the provider's check passes and its service menu opens. */
    @Test
    @Config(shadows = [DigitalRoadsideBrand::class])
    fun acceptedTermsAndACoveredVehicleOpenTheServiceMenu() {
        val (screen, entry) = openCoveredTerms()
        screen.saveScreen("roadside_terms")
        // a harmless mistake: the terms left without accepting; the screen asks again
        entry.onActivityResult(98, Activity.RESULT_CANCELED, null)
        assertEquals(screen.getString(R.string.roadside_assistance_digital_help_description2),
            screen.findViewById<TextView>(R.id.txt_agree_tos_description).text.toString())

        screen.findViewById<View>(R.id.check_tos).performClick()
        val terms = Robolectric.buildActivity(TermsActivity::class.java, waitFor { startedFrom(screen, TermsActivity::class.java) }).setup().get()
        // read to the end, which unlocks accepting
        terms.findViewById<android.webkit.WebView>(R.id.webview).scrollTo(0, 1)
        terms.findViewById<View>(R.id.btn_accept).performClick()
        entry.onActivityResult(98, shadowOf(terms).resultCode, shadowOf(terms).resultIntent)

        waitFor { screen.supportFragmentManager.fragments.filterIsInstance<AllstateServiceMenuFragment>().firstOrNull() }
        screen.saveScreen("roadside_service_menu")
        assertEquals(listOf(R.string.roadside_assistance_tow, R.string.roadside_assistance_lockout, R.string.roadside_assistance_fuel_delivery,
            R.string.roadside_assistance_flat_tire, R.string.roadside_assistance_jump_start).map { screen.getString(it) },
            listOf(R.id.btn_tow_roadside, R.id.btn_lockout_roadside, R.id.btn_fuel_roadside, R.id.btn_tire_roadside, R.id.btn_jump_roadside)
                .map { screen.findViewById<TextView>(it).text.toString() })
        val key = screen.getString(R.string.roadside_assistance_terms_acceptance_key)
        assertEquals("accepted", waitFor {
            client.storage().getStorageValue(Resource.USER.path, Preference.PRIMARY_USER.getValue(app), key).execute().body()
        })
    }

    /** With the terms accepted before, a covered vehicle whose only device has no credits is told it has no benefits. */
    @Test
    @Config(shadows = [DigitalRoadsideBrand::class])
    fun aDeviceWithoutCreditsIsToldItHasNoBenefits() {
        roadsideReady(covered = true, credits = 0)
        compartment.put(ContentUri.forEntity(Storage::class.java), Storage(app.getString(R.string.roadside_assistance_terms_acceptance_key), "accepted"))
        val screen = tapRoadside()
        assertEquals(screen.getString(R.string.roadside_assistance_no_benefits),
            screen.findViewById<TextView>(R.id.txt_allstate_tos_header).text.toString())
        assertEquals(screen.getString(R.string.roadside_assistance_call), screen.findViewById<TextView>(R.id.btn_action).text.toString())
    }

    /** With the terms accepted before, a vehicle outside the provider's area gets the call screen, whose button dials the provider. */
    @Test
    @Config(shadows = [DigitalRoadsideBrand::class])
    fun aVehicleOutsideTheAreaIsOfferedACallToTheProvider() {
        roadsideReady(covered = false)
        compartment.put(ContentUri.forEntity(Storage::class.java), Storage(app.getString(R.string.roadside_assistance_terms_acceptance_key), "accepted"))
        val screen = tapRoadside()
        assertEquals(screen.getString(R.string.allstate_error_service_unavailable_title),
            screen.findViewById<TextView>(R.id.txt_allstate_tos_header).text.toString())
        screen.saveScreen("roadside_call_provider")
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        screen.findViewById<View>(R.id.btn_action).performClick()
        val call = waitFor { shadowOf(screen).nextStartedActivity }
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:" + screen.getString(R.string.roadside_assistance_analog_phone_number), call.dataString)
    }

    /** The box ticked, then the privacy policy read and left instead: the terms stay ticked, not declined. */
    @Test
    @Config(shadows = [DigitalRoadsideBrand::class])
    fun readingThePrivacyPolicyDoesNotDeclineTheTerms() {
        val (screen, entry) = openCoveredTerms()
        val box = screen.findViewById<android.widget.CheckBox>(R.id.check_tos)
        box.performClick()
        assertTrue(box.isChecked)
        entry.onActivityResult(100, Activity.RESULT_CANCELED, null)
        assertTrue(box.isChecked)
    }

    /** A user without a paired device is told so and pointed to support, not offered the unable-to-connect call. */
    @Test
    fun noPairedDeviceShowsTheNoPairedDevicesMessage() {
        val screen = Robolectric.buildActivity(RoadsideAssistanceActivity::class.java,
            RoadsideAssistanceActivity.newIntentNoPairedDevicesError(app)).setup().get()
        assertEquals(screen.getString(R.string.allstate_error_no_paired_devices_title),
            screen.findViewById<TextView>(R.id.txt_allstate_tos_header).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.contactTextView).visibility)
    }
}
