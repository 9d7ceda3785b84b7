package io.moj.mobile.android.motion.ui.settings.payment.addupdate

import io.moj.mobile.android.motion.ui.BaseFragment

/**
 * Add/Update payment method related screens to be extended from this base `Fragment` in order to
 * provide compatibility/functionality with the
 * [io.moj.mobile.android.motion.ui.settings.payment.addupdate.PaymentAddUpdateActivity] activity.
 *
 */
abstract class PaymentAddUpdateFragment : BaseFragment() {

    /**
     * Obtains PaymentAddUpdateActivity hosting this fragment.
     *
     * @return Hosting PaymentAddUpdateActivity or `null` if no activity, or activity
     * not a PaymentAddUpdateActivity, associated with fragment.
     */
    fun getPaymentAddUpdateActivity(): PaymentAddUpdateActivity? {
        // Returns null when the fragment is detached or is hosted by some other activity.
        return activity as? PaymentAddUpdateActivity
    }

    /**
     * Invoked when user has tapped Save button displayed by action bar on PaymentAddUpdateActivity.
     */
    internal abstract fun onSave()

    /**
     * Provides title of fragment type subclass is representing.
     *
     * @return Screen title for fragment.
     */
    abstract fun getScreenTitle(): String

    /**
     * The title is set on every resume, so going back to an earlier fragment restores that
     * fragment's title.
     */
    override fun onResume() {
        super.onResume()
        getPaymentAddUpdateActivity()?.setScreenTitle(getScreenTitle())
    }
}
