/*
 * Base activity that sets the shared toolbar layout and configures the action bar with the
 * subclass's title and subtitle. An intent marked by asNotification changes the toolbar: the back
 * arrow is hidden and a close action that starts the home screen is added. Subclasses place their
 * content into the layout's container after calling super.onCreate.
 */
package io.moj.mobile.android.motion.ui

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.util.setupActionBar

abstract class ToolbarActivity : AuthenticatedActivity() {
    private lateinit var appBarLayout: AppBarLayout

    /**
     * Read from the intent on every access; false unless the intent was passed through
     * asNotification.
     */
    private val isNotification get() = intent.getBooleanExtra(EXTRA_IS_NOTIFICATION, false)

    /**
     * Subclasses override these to supply toolbar text; they are read once, during onCreate.
     */
    open fun getToolbarTitle(): String? = null
    open fun getToolbarSubtitle(): String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)

        // Must be assigned before showToolbarShadow is called; calling it earlier throws because
        // the property is lateinit.
        appBarLayout = findViewById(R.id.appbar)

        setupToolbar()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val result = super.onCreateOptionsMenu(menu)

        if (isNotification) {
            menuInflater.inflate(R.menu.menu_close, menu)

            val closeMenuItem = menu.findItem(R.id.close)
            val closeMenuItemView = closeMenuItem.actionView

            // The listener is set on the item's action view, so the click is handled here rather
            // than through onOptionsItemSelected.
            closeMenuItemView.setOnClickListener {
                // This activity is not finished here; the home screen is started on top.
                startActivity(HomeActivity.newNormalStateIntent(this, null))
            }

            // Returning true keeps the menu shown even if the superclass returned false.
            return true
        }

        return result
    }

    fun showToolbarShadow(show: Boolean) {
        // Shadow on sets elevation to the dropshadow dimension; off sets it to zero.
        appBarLayout.elevation = if (show) resources.getDimension(R.dimen.dropshadow_height) else 0f
    }

    private fun setupToolbar() {
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.setupActionBar(
            activity = this,
            backEnabled = !isNotification,
            title = getToolbarTitle(),
            subtitle = getToolbarSubtitle()
        )
    }

    companion object {
        private const val EXTRA_IS_NOTIFICATION = "EXTRA_IS_NOTIFICATION"

        /**
         * Mutates and returns the same intent, so it can wrap a builder call, e.g.
         * asNotification(newIntent(...)).
         */
        fun asNotification(intent: Intent) = intent.apply { putExtra(EXTRA_IS_NOTIFICATION, true) }
    }
}
