package io.moj.mobile.android.motion.ui

import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The in-app pages that post a form (roadside sign-up) and that fill the screen (parking pass). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WebPagesJobsTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The posted page keeps its title; Back first walks the page's own history, then leaves. */
    @Test
    fun thePostedPageGoesBackThroughItsHistoryFirst() {
        val page = Robolectric.buildActivity(WebViewPostActivity::class.java,
            WebViewPostActivity.newIntent(app, "http://127.0.0.1:9/join", "plan=gold", "Roadside", null, null)).setup().get()
        assertEquals("Roadside", page.findViewById<Toolbar>(R.id.toolbar).title.toString())
        page.saveScreen("web_post")
        val web = shadowOf(page.findViewById<WebView>(R.id.web_view))

        web.setCanGoBack(true)
        page.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertFalse(page.isFinishing)
        web.setCanGoBack(false)
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }

    /** The full-screen page loads the address it was opened with. */
    @Test
    fun theFullScreenPageLoadsItsAddress() {
        val page = Robolectric.buildActivity(FullScreenWebViewActivity::class.java,
            FullScreenWebViewActivity.newIntent(app, "http://127.0.0.1:9/pass/42")).setup().get()
        assertEquals("http://127.0.0.1:9/pass/42", shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        page.saveScreen("web_full_screen")
    }
}
