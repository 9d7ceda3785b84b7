package io.moj.mobile.android.motion.ui.settings

import android.content.res.Resources
import android.text.Html
import android.view.View
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.TextView
import br.tiagohm.markdownview.MarkdownView
import com.sun.net.httpserver.HttpServer
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.interactor.user.CcpaInteractor
import io.moj.mobile.android.motion.suspended
import io.moj.mobile.android.motion.ui.saveScreen
import io.moj.mobile.android.motion.ui.settings.about.ccpa.CCPAAccessFragment
import io.moj.mobile.android.motion.ui.settings.about.ccpa.CCPAActivity
import io.moj.mobile.android.motion.ui.settings.about.ccpa.CCPADoNotSellFragment
import io.moj.mobile.android.motion.ui.settings.about.ccpa.CCPAIntroFragment
import io.moj.mobile.android.motion.ui.settings.deleteAccount.DeleteAccountPromptFragment
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowResources
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.net.InetSocketAddress

/** The about screen the drawer's "About" opens, and its privacy center. */
@RunWith(RobolectricTestRunner::class)
class SettingsAboutTest : SettingsTestSupport() {

    @Test
    fun thePrivacyCenterRowOpensThePrivacyCenterAndRescindingConsentOpensAccountDeletion() {
        val activity = open(SettingsActivity::class.java, SettingsActivity.newAboutIntent(app))

        activity.findViewById<View>(R.id.container_privacy_center).performClick()
        assertEquals(CCPAActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.findViewById<View>(R.id.container_rescinding_content).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DeleteAccountPromptFragment::class.java.name, next.getStringExtra(SettingsActivity.EXTRA_FRAGMENT_NAME))
    }

    /** The privacy center's pages come from its page host (here one served on this machine). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [PagesServedHere::class])
    fun doNotSellIsConfirmedAndStoredAndAnAccessReportIsRequested() {
        val pages = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/privacy-center/EN/") { exchange ->
                val page = exchange.requestURI.path.substringAfterLast('/')
                val body = "# ${page.removeSuffix(".md")}\n\nYour choices about your personal information.".toByteArray()
                exchange.sendResponseHeaders(if (page == "delete.md") 404 else 200, if (page == "delete.md") -1 else body.size.toLong())
                if (page != "delete.md") exchange.responseBody.use { it.write(body) } else exchange.close()
            }
            start()
        }
        PagesServedHere.host = "http://127.0.0.1:${pages.address.port}"
        try {
            val about = open(SettingsActivity::class.java, SettingsActivity.newAboutIntent(app))
            about.findViewById<View>(R.id.container_privacy_center).performClick()
            val center = open(CCPAActivity::class.java, shadowOf(about).nextStartedActivity)
            pageShown(center, CCPAIntroFragment::class.java)
            center.saveScreen("privacy_center")

            center.findViewById<View>(R.id.container_do_not_sell).performClick()
            pageShown(center, CCPADoNotSellFragment::class.java)
            val okToSell = center.findViewById<RadioButton>(R.id.ok_to_sell_radio)
            waitFor { okToSell.takeIf { it.isChecked && it.isEnabled } }
            center.saveScreen("privacy_center_do_not_sell")

            // changing one's mind at the confirmation sends nothing and keeps the choice as it was
            center.findViewById<View>(R.id.container_do_not_sell).performClick()
            pressDialog(android.content.DialogInterface.BUTTON_NEGATIVE)
            assertTrue(okToSell.isChecked)
            val ccpa = KoinContextHandler.get().get<CcpaInteractor>()
            assertEquals(false, suspended { ccpa.getCcpaStatus(user.id) }!!.doNotShare)

            center.findViewById<View>(R.id.container_do_not_sell).performClick()
            pressDialog()
            waitFor { suspended { ccpa.getCcpaStatus(user.id) }!!.doNotShare.takeIf { it } }

            center.onBackPressed()
            center.findViewById<View>(R.id.container_access).performClick()
            pageShown(center, CCPAAccessFragment::class.java)
            center.findViewById<View>(R.id.btn_action).performClick()
            waitFor {
                OkHttpClient().newCall(Request.Builder().url("$base/setup/outbox?kind=privacy-report&to=ann@example.com").build())
                    .execute().body()!!.string().takeIf { it.contains("privacy-report") }
            }
            center.saveScreen("privacy_center_access")

            // a page that can't be had is told as a network error
            center.onBackPressed()
            center.findViewById<View>(R.id.container_delete).performClick()
            val message = center.getString(R.string.privacy_center_ccpa_network_error_msg)
            // the do-not-sell snackbar may still be up; the error one replaces it
            val error = waitFor { center.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.takeIf { it.text.toString() == message } }
            assertEquals(message, error.text.toString())
        } finally {
            PagesServedHere.host = null
            pages.stop(0)
        }
    }

    /** Waits for the fragment's page to arrive, then finishes it as the WebView would: page loaded, its script run. */
    private fun pageShown(activity: CCPAActivity, type: Class<*>) {
        val fragment = waitFor { shown(activity)?.takeIf { type.isInstance(it) } }
        val web = fragment.requireView().findViewById<MarkdownView>(R.id.markdownView)
        val page = waitFor { shadowOf(web).lastLoadDataWithBaseURL }
        val script = shadowOf(web).getJavascriptInterface("INTERFACE")
        shadowOf(web as WebView).webViewClient.onPageFinished(web, page.baseUrl)
        script.javaClass.getMethod("processContent", String::class.java).invoke(script, Html.fromHtml(page.data).toString())
        idle()
    }

    /** The resources as the app reads them, with the privacy center's page host pointed at [host]. */
    @Implements(Resources::class)
    class PagesServedHere : ShadowResources() {
        @RealObject
        lateinit var real: Resources

        @Implementation
        protected fun getText(id: Int): CharSequence {
            val text = reflector(Real::class.java, real).getText(id)
            val to = host ?: return text
            return if (text.startsWith(NAMED)) text.toString().replace(NAMED, "$to/privacy-center/") else text
        }

        @ForType(Resources::class)
        interface Real {
            @Direct
            fun getText(id: Int): CharSequence
        }

        companion object {
            const val NAMED = "https://www.fleetcloud.example/privacy-center/"
            var host: String? = null
        }
    }
}
