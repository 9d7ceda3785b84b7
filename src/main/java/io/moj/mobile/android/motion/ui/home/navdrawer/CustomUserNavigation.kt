/*
 * Opens web pages in WebViewActivity for the nav drawer. The three link hooks do nothing here, and
 * subclasses override the ones they need, passing URL, title and screen key to launch.
 */
package io.moj.mobile.android.motion.ui.home.navdrawer

import android.content.Context
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.WebViewActivity

open class CustomUserNavigation(val context: Context) {

    fun launch(url: String, title: String, screenKey: String?) {
        context.startActivity(WebViewActivity.newIntent(context, url, title, screenKey, Event.NULL))
    }

    @Suppress("UNUSED_PARAMETER")
    open fun openFistLink(vararg args: String) {
    }

    @Suppress("UNUSED_PARAMETER")
    open fun openSecondLink(vararg args: String) {
    }

    @Suppress("UNUSED_PARAMETER")
    open fun openThirdLink(vararg args: String) {
    }
}
