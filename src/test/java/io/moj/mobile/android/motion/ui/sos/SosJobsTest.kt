package io.moj.mobile.android.motion.ui.sos

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.sos.SosContact
import io.moj.mobile.android.motion.ui.features.common.overview.OverviewFragment
import io.moj.mobile.android.motion.ui.features.vehicles.VehicleDataRun
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.home.HomeFragment
import io.moj.mobile.android.motion.ui.home.contextualcard.ContextualCardsPagerAdapter
import io.moj.mobile.android.motion.ui.home.contextualcard.card.SosSendCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.SosSetupCard
import io.moj.mobile.android.motion.ui.settings.SettingsActivity
import io.moj.mobile.android.motion.ui.saveScreen
import io.moj.mobile.android.motion.ui.settings.sos.SettingsSosFragment
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.data.util.ContentUri
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.core.context.KoinContextHandler
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The dashboard's SOS card, sending the SOS and its contacts, and the network-error dialog of the base fragment. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SosJobsTest : VehicleDataRun() {

    private fun outbox(): String = OkHttpClient().newCall(Request.Builder().url("$base/setup/outbox?kind=sos").build()).execute().use { it.body()!!.string() }

    private fun sos(): SosActivity = Robolectric.buildActivity(SosActivity::class.java, SosActivity.newIntent(app, vehicle.id)).setup().get()

    private fun addContact() {
        client.sosApi!!.saveSosContact(SosContact().apply { name = "Bob"; phoneNumber = "+16045550111" }).execute()
    }

    /** The dashboard's card pager once the overview has shown its first cards. */
    private fun cards(home: HomeActivity): ViewPager {
        val overview = waitFor {
            home.supportFragmentManager.findFragmentByTag(HomeFragment.TAG)?.childFragmentManager?.fragments?.firstOrNull { it is OverviewFragment }
        }
        return waitFor { overview.requireView().findViewById<ViewPager>(R.id.pager).takeIf { (it.adapter?.count ?: 0) > 0 } }
    }

    /** Taps the action button of the first card of that kind. */
    private fun tapCard(home: HomeActivity, pager: ViewPager, kind: Class<*>) {
        val adapter = pager.adapter as ContextualCardsPagerAdapter
        val index = waitFor { adapter.cardList.indexOfFirst { kind.isInstance(it) }.takeIf { it >= 0 } }
        pager.setCurrentItem(index, false)
        val card = waitFor { (adapter.instantiateItem(pager, index) as Fragment).view }
        home.saveScreen("home_card_" + kind.simpleName)
        card.findViewById<View>(R.id.btn_action).performClick()
    }

    /** With an SOS contact the dashboard carries the send-SOS card, whose button opens the SOS screen. */
    @Test
    fun theSosCardOpensTheSosScreen() {
        addContact()
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.newNormalStateIntent(app, vehicle.id)).setup().get()
        val pager = cards(home)
        // the overview syncs the contacts into the database; the cards follow on the next vehicle
        // update that the update service writes
        val compartment = KoinContextHandler.get().get<ProviderCompartment>()
        waitFor { compartment.query(ContentUri.forEntity(SosContact::class.java), SosContact::class.java).list().takeIf { it.isNotEmpty() } }
        compartment.put(ContentUri.forEntity(Vehicle::class.java), client.rest().getVehicle(vehicle.id).execute().body()!!)
        tapCard(home, pager, SosSendCard::class.java)
        assertEquals(SosActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    /** Without contacts the card offers the SOS set-up instead, which opens the contact settings. */
    @Test
    fun withoutContactsTheCardSetsUpSos() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.newNormalStateIntent(app, vehicle.id)).setup().get()
        tapCard(home, cards(home), SosSetupCard::class.java)
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, opened.component!!.className)
        assertEquals(SettingsSosFragment::class.java.name, opened.extras!!.keySet().mapNotNull { opened.extras!!.get(it) as? String }.single())
    }

    /** The SOS goes to every contact; the contacts button lists them. */
    @Test
    fun theSosIsSentToTheContacts() {
        addContact()
        val screen = sos()
        screen.saveScreen("sos")
        screen.findViewById<View>(R.id.btn_send_sos).performClick()
        val sent = waitFor { outbox().takeIf { it.contains("+16045550111") } }
        assertTrue(sent.contains("maps.google.com"))

        screen.findViewById<View>(R.id.emergency_contact_list).performClick()
        waitFor { screen.supportFragmentManager.findFragmentById(R.id.container_content) as? SettingsSosFragment }
    }

    /** Without contacts the server refuses (400) and the base fragment shows the network-error dialog. */
    @Test
    fun withoutContactsTheSosFailsWithTheErrorDialog() {
        val screen = sos()
        screen.findViewById<View>(R.id.btn_send_sos).performClick()
        val fragment = screen.supportFragmentManager.findFragmentById(R.id.container_content)!!
        waitFor { fragment.parentFragmentManager.findFragmentByTag("TAG_DIALOG_NETWORK_ERROR") ?: fragment.childFragmentManager.findFragmentByTag("TAG_DIALOG_NETWORK_ERROR") }
        assertEquals("[]", outbox())
    }
}
