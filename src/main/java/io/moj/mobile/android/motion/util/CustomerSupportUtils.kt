/*
 * Picks and runs a way to reach customer support from the text of a string resource.
 * CustomerSupportFactory.create reads that text through a Supportable: text that matches a phone
 * pattern gets a phone strategy, an email address gets an email strategy, and anything else is
 * opened as a URL. Callers ask canContact before contactSupport. The phone strategy first shows a
 * confirmation dialog and places the call only when the user taps the positive button. Every
 * strategy reaches its fragment through a weak reference, so a call made after that reference is
 * cleared does nothing.
 */
package io.moj.mobile.android.motion.util

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Patterns
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.i18n.phonenumbers.NumberParseException
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.BaseDialogFragment
import io.moj.mobile.android.motion.ui.shared.CustomerSupportEmailTask
import io.moj.mobile.android.motion.ui.shared.CustomerSupportEmailTaskForClaimedDialog
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.validation.ValidationUtils

object CustomerSupportUtils {

    @StringRes
    private val DEFAULT_CONTACT = R.string.customer_support_contact
    private const val TAG_DIALOG_CAll_PHONE = "TAG_DIALOG_CAll_PHONE"

    /**
     * Shows a confirmation dialog with the number in a readable local format and, on the positive
     * button, dials the raw phone string, not the formatted one.
     */
    fun callPhone(context: Context, childFragmentManager: FragmentManager, phone: String) {
        // If the number cannot be parsed, the dialog shows the raw string rather than failing.
        val number = try {
            PhoneUtils.formatFriendly(phone, ResourceUtils.getLocale(context))
        } catch (e: NumberParseException) {
            Log.e(TAG, "Error formatting user phone number '${phone}'", e)
            phone
        }

        AlertDialogFragment.newInstance(
            R.string.nav_help_call_title,
            message = "",
            positiveText = context.getString(R.string.nav_help_call_positive_button),
            neutralText = null,
            negativeText = context.getString(R.string.cancel),
            cancelable = true,
            optionalPlaceholder = number
        ).apply {
            setOnClickListener(object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        CustomerSupportUtils.callPhone(context, phone)
                    }
                }
            })
        }.show(childFragmentManager, TAG_DIALOG_CAll_PHONE)
    }

    /**
     * Places the call directly with ACTION_CALL. Without the CALL_PHONE permission it does nothing
     * and shows no message. A toast appears only when the device has no telephony hardware.
     */
    fun callPhone(context: Context, phone: String) {
        if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            val callIntent = Intent(Intent.ACTION_CALL)
            callIntent.data = Uri.parse("tel:$phone")
            if (PermissionUtils.hasPermission(context, Manifest.permission.CALL_PHONE)) {
                context.startActivity(callIntent)
            }
        } else {
            Toast.makeText(context, R.string.error_hardware_not_available_on_device, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A phone contact is usable only with telephony hardware and the call permission. Email and
     * URL contacts always return true.
     */
    fun canProceedToContactSupport(context: Context, @StringRes contact: Int = DEFAULT_CONTACT): Boolean =
        if (isContactLinkPhone(context,contact)) {
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) &&
                    PermissionUtils.hasPermission(context, Manifest.permission.CALL_PHONE)
        } else {
            true
        }

    /**
     * Runs the same hardware and permission check as the phone branch above, whatever the contact
     * resource holds.
     */
    fun canCall(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) &&
                PermissionUtils.hasPermission(context, Manifest.permission.CALL_PHONE)

    private fun isContactLinkEmail(context: Context, @StringRes contact: Int): Boolean =
        ValidationUtils.isEmailValid(context.getString(contact))

    /**
     * Matches against the resolved text of the resource, not the resource id.
     */
    private fun isContactLinkPhone(context: Context, @StringRes contact: Int): Boolean =
        Patterns.PHONE.matcher(context.getString(contact)).matches()

    class CustomerSupportFactory {
        companion object {
            /**
             * The phone test runs first, so text that passes both the phone test and the email
             * test gets the phone strategy. isFromAlreadyClaimedDialog only matters for email
             * contacts.
             */
            fun create(supportFragment: Supportable, isFromAlreadyClaimedDialog: Boolean = false): ContactSupport =
                if (isContactLinkPhone(supportFragment.contactSupportFragment.requireContext(), supportFragment.getContactRes())) {
                    PhoneContactSupport(supportFragment)
                } else {
                    if (isContactLinkEmail(supportFragment.contactSupportFragment.requireContext(), supportFragment.getContactRes())) {
                        if (isFromAlreadyClaimedDialog) EmailContactSupportForClaimedDialog(supportFragment) else EmailContactSupport(supportFragment)
                    } else {
                        UrlContactSupport(supportFragment)
                    }
                }
        }
    }

    abstract class Support(support: Supportable) : ContactSupport {
        // Held weakly so the supporting fragment is not leaked
        protected val weakSupportFragment by weak(support)
    }

    /**
     * Provides the fragment used for the context, the child fragment manager and the screen key,
     * plus the contact resource and the IMEIs that are passed to the email tasks.
     */
    interface Supportable {
        @StringRes
        fun getContactRes(): Int = R.string.customer_support_contact
        val contactSupportFragment: Fragment
        /**
         * By default returns an empty list; returning null makes both email strategies skip
         * sending.
         */
        fun getImeis(): List<String>? = ArrayList()
    }

    interface ContactSupport {
        fun canContact(): Boolean
        fun contactSupport()
    }

    class PhoneContactSupport(phoneSupportFragment: Supportable) : Support(phoneSupportFragment) {

        /**
         * Returns false once the weakly held Supportable is gone.
         */
        override fun canContact(): Boolean =
            weakSupportFragment?.let {
                canProceedToContactSupport(it.contactSupportFragment.requireContext(), it.getContactRes())
            } ?: false

        /**
         * The resource text itself is used as the number to dial.
         */
        override fun contactSupport() {
            weakSupportFragment?.let {
                callPhone(
                    context = it.contactSupportFragment.requireContext(),
                    childFragmentManager = it.contactSupportFragment.childFragmentManager,
                    phone = it.contactSupportFragment.requireContext().getString(it.getContactRes())
                )
            }
        }
    }

    class UrlContactSupport(urlSupportFragment: Supportable) : Support(urlSupportFragment) {

        override fun canContact() = true

        /**
         * Passes the contact resource id, a title resource and an analytics event to the launcher.
         */
        override fun contactSupport() {
            weakSupportFragment?.let {
                UrlUtils.launch(
                    it.contactSupportFragment.requireContext(),
                    it.getContactRes(),
                    R.string.nav_help,
                    Event.NAVIGATION_INFO_BACK_TAPPED
                )
            }
        }
    }

    class EmailContactSupport(emailSupportFragment: Supportable) : Support(emailSupportFragment) {

        override fun canContact() = true

        override fun contactSupport() {
            // Runs only when getImeis returns a list. The fragment must be a BaseFragment, or the
            // cast throws.
            weakSupportFragment?.getImeis()?.let {
                weakSupportFragment?.contactSupportFragment?.let { context ->
                    CustomerSupportEmailTask(context, (context as BaseFragment).getScreenKey(), it).apply {
                        execute()
                    }
                }
            }
        }
    }

    class EmailContactSupportForClaimedDialog(emailSupportFragment: Supportable) : Support(emailSupportFragment) {

        override fun canContact() = true

        override fun contactSupport() {
            // The fragment must be a BaseDialogFragment, or the cast throws. The task receives a
            // mutable copy of the IMEI list.
            weakSupportFragment?.getImeis()?.let {
                weakSupportFragment?.contactSupportFragment?.let { context ->
                    CustomerSupportEmailTaskForClaimedDialog(
                        context,
                        context.requireContext(),
                        (context as BaseDialogFragment).getScreenKey(),
                        it.toMutableList()
                    ).apply {
                        execute()
                    }
                }
            }
        }
    }


}
