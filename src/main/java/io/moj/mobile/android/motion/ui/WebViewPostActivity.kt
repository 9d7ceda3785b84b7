/*
 * Toolbar activity that hosts a web view fragment given a URL plus an optional post data string,
 * both read from the intent built by newIntent. Back presses are offered to the fragment first and
 * reach the activity only when the fragment does not consume them. The toolbar home button tracks
 * the optional exit event and finishes without consulting the fragment.
 */
package io.moj.mobile.android.motion.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.analytics.Screen
import io.moj.mobile.android.motion.ui.shared.WebViewPostFragment

class WebViewPostActivity : ToolbarActivity() {
    override fun getToolbarTitle() = intent.getStringExtra(EXTRA_TITLE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            val url = intent.getStringExtra(EXTRA_URL)
            val postData = intent.getStringExtra(EXTRA_POST_DATA)
            // Uses the same container id as getFragment, so the lookup later finds this fragment.
            addFragment(FRAGMENT_CONTAINER_RES_ID, WebViewPostFragment.newInstance(url, postData), false, false)
        }
    }

    override fun getFragment(): WebViewPostFragment? {
        // The safe cast yields null when the container is empty or holds a different fragment
        // type.
        return supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER_RES_ID) as? WebViewPostFragment
    }

    override fun onBackPressed() {
        // Null fragment gives null and false gives false, both not true, so the activity handles
        // back; only true from the fragment consumes the press.
        if (getFragment()?.onBackPressed() != true) {
            super.onBackPressed()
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

                // Finishing here skips the fragment's back handling that onBackPressed applies.
                finish()

                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * Shared by onCreate and getFragment so both refer to the same container.
         */
        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content
        private const val EXTRA_URL = "EXTRA_URL"
        private const val EXTRA_POST_DATA = "EXTRA_POST_DATA"
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_SCREEN = "EXTRA_SCREEN"
        private const val EXTRA_EXIT_EVENT = "EXTRA_EXIT_EVENT"

        /**
         * Extra keys are private, so intents for this activity should come from here. Null
         * postData is stored as null; screen and exitEvent are stored as their keys, so a null
         * exitEvent means no exit tracking.
         */
        fun newIntent(
            context: Context,
            url: String,
            postData: String?,
            title: String,
            screen: Screen?,
            exitEvent: Event?
        ) = Intent(context, WebViewPostActivity::class.java).apply {
            putExtra(EXTRA_URL, url)
            putExtra(EXTRA_POST_DATA, postData)
            putExtra(EXTRA_TITLE, title)
            putExtra(EXTRA_SCREEN, screen?.key)
            putExtra(EXTRA_EXIT_EVENT, exitEvent?.key)
        }
    }
}
