package io.moj.mobile.android.motion.util

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.sun.net.httpserver.HttpServer
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit

/** Customer-support contact, link opening and the URL read from an XML file. */
@RunWith(RobolectricTestRunner::class)
class CustomerSupportTest {

    private val app get() = RuntimeEnvironment.getApplication() as App

    class SupportFragment : Fragment(), CustomerSupportUtils.Supportable {
        /**
         * A URL string as the contact makes the support a link, which opens in WebViewActivity.
         */
        override fun getContactRes() = R.string.about_license_url
        override val contactSupportFragment: Fragment get() = this
    }

    @Test
    fun aLinkContactOpensInTheInAppWebView() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().start().resume().get()
        val fragment = SupportFragment()
        // commitNow attaches the fragment at once, so contactSupport can start the web view from
        // it right after.
        activity.supportFragmentManager.beginTransaction().add(fragment, "support").commitNow()

        val support = CustomerSupportUtils.CustomerSupportFactory.create(fragment)
        assertEquals(true, support.canContact())
        support.contactSupport()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
        assertEquals(app.getString(R.string.about_license_url), started.getStringExtra("EXTRA_URL"))
    }

    @Test
    fun aCallNeedsTelephonyAndTheCallPermission() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().get()
        // Each step turns on one more condition; with no telephony there is only a toast.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false)
        CustomerSupportUtils.callPhone(activity, "+16045550100")
        assertEquals(app.getString(R.string.error_hardware_not_available_on_device), ShadowToast.getTextOfLatestToast())

        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        CustomerSupportUtils.callPhone(activity, "+16045550100")
        // Telephony alone is not enough: without CALL_PHONE no call is started.
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        CustomerSupportUtils.callPhone(activity, "+16045550100")
        val call = shadowOf(activity).nextStartedActivity
        // Only with both is ACTION_CALL started, with the number as a tel: URI.
        assertEquals(Intent.ACTION_CALL to "tel:+16045550100", call.action to call.data.toString())
    }

    @Test
    fun theFirstUrlElementOfAnXmlFileIsHandedBack() {
        // Port 0 lets the system pick a free port; the URL reads it back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/links.xml") { exchange ->
            val body = "<links><url>http://127.0.0.1/help</url><url>http://127.0.0.1/other</url></links>".toByteArray()
            // A length above 0 sends a fixed Content-Length; 0 would switch this server to
            // chunked.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val urls = mutableListOf<String>()
            UrlUtils.getUrlFromXml(object : UrlUtils.OnUrlRetrievedCallback {
                override fun onUrlRetrieved(url: String) { urls.add(url) }
            }, "http://127.0.0.1:${server.address.port}/links.xml")
            // Up to 100 rounds of 20 ms sleep, about 2 s, idling the main looper each time so a
            // callback delivered there can run.
            repeat(100) {
                if (urls.isEmpty()) { Thread.sleep(20); ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }
            }
            // Both url elements are served, but only the first is handed back.
            assertEquals(listOf("http://127.0.0.1/help"), urls)
        } finally {
            server.stop(0)
        }
    }
}
