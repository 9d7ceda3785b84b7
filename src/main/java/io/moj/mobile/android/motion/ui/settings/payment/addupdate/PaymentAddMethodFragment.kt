/*
 * Lists the payment method types that can be added inside PaymentAddUpdateActivity, here a single
 * debit or credit card row. Tapping the row logs an analytics event and makes the host push the
 * card entry fragment. Because this screen saves nothing, it hides the save action and leaves
 * onSave empty.
 */
package io.moj.mobile.android.motion.ui.settings.payment.addupdate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.settings.payment.list.PaymentMethodsFragment

/**
 * Displays methods supported to be attached to a user's account.
 *
 */
class PaymentAddMethodFragment : PaymentAddUpdateFragment() {

    override fun getScreenTitle(): String {
        return getString(R.string.payment_add_method_screen_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_payment_add_method_layout, container, false)
        view.findViewById<View>(R.id.debit_or_credit_card_layout).setOnClickListener {
            trackEvent(Event.PAYMENT_ADD_PAYMENT_METHOD_DEBIT_OR_CREDIT_TAPPED)
            // The safe call skips navigation when the fragment is not hosted by a
            // PaymentAddUpdateActivity.
            getPaymentAddUpdateActivity()?.onAddCreditCardSelected()
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This clears the host's add/update flag and invalidates the menu, so onPrepareOptionsMenu
        // inflates no save item.
        getPaymentAddUpdateActivity()?.showSaveButton(false)
    }

    override fun onSave() {
        /* Not used as save button not displayed for this  fragment. */
    }

    companion object {

        val TAG = PaymentMethodsFragment::class.java.name

        fun newArguments(): Bundle {
            return Bundle()
        }

        fun newInstance(): PaymentAddMethodFragment {
            val fragment = PaymentAddMethodFragment()
            fragment.arguments = newArguments()
            return fragment
        }
    }
}
