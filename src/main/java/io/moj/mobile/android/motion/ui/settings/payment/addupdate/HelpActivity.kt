/*
 * Hosts one help fragment under a white toolbar that has a close action. A caller gets the launch
 * Intent from the companion, which stores the fragment class name as an extra. onCreate reads that
 * name back, instantiates the fragment and adds it to the content container. The close button
 * finishes the activity.
 */
package io.moj.mobile.android.motion.ui.settings.payment.addupdate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.util.setupActionBar

class HelpActivity : AuthenticatedActivity(), View.OnClickListener  {


    /** Resource id of Fragment container view.   */
    private val CONTENT_RES_ID = R.id.container_content
    /** Name of Fragment class for Fragment to be displayed by HelpActivity.   */
    private val EXTRA_FRAGMENT_NAME = "EXTRA_FRAGMENT_NAME"
    /** [android.os.Bundle] containing, possibly empty, data/arguments to be passed to HelpActivity Fragment.   */
    private val EXTRA_DATA_BUNDLE = "EXTRA_DATA_BUNDLE"

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar_white)

        /** initiate content */
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupActionBar(this, false, null)

        // This runs only on first creation. After recreation the fragment manager restores the
        // fragment that was already added, so adding it again would stack a second copy.
        if (savedInstanceState == null) {

            val fragmentName = intent.getStringExtra(EXTRA_FRAGMENT_NAME)
            val args = intent.getBundleExtra(EXTRA_DATA_BUNDLE)

            val fragment = Fragment.instantiate(this, fragmentName, args)
            addFragment(CONTENT_RES_ID, fragment, false, false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_close_clear, menu)
        // The listener is attached to the item's action view, so taps arrive in onClick rather
        // than onOptionsItemSelected.
        menu.findItem(R.id.close).actionView.setOnClickListener(this)

        return true
    }

    override fun onClick(v: View?) {
        // Clicks from any other view id, or a null view, leave the activity open.
        if (v?.id ==R.id.btn_close){
            this.finish()
        }
    }

    companion object {


        fun newCvcHelpIntent(context: Context): Intent {
            return newIntent(context, PaymentCvcHelpFragment::class.java.getName(), Bundle.EMPTY)
        }

        private fun newIntent(context: Context, fragmentName: String, dataBundle: Bundle): Intent {

            val intent = Intent(context, HelpActivity::class.java)
            // This literal key must match EXTRA_FRAGMENT_NAME, which onCreate uses to read the
            // name back.
            intent.putExtra("EXTRA_FRAGMENT_NAME", fragmentName)

            return intent
        }
    }
}
