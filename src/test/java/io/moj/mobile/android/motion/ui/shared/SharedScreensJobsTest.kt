package io.moj.mobile.android.motion.ui.shared

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.StandIn
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.WebViewActivity
import io.moj.mobile.android.motion.ui.debug.DebugInfoActivity
import io.moj.mobile.android.motion.ui.login.LoginActivity
import io.moj.mobile.android.motion.ui.shared.streetview.StreetViewActivity
import io.moj.mobile.android.motion.ui.splash.SplashActivity
import io.moj.mobile.android.motion.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import retrofit2.Call
import retrofit2.Response

/** The screens of ui/shared, each opened as the app opens it, against the REST stand-in. */
@RunWith(RobolectricTestRunner::class)
class SharedScreensJobsTest {

    private val standIn = StandIn()
    private val app get() = standIn.app

    @After
    fun tearDown() = standIn.stop()

    /** A logged request that failed (404) is listed on the debug network screen in amber. */
    @Test
    fun aFailedRequestIsListedOnTheDebugNetworkScreen() {
        standIn.signIn("erin@example.com", "16045550120")
        Preference.SHOW_DEBUG_INFO.setValue(app, true)
        var answered = false
        standIn.client.rest().getVehicle("no-such-vehicle").enqueue(object : LoggingCallback<Vehicle>(app, "HomeFragment") {
            override fun getName() = "GetVehicle"
            override fun onCallbackResponse(call: Call<Vehicle>, response: Response<Vehicle>) { answered = true }
            override fun onCallbackFailure(call: Call<Vehicle>, t: Throwable) { answered = true }
        })
        waitFor { if (answered) true else null }

        val screen = Robolectric.buildActivity(DebugInfoActivity::class.java,
            DebugInfoActivity.newIntent(app, DebugInfoActivity.NETWORK)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_debug_network)
        val row = waitFor { list.apply { measure(0, 0); layout(0, 0, 1000, 4000) }.getChildAt(0) }
        assertEquals("Home\nGetVehicle", row.findViewById<TextView>(R.id.txt_debug_callback_name).text.toString())
        assertEquals(ContextCompat.getColor(screen, R.color.amber), (row.background as ColorDrawable).color)
    }

    /** Launches the splash a third time two weeks after the first, and taps "rate now" in the rating dialog it shows. */
    private fun tapRateNowOnTheThirdLaunch(storeApp: Boolean = true) {
        Preference.APP_REVIEW_LAUNCH_COUNT.setValue(app, 2L)
        Preference.APP_REVIEW_FIRST_LAUNCH.setValue(app, System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val rater = splash.supportFragmentManager.findFragmentByTag("TAG_DIALOG_RATER") as AlertDialogFragment
        if (!storeApp) shadowOf(app).checkActivities(true)

        (rater.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The third launch two weeks after the first asks for a rating; "rate now" opens the store page. */
    @Test
    fun theSplashAsksForARatingOnTheThirdLaunchAfterTwoWeeks() {
        tapRateNowOnTheThirdLaunch()

        assertEquals("market://details?id=${app.packageName}", shadowOf(app).nextStartedActivity.data.toString())
        assertEquals(-1, Preference.APP_REVIEW_STEP.getIntValue(app, 0))
    }

    /** "rate now" on a phone without a store app doesn't crash; the rating stage still ends. */
    @Test
    fun rateNowWithoutAStoreAppStillEndsTheStage() {
        tapRateNowOnTheThirdLaunch(storeApp = false)

        assertEquals(-1, Preference.APP_REVIEW_STEP.getIntValue(app, 0))
    }

    /** Sign-up terms can't be accepted before they are read; read, they are accepted for the sign-up. */
    @Test
    fun signUpTermsAreAcceptedOnceScrolledThrough() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.openTos("${standIn.base}/terms")
        val opened = shadowOf(login).nextStartedActivityForResult
        val terms = Robolectric.buildActivity(TermsActivity::class.java, opened.intent).setup().get()
        val accept = terms.findViewById<View>(R.id.btn_accept)

        accept.performClick()
        assertEquals(false, terms.isFinishing)
        assertEquals("${standIn.base}/terms", shadowOf(terms.findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        terms.findViewById<WebView>(R.id.webview).scrollTo(0, 100)
        accept.performClick()
        shadowOf(login).receiveResult(opened.intent, shadowOf(terms).resultCode, shadowOf(terms).resultIntent)
        assertEquals(true, login.isTermsAccepted)
    }

    /** The in-app page of the stand-in's help.html, opened as the app opens it. */
    private fun openHelp(): WebViewActivity = Robolectric.buildActivity(WebViewActivity::class.java,
        WebViewActivity.newIntent(app, "${standIn.base}/help.html", "Help", null, null)).setup().get()

    /** The in-app page loads its address; a missing page (404) shows no error, a failing one the network error. */
    @Test
    fun theWebPageLoadsAndReportsAFailingPage() {
        val url = "${standIn.base}/help.html"
        val page = openHelp()
        val web = page.findViewById<WebView>(R.id.web_view)
        assertEquals(url, shadowOf(web).lastLoadedUrl)

        val client = shadowOf(web).webViewClient
        @Suppress("DEPRECATION") client.onReceivedError(web, 404, "Not Found", url)
        ShadowLooper.idleMainLooper()
        assertNull(ShadowDialog.getLatestDialog())
        @Suppress("DEPRECATION") client.onReceivedError(web, 500, "Server Error", url)
        ShadowLooper.idleMainLooper()
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing)
    }

    /** A link to a PDF goes to a viewer, not into the page; without a PDF app the page stays. */
    @Test
    fun aPdfLinkIsNotLoadedIntoThePage() {
        val url = "${standIn.base}/help.html"
        val page = openHelp()
        val web = page.findViewById<WebView>(R.id.web_view)
        shadowOf(app).checkActivities(true)
        val link = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("${standIn.base}/manual.pdf")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }

        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))
        assertEquals(url, shadowOf(web).lastLoadedUrl)
    }

    /** A progress dialog shown and dismissed in the same frame (a quick answer) goes away. */
    @Test
    fun aProgressDismissedRightAfterItIsShownGoesAway() {
        val page = openHelp()
        val helper = page.supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().first().dialogHelper!!

        helper.showProgress("Loading")
        helper.dismissProgress()
        ShadowLooper.idleMainLooper()

        assertNull(page.supportFragmentManager.findFragmentByTag(ProgressDialogFragment.TAG))
    }

    /** Street View opens at the vehicle under its name; a place without imagery says so and OK closes it. */
    @Test
    fun streetViewWithoutImageryExplainsAndCloses() {
        val view = Robolectric.buildActivity(StreetViewActivity::class.java,
            StreetViewActivity.newIntent(app, LatLng(49.281, -123.121), 90f, "Blue car")).setup().get()
        assertEquals("Blue car", view.findViewById<Toolbar>(R.id.toolbar).title.toString())
        val error = waitFor { view.supportFragmentManager.findFragmentByTag("ERROR_DIALOG") as? AlertDialogFragment }

        (error.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(true, view.isFinishing)
    }
}
