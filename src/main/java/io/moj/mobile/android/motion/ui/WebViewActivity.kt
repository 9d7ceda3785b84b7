/*
 * Toolbar activity that shows a web view fragment for a URL, with the toolbar title, JavaScript
 * switch and an optional analytics exit event all read from the intent built by newIntent.
 * Pressing the toolbar home button tracks the exit event when one was stored, then finishes.
 */
package io.moj.mobile.android.motion.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.shared.WebViewFragment

class WebViewActivity : ToolbarActivity() {
    /**
     * Null when the intent carries no title extra.
     */
    override fun getToolbarTitle() = intent.getStringExtra(EXTRA_TITLE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Skipped after recreation because the fragment manager restores the fragment already
        // added.
        if (savedInstanceState == null) {
            val url = intent.getStringExtra(EXTRA_URL)
            // JavaScript stays off unless the intent explicitly sets it.
            val isJsEnabled = intent.getBooleanExtra(EXTRA_JS_ENABLED, false)
            addFragment(R.id.container_content, WebViewFragment.newInstance(url, isJsEnabled), false, false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                val exitEventKey = intent.getStringExtra(EXTRA_EXIT_EVENT)
                // No exit event is stored when the intent was built without one
                if (exitEventKey != null) {
                    // The event travels as its key string and is turned back into an Event before
                    // tracking.
                    trackEvent(Event.fromKey(exitEventKey))
                }

                // Finishing returns to whatever activity launched this one rather than to a fixed
                // parent.
                finish()

                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    companion object {
        private const val EXTRA_URL = "EXTRA_URL"
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_SCREEN = "EXTRA_SCREEN"
        private const val EXTRA_EXIT_EVENT = "EXTRA_EXIT_EVENT"
        private const val EXTRA_JS_ENABLED = "EXTRA_JS_ENABLED"

        /**
         * Extra keys are private, so intents for this activity should come from here. exitEvent is
         * stored as its key, so a null event reads back as null and nothing is tracked; e.g.
         * newIntent(ctx, url, title, null, null) gives JavaScript off and no exit tracking.
         */
        fun newIntent(
            context: Context,
            url: String,
            title: String,
            screenKey: String?,
            exitEvent: Event?,
            jsEnabled: Boolean = false
        ) = Intent(context, WebViewActivity::class.java).apply {
            putExtra(EXTRA_URL, url)
            putExtra(EXTRA_TITLE, title)
            putExtra(EXTRA_SCREEN, screenKey)
            putExtra(EXTRA_EXIT_EVENT, exitEvent?.key)
            putExtra(EXTRA_JS_ENABLED, jsEnabled)
        }
    }
}
