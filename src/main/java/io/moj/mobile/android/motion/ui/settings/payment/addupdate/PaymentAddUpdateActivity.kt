package io.moj.mobile.android.motion.ui.settings.payment.addupdate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.util.setupActionBar
import io.moj.mobile.module.utility.android.view.ViewUtils

/**
 * Activity used to contain Add/Update Payment Method functionality.
 *
 */
class PaymentAddUpdateActivity : AuthenticatedActivity(), View.OnClickListener {

    /** Resource id of Fragment container view.   */
    private val CONTENT_RES_ID = R.id.container_content

    /** Flag used to indicate if displayed fragment is of one associated to adding a payment method or not.   */
    private var isAddUpdateScreen: Boolean = false

    /**
     * The first fragment is chosen by class name from the launching intent and gets the intent's
     * data bundle as its arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupActionBar(this, true, null)

        // Fragments survive recreation, so the initial fragment is only added when there is no
        // saved state.
        if (savedInstanceState == null) {

            val fragmentName = intent.getStringExtra(EXTRA_FRAGMENT_NAME)
            val args = intent.getBundleExtra(EXTRA_DATA_BUNDLE)

            val fragment = Fragment.instantiate(this, fragmentName, args)
            addFragment(CONTENT_RES_ID, fragment, false, false)
        }
    }

    /**
     * The options menu is rebuilt after each showSaveButton call, and the save item is inflated
     * only while the flag is set.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        /** Save action is only shown while an add/update screen is displayed. */
        if (isAddUpdateScreen) {
            menuInflater.inflate(R.menu.menu_save, menu)
            // The save item uses a custom action view, so its clicks come to onClick instead of
            // onOptionsItemSelected.
            menu.findItem(R.id.save).actionView.setOnClickListener(this)

            return true

        } else {
            return super.onPrepareOptionsMenu(menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {

                /** close keyboard if open */
                ViewUtils.closeSoftKeyboard(findViewById(io.intercom.android.R.id.toolbar))
                // The keyboard is closed first so it does not stay open over the previous screen
                // after going back.
                onBackPressed()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onClick(v: View) {

        if (v.id == R.id.btn_save) {
            val fragment = getFragment()
            // Only fragments that extend PaymentAddUpdateFragment can handle a save; any other
            // content fragment ignores the tap.
            if (fragment is PaymentAddUpdateFragment) {
                (getSupportFragmentManager().findFragmentById(CONTENT_RES_ID) as PaymentAddUpdateFragment).onSave()
            }
        }
    }

    override fun getFragment(): BaseFragment {
        // Throws ClassCastException if the container holds nothing or a fragment that is not a
        // BaseFragment.
        return getSupportFragmentManager().findFragmentById(CONTENT_RES_ID) as BaseFragment
    }
    /**
     * Sets this activity's title with the title passed.
     *
     * @param title to be displayed on this activity's action bar.
     */
    fun setScreenTitle(title: String) {
        if (supportActionBar != null) {
            supportActionBar!!.title = title
        }
    }

    /**
     * Sets visibility of save button.
     *
     * @param show flag for button visibility. `true` to display it or
     * `false` to hide it
     */
    fun showSaveButton(show: Boolean) {
        // Stores the flag that onPrepareOptionsMenu reads, then forces the menu to be rebuilt.
        isAddUpdateScreen = show
        invalidateOptionsMenu()
    }
        /**
     * Invoked when user has selected Debit Or Credit Card option for adding a payment method.
     */
    fun onAddCreditCardSelected() {
        // The card screen is added on top of the method list, so back returns to the list.
        addFragment(CONTENT_RES_ID, PaymentAddCardFragment.newInstance(), true, true)
    }

    /**
     * Invoked on the completion of the user successfully adding a payment method.
     *
     * @param paymentMethodId of added payment method.
     */
    fun onPaymentMethodAdded(paymentMethodId: String) {
        // The caller reads this result with isResultOkPaymentAddedResult and
        // getPaymentMethodFromResult.
        val intent = Intent()
        intent.putExtra(RESULT_DATA_IS_PAYMENT_ADDED, true)
        intent.putExtra(RESULT_DATA_PAYMENT_METHOD_ID, paymentMethodId)

        setResult(Activity.RESULT_OK, intent)
        finish()
    }
    companion object {
    /** Name of Fragment class for Fragment to be displayed by PaymentAddUpdateActivity.   */
    private const val EXTRA_FRAGMENT_NAME = "EXTRA_FRAGMENT_NAME"
    /** [android.os.Bundle] containing, possibly empty, data/arguments to be passed to PaymentAddUpdateActivity Fragment.   */
    private const val EXTRA_DATA_BUNDLE = "EXTRA_DATA_BUNDLE"

    private const val RESULT_DATA_PAYMENT_METHOD_ID = "RESULT_DATA_PAYMENT_METHOD_ID"
    private const val RESULT_DATA_IS_PAYMENT_ADDED = "RESULT_DATA_IS_PAYMENT_ADDED"

/**
     * Creates `PaymentAddUpdateActivity` `Intent` for adding payment
     * method using passed `Context`.
     *
     * @param context used to create `Intent`.
     * @return Intent for adding payment method.
     */
fun newIntentForAddPaymentMethod(context: Context): Intent {
    val dataBundle = PaymentAddMethodFragment.newArguments()

    val fragmentName = PaymentAddMethodFragment::class.java.getName()
    return newIntent(context, fragmentName, dataBundle)
}

/**
 * Creates `PaymentAddUpdateActivity` `Intent` for adding credit card payment
 * method using passed `Context`.
 *
 * @param context used to create `Intent`.
 * @return Intent for adding credit card payment method.
 */
fun newIntentForAddCreditCardMethod(context: Context): Intent {
    val dataBundle = PaymentAddCardFragment.newArguments()

    val fragmentName = PaymentAddCardFragment::class.java.getName()
    return newIntent(context, fragmentName, dataBundle)
}

/**
 * Determines if passed `Intent` is in response to user successfully adding payment method or not.
 *
 * @param intent `Intent` used to determine if adding payment method was successful or not.
 * @return `true` if adding payment method was successful or
 * `false` if not.
 */
fun isResultOkPaymentAddedResult(intent: Intent?): Boolean {
    // A null intent or a missing flag both count as no payment method added.
    return intent != null && intent.getBooleanExtra(RESULT_DATA_IS_PAYMENT_ADDED, false)
}

/**
 * Obtains payment method from passed `Intent`.
 *
 * @param intent containing payment method.
 * @return paymentMethodId of successfully added payment method as part of `Intent` flow.
 */
fun getPaymentMethodFromResult(intent: Intent?): String? {
    return intent?.getStringExtra(RESULT_DATA_PAYMENT_METHOD_ID)
}
    
    
    
    private fun newIntent(context: Context, fragmentName: String, dataBundle: Bundle): Intent {

        val intent = Intent(context, PaymentAddUpdateActivity::class.java)
        intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentName)
        // Fragment name and arguments go together; onCreate passes the bundle straight to the
        // fragment.
        intent.putExtra(EXTRA_DATA_BUNDLE, dataBundle)

        return intent
    }
}
}
