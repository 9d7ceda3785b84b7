/*
 * Base for fragments shown in PaymentActivity: on each resume it pushes screenTitle to the
 * activity title, and once the activity exists it rebuilds the options menu.
 */
package io.moj.mobile.android.motion.ui.settings.payment.list

import android.os.Bundle
import io.moj.mobile.android.motion.ui.BaseFragment

abstract class PaymentFragment : BaseFragment() {
    protected val paymentActivity: PaymentActivity
        get() = activity as PaymentActivity

    override fun onResume() {
        super.onResume()
        paymentActivity.title = screenTitle
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        paymentActivity.invalidateOptionsMenu()
    }

    abstract val screenTitle: String
}
