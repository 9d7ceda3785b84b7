/*
 * Activity that shows one web view fragment filling the container layout, loading the URL passed
 * in through newIntent. The fragment is added only on first creation, so recreation does not stack
 * a second copy.
 */
package io.moj.mobile.android.motion.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.WebViewFragment

class FullScreenWebViewActivity : AuthenticatedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        // After recreation the fragment manager restores the existing fragment, so adding another
        // here would create a duplicate.
        if (savedInstanceState == null) {
            val url = intent.getStringExtra(EXTRA_URL)
            addFragment(R.id.container_content, WebViewFragment.newInstance(url), false, false)
        }
    }

    companion object {
        private const val EXTRA_URL = "EXTRA_URL"

        fun newIntent(context: Context, url: String) = Intent(context, FullScreenWebViewActivity::class.java).apply {
            putExtra(EXTRA_URL, url)
        }
    }
}
