package io.moj.mobile.android.motion.ui.home

import android.app.Activity
import android.view.View
import com.google.android.gms.common.ShadowGooglePlayServicesUtilLight
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.StandIn
import io.moj.mobile.android.motion.ui.home.navdrawer.NavigationFragment
import io.moj.mobile.android.motion.ui.shared.TermsActivity
import io.moj.mobile.android.motion.waitFor
import io.moj.java.sdk.Resource
import android.text.Spanned
import io.moj.mobile.android.motion.ui.shared.NoUnderlineURLSpan
import android.widget.TextView
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.home.navdrawer.NavigationItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The drawer's jobs, from HomeActivity as the splash opens it for a signed-in account with a device. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGooglePlayServicesUtilLight::class])
class DrawerJobsTest {

    private val standIn = StandIn()

    @After
    fun tearDown() = standIn.stop()

    private fun drawer(home: HomeActivity) = home.supportFragmentManager.findFragmentById(R.id.container_nav) as NavigationFragment

    /** Selects a drawer item and starts the screen it opens. */
    private fun open(home: HomeActivity, item: NavigationItem): Activity {
        drawer(home).onNavigationItemSelected(item)
        val intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun home(): HomeActivity {
        standIn.signIn("dana@example.com", "16045550110")
        val device = standIn.claimDevice("356938035643810")
        // what the update services sync into the database
        val home = Robolectric.buildActivity(HomeActivity::class.java,
            HomeActivity.newNormalStateIntent(standIn.app, device.vehicleId)).setup().get()
        waitFor { home.supportFragmentManager.findFragmentById(R.id.container_nav) as? NavigationFragment }
        return home
    }

    /** The privacy terms the drawer opens; an accept goes back to the drawer, which stores it. */
    @Test
    fun privacyTermsAcceptIsStoredForTheUser() {
        val home = home()
        val drawer = home.supportFragmentManager.findFragmentById(R.id.container_nav) as NavigationFragment
        val terms = Robolectric.buildActivity(TermsActivity::class.java,
            TermsActivity.newIntentForPrivacyTerms(home, null)).setup().get()
        terms.findViewById<View>(R.id.btn_accept).performClick()
        val result = shadowOf(terms)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        drawer.onActivityResult(100, result.resultCode, result.resultIntent)

        val key = standIn.app.getString(R.string.about_marketing_consent_terms_acceptance_key)
        val userId = io.moj.mobile.android.motion.data.preferences.Preference.PRIMARY_USER.getValue(standIn.app)
        assertEquals("accepted", waitFor {
            standIn.client.storage().getStorageValue(Resource.USER.path, userId, key).execute().body()
        })
    }

    /** The drawer's additional-info page shows its text with the info link in it. */
    @Test
    fun additionalInfoLinksItsPage() {
        val info = open(home(), NavigationItem.ADDITIONAL_INFO)
        val text = info.findViewById<TextView>(R.id.txt_info1).text as Spanned
        val url = standIn.app.getString(R.string.menu_additional_info_url1)
        assertEquals(listOf(url), text.getSpans(0, text.length, NoUnderlineURLSpan::class.java)
            .map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() })
    }
}
