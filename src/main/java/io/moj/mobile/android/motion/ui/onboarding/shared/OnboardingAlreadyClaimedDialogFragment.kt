/*
 * A dialog that shows a title and an HTML-formatted message taken from its arguments, plus a
 * button that reaches customer support. Tapping the button records an analytics event. If
 * contacting is possible, the dialog closes and support is contacted; otherwise the CALL_PHONE
 * permission is requested and onRequestPermissionsResult finishes the flow. As a Supportable, the
 * fragment offers itself and its single IMEI to the support helper. newInstance must be used so
 * that the arguments read in onCreate and createView are present.
 */
package io.moj.mobile.android.motion.ui.onboarding.shared

import android.Manifest
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.util.CustomerSupportUtils.ContactSupport
import io.moj.mobile.android.motion.util.CustomerSupportUtils.CustomerSupportFactory
import io.moj.mobile.android.motion.util.CustomerSupportUtils.Supportable
import io.moj.mobile.module.utility.android.extension.boolean
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.os.PermissionUtils

class OnboardingAlreadyClaimedDialogFragment : OnboardingDialogFragment(), View.OnClickListener,
    Supportable {

    companion object {
        val TAG: String = OnboardingAlreadyClaimedDialogFragment::class.java.simpleName
        private const val ARG_IMEI = "ARG_IMEI"
        private const val ARG_IS_ONBOARDING = "ARG_IS_ONBOARDING"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        /**
         * Matches the CALL_PHONE request made in onClick to its result in
         * onRequestPermissionsResult; results with any other code go to super.
         */
        private const val REQUEST_CODE_REQUEST_PERMISSIONS = 0

        /**
         * Puts all four values into the arguments bundle, which the framework keeps when it
         * recreates the fragment, so they are read back from there rather than kept in fields.
         */
        fun newInstance(
            imei: String,
            isOnboarding: Boolean,
            title: String,
            message: String
        ) = OnboardingAlreadyClaimedDialogFragment().apply {
            arguments = bundleOf(
                ARG_IMEI to imei,
                ARG_IS_ONBOARDING to isOnboarding,
                ARG_TITLE to title,
                ARG_MESSAGE to message
            )
        }
    }

    /**
     * Lazy, so CustomerSupportFactory.create runs on first use, which is in onClick or
     * onRequestPermissionsResult, after the fragment is attached.
     */
    val contactSupport : ContactSupport by lazy { CustomerSupportFactory.create(this, true) }

    /**
     * Wraps the single IMEI in a one-element list; the list is empty if the argument is absent.
     */
    override fun getImeis(): List<String>? = listOfNotNull(imei)

    /**
     * The support helper is handed this dialog fragment itself as its host.
     */
    override val contactSupportFragment: Fragment get() = this

    /**
     * Returns the inherited value unchanged.
     */
    @StringRes
    override fun getContactRes(): Int = super.getContactRes()

    /**
     * Read from the arguments on each access rather than cached; null when the argument is
     * missing.
     */
    private val imei: String? get() = arguments.string(ARG_IMEI)
    /**
     * Stays false until onCreate copies it from the arguments.
     */
    private var isOnboarding: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isOnboarding = arguments.boolean(ARG_IS_ONBOARDING)
    }

    /**
     * Inflated with attachToRoot false and no container, because OnboardingDialogFragment puts the
     * returned view into an AlertDialog itself.
     */
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_onboarding_already_claimed, container, false).apply {
        findViewById<Button>(R.id.btn_email).setOnClickListener(this@OnboardingAlreadyClaimedDialogFragment)

        findViewById<TextView>(R.id.txt_title).text = arguments.string(ARG_TITLE)

        findViewById<TextView>(R.id.txt_message).text = Html.fromHtml(arguments.string(ARG_MESSAGE))
    }

    /**
     * Covers the Fragment.requestPermissions call in the else branch.
     */
    @Suppress("DEPRECATION")
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_email -> {
                // Tracked on every tap, whichever branch follows.
                trackEvent(Event.CONTACT_CUSTOMER_CARE_TAPPED)

                if (contactSupport.canContact()) {
                    // The dialog is dismissed before contacting support, so no dialog stays on screen
                    // while support is reached.
                    dismiss()
                    contactSupport.contactSupport()
                } else {
                    // The dialog stays open here; the flow continues in
                    // onRequestPermissionsResult.
                    requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), REQUEST_CODE_REQUEST_PERMISSIONS)
                }
            }
            else -> super.onClick(v)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_REQUEST_PERMISSIONS -> {
                // Checks the current permission state with PermissionUtils instead of reading
                // grantResults. Support is contacted only if CALL_PHONE is now held, and the
                // dialog is dismissed either way.
                if (PermissionUtils.hasPermission(requireContext(), Manifest.permission.CALL_PHONE)) {
                    contactSupport.contactSupport()
                }
                dismiss()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
