package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.ShadowGooglePlayServicesUtilLight
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.WebViewPostActivity
import io.moj.mobile.android.motion.ui.features.vehicles.VehicleDataRun
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.services.ServicesItem
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.saveScreen
import io.moj.mobile.android.motion.ui.shared.TwoOptionBottomSheetFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The roadside tile of the services tab, as home opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGooglePlayServicesUtilLight::class])
class RoadsideEntryJobsTest : VehicleDataRun() {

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
        grid.findViewHolderForAdapterPosition(tile)!!.itemView.performClick()
        val intent = waitFor { startedFrom(home, RoadsideAssistanceActivity::class.java) }
        return Robolectric.buildActivity(RoadsideAssistanceActivity::class.java, intent).setup().get()
    }

    /** J5: this brand's tile opens the web-form request, filled from the user; it posts the form to the provider's page. */
    @Test
    fun theWebFormRequestPostsTheFilledForm() {
        val form = tapRoadside()
        val phone = waitFor { form.findViewById<EditText>(R.id.adac_edit_phonenumber)?.takeIf { it.text.isNotEmpty() } }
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
}
