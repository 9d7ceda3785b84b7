package io.moj.mobile.android.motion.ui.settings

import android.accounts.AccountManager
import android.widget.Button
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.ui.login.LoginActivity
import io.moj.mobile.android.motion.ui.saveScreen
import io.moj.mobile.android.motion.ui.settings.account.SettingsAccountFragment
import io.moj.mobile.android.motion.ui.settings.deleteAccount.DeleteAccountFinalFragment
import io.moj.mobile.android.motion.ui.settings.tripexport.SettingsExportTripFragment
import io.moj.mobile.android.motion.ui.splash.SplashActivity
import io.moj.mobile.android.motion.ui.widget.StickyTextInputLayout
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The account screen the drawer's "Account" opens, and the screens it leads to. */
@RunWith(RobolectricTestRunner::class)
class SettingsAccountTest : SettingsTestSupport() {

    private fun openAccount() =
        open(SettingsActivity::class.java, SettingsActivity.newAccountIntent(app, user.id, 0))

    @Test
    fun aNewNameIsSavedAsFirstAndLastName() {
        val activity = openAccount()
        assertTrue(shown(activity) is SettingsAccountFragment)

        activity.findViewById<android.view.View>(R.id.container_name).performClick()
        // Two spaces between the names; the save is expected to split them into "Ann" and "Lee"
        // all the same.
        typeInDialog("Ann  Lee")
        pressDialog()

        // The server is polled until the new first name is there, then the last name is checked.
        val saved = waitFor { client.rest().getUser(user.id).execute().body()!!.takeIf { it.firstName == "Ann" } }
        assertEquals("Lee", saved.lastName)
    }

    /** Log out removes the account and its data and opens the launcher, which goes on to sign-in. */
    @Test
    @Config(shadows = [com.google.android.gms.common.ShadowGooglePlayServicesUtilLight::class])
    fun loggingOutClearsTheAccountAndItsDataAndOpensSignIn() {
        val activity = openAccount()
        activity.findViewById<android.view.View>(R.id.container_logout).performClick()
        pressDialog()

        // Log out starts the launcher; this waits until it has been started.
        val splash = waitFor { shadowOf(activity).nextStartedActivity?.takeIf { it.component?.className == SplashActivity::class.java.name } }
        // No account of the app's authenticator type is left.
        assertEquals(0, AccountManager.get(app).getAccountsByType(app.getString(R.string.app_authenticator_type)).size)
        // with no key the database stays open under a screen's reader while another one reads
        val held = compartment.query(ContentUri.forEntity(Vehicle::class.java), Vehicle::class.java).cursor
        // A fresh query finds no vehicle.
        assertEquals(null, compartment.query(ContentUri.forEntity(Vehicle::class.java), Vehicle::class.java).get())
        // The cursor taken before this is still readable and reports no rows.
        assertEquals(0, held.count)
        // The launcher, with no account, goes on to start sign-in.
        val launcher = open(SplashActivity::class.java, splash)
        val next = waitFor { shadowOf(launcher).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun deletingTheAccountAsksForThePasswordAndRemovesItOnTheServer() {
        val activity = openAccount()
        activity.findViewById<android.view.View>(R.id.container_delete_account).performClick()
        // Lets the delete prompt fragment come up.
        idle()
        // Its delete button leads to the final step; the same id is then the final step's own
        // delete button.
        activity.findViewById<Button>(R.id.btn_delete).performClick()
        assertTrue(shown(activity) is DeleteAccountFinalFragment)

        activity.findViewById<StickyTextInputLayout>(R.id.edit_password).setText("Secret-123")
        activity.findViewById<Button>(R.id.btn_delete).performClick()

        // signing out cancels the calls under way, a sign-in's among them: ask until one is answered
        waitFor { runCatching { client.login("ann@example.com", "Secret-123").execute() }.getOrNull()?.takeIf { !it.isSuccessful } }
        // and the log-out that follows has run to its end (it opens the launcher)
        waitFor { shadowOf(activity).nextStartedActivity?.takeIf { it.component?.className == SplashActivity::class.java.name } }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tripHistoryIsExportedToTheAccountsEmail() {
        // a second car, so that the export offers a choice of cars
        post("setup/devices", """{"IMEI":"356938035643817","Vehicle":{"Name":"Red car"}}""")
        // The second device is claimed on the server; the vehicles and devices are then copied
        // into the local store, where the export screen reads them.
        client.rest().claimMojio(Mojio("356938035643817")).execute()
        client.rest().vehicles.execute().body()!!.data!!.forEach { compartment.put(ContentUri.forEntity(Vehicle::class.java), it) }
        client.rest().mojios.execute().body()!!.data!!.forEach { compartment.put(ContentUri.forEntity(Mojio::class.java), it) }
        // this brand exports from the timeline, so the account row that opens it is hidden
        val activity = openAccount()
        assertEquals(android.view.View.GONE, activity.findViewById<android.view.View>(R.id.container_trip_export).visibility)
        // The row is hidden, so the export is opened through the activity's own entry point.
        activity.onExportTripSelected()
        assertTrue(shown(activity) is SettingsExportTripFragment)

        activity.saveScreen("trip_export")
        // the vehicle picker lists both cars; one unticked and ticked again stays picked
        val cars = activity.findViewById<android.view.View>(R.id.container_cars)
        // A filled subtitle means the cars have loaded.
        waitFor { cars.findViewById<android.widget.TextView>(R.id.txt_subtitle).text.takeIf { it.isNotEmpty() } }
        cars.performClick()
        // Waits for the picker dialog with exactly two rows.
        val picker = waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.adapter?.itemCount == 2 } }
        // The first tap unticks row 0 and the second ticks it again.
        repeat(2) { tapRow(picker, 0) }
        // The picker is closed through its toolbar's done action.
        ShadowDialog.getLatestDialog().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.done, 0)
        activity.findViewById<android.view.View>(R.id.container_csv).performClick()
        // Confirms the CSV export.
        pressDialog()

        val outbox = waitFor {
            OkHttpClient().newCall(Request.Builder().url("$base/setup/outbox?kind=trip-export&to=ann@example.com").build())
                .execute().body()!!.string().takeIf { it.contains("trip-export") }
        }
        // The format is matched ignoring case; the whole outbox is the failure message.
        assertTrue(outbox, outbox.contains("\"format\":\"CSV\"", ignoreCase = true))
    }
}
