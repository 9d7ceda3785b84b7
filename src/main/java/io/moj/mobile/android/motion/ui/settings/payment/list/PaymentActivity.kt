/*
 * Hosts the payment-methods list in its content container and returns a chosen payment method to
 * the screen that launched it. Callers start it with newIntent, passing a select-mode flag, and
 * read the chosen ID back with getPaymentIdFromResultData. The result stays RESULT_CANCELED until
 * onPaymentMethodSelected sets RESULT_OK and finishes. The hosted PaymentMethodsFragment turns the
 * remove menu on or off through setRemoveMenuAvailability. Menu actions are sent back to that
 * fragment, which is found by the container ID.
 */
package io.moj.mobile.android.motion.ui.settings.payment.list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.util.setupActionBar

class PaymentActivity : AuthenticatedActivity() {
    /**
     * Changed only through setRemoveMenuAvailability and read each time the options menu is built.
     */
    private var isRemoveMenuAvailable = false
    /**
     * Read once from the launch intent; other classes can read it but only this activity writes
     * it.
     */
    var isSelectMode = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)

        // Falls back to false when the extra is missing, so an intent not built by newIntent opens
        // the list in manage mode.
        isSelectMode = intent.getBooleanExtra(EXTRA_IS_SELECT_MODE, false)

        // Set (empty) result to indicate that no selection was made by default
        setResult(Activity.RESULT_CANCELED, Intent())

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setupActionBar(this, true, R.string.payment_methods_screen_title)

        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            addFragment(CONTENT_RES_ID, PaymentMethodsFragment(), false, false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Both conditions must hold: in select mode the remove menu never appears, even if the
        // fragment marked it available.
        if (isRemoveMenuAvailable && !isSelectMode) {
            menuInflater.inflate(R.menu.menu_payment, menu)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up behaves like back, so the default canceled result is returned unless a method was
            // selected.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.menu_remove_payment_method -> {
                onRemovableActionModePressed()
                true
            }
            // Like the remove item, delete is forwarded to the fragment in the content container,
            // which is cast to PaymentMethodsFragment.
            R.id.btn_delete -> {
                onDelete()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Also sets the support action bar title, so the title PaymentFragment.onResume assigns shows
     * in the toolbar.
     */
    override fun setTitle(title: CharSequence) {
        super.setTitle(title)
        supportActionBar?.title = title
    }


    /**
     * Called whenever user clicks Delete menu item.
     */
    private fun onDelete() {
        (supportFragmentManager.findFragmentById(CONTENT_RES_ID) as PaymentMethodsFragment).onDelete()
    }

    /**
     * Switches the payment methods fragment into remove state.
     */
    private fun onRemovableActionModePressed() {
        (supportFragmentManager.findFragmentById(CONTENT_RES_ID) as PaymentMethodsFragment).onRemoveState(true)
    }

    fun setRemoveMenuAvailability(removeMenuAvailable: Boolean) {
        isRemoveMenuAvailable = removeMenuAvailable
        // Makes the system call onCreateOptionsMenu again so the new flag takes effect.
        invalidateOptionsMenu()
    }

    fun onPaymentMethodSelected(paymentMethodId: String) {
        val resultIntent = Intent().apply {
            putExtra(RESULT_EXTRA_PAYMENT_METHOD_ID, paymentMethodId)
        }
        // Replaces the default canceled result set in onCreate before finishing.
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    companion object {
        /**
         * Container in activity_toolbar, used both when adding the fragment and when looking it up
         * for menu actions.
         */
        private val CONTENT_RES_ID = R.id.container_content
        private const val EXTRA_IS_SELECT_MODE = "EXTRA_IS_SELECT_MODE"
        private const val RESULT_EXTRA_PAYMENT_METHOD_ID = "RESULT_EXTRA_PAYMENT_METHOD_ID"

        fun newIntent(context: Context, isSelectMode: Boolean): Intent {
            val intent = Intent(context, PaymentActivity::class.java)
            intent.putExtra(EXTRA_IS_SELECT_MODE, isSelectMode)
            return intent
        }

        /**
         * Returns null for a null intent, and also for the empty canceled intent, since it carries
         * no ID extra.
         */
        fun getPaymentIdFromResultData(intent: Intent?): String?{
            return intent?.getStringExtra(RESULT_EXTRA_PAYMENT_METHOD_ID)
        }
    }
}
