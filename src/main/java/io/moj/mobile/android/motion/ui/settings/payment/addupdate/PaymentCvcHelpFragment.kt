/*
 * Shows a static CVC help layout and, each time it resumes, sets the action bar title to the CVC
 * help string. newInstance takes no arguments, so every instance is the same.
 */
package io.moj.mobile.android.motion.ui.settings.payment.addupdate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseFragment

class PaymentCvcHelpFragment : BaseFragment() {

    ///////////////////////////////////////////////////////////////////////////
    // Static
    ///////////////////////////////////////////////////////////////////////////

    companion object {
        fun newInstance(): PaymentCvcHelpFragment {
            return PaymentCvcHelpFragment()
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Helper
    ///////////////////////////////////////////////////////////////////////////

    private val screenTitle: String
        get() = getString(R.string.cvc_help_title)

    ///////////////////////////////////////////////////////////////////////////
    // Fragments
    ///////////////////////////////////////////////////////////////////////////

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_payment_cvc_help, container, false)
    }

    override fun onResume() {
        super.onResume()

        // The safe cast skips the title when the host isn't an AppCompatActivity or has no support
        // action bar; doing this in onResume sets the title again whenever the fragment comes back
        // to the front.
        val supportActionBar = (activity as? AppCompatActivity)?.supportActionBar
        supportActionBar?.title = screenTitle
    }
}
