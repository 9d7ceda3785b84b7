/*
 * Places phone calls from a fragment and first asks for CALL_PHONE permission when it has not been
 * granted. tryCallingNumber and tryCallingAllstate either dial at once or request the permission.
 * The host fragment must pass its permission result to onRequestPermissionsResult, which checks
 * the permission again and then dials. pendingNumber carries the requested number across that
 * round trip. callNumber dials only on devices with telephony and shows a toast otherwise.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.home.contextualcard.RoadsideRequestOptionBottomSheetFragment

import java.util.Locale

class CallAllstateHelper(private val fragment: Fragment) {
    /**
     * Set when tryCallingNumber has to wait for permission and cleared by tryCallingAllstate, so a
     * later grant dials whichever request came last.
     */
    private var pendingNumber: String? = null

    fun onRequestPermissionsResult(requestCode: Int) {
        // Only results for request code 97 are handled. Any other code is logged and ignored.
        if (requestCode != REQUEST_CODE_REQUEST_PERMISSIONS) {
            Log.d(TAG, "Got unexpected permission result: $requestCode")
            return
        }

        // After a grant, the number kept from tryCallingNumber is dialled; otherwise the
        // Allstate number is dialled.
        if (hasCallPhonePermissions()) {
            // If the permission is still denied, nothing is dialled and pendingNumber is kept. A
            // detached fragment makes context!! throw.
            callNumber(pendingNumber ?: fragment.context!!.getString(R.string.roadside_assistance_analog_phone_number))
        }
    }

    fun tryCallingNumber(number: String) {
        // The bottom sheet is dismissed only when dialling at once. On the permission path it
        // stays open.
        if (hasCallPhonePermissions()) {
            // Dismiss dialog if available
            (fragment as? RoadsideRequestOptionBottomSheetFragment)?.dismiss()

            callNumber(number)
        } else {
            pendingNumber = number
            fragment.requestPermissions(
                arrayOf(Manifest.permission.CALL_PHONE),
                REQUEST_CODE_REQUEST_PERMISSIONS
            )
        }
    }

    fun tryCallingAllstate() {
        pendingNumber = null
        if (hasCallPhonePermissions()) {
            // Dismiss dialog if available
            (fragment as? RoadsideRequestOptionBottomSheetFragment)?.dismiss()

            // Throws if the fragment has no context.
            callNumber(fragment.context!!.getString(R.string.roadside_assistance_analog_phone_number))
        } else {
            fragment.requestPermissions(
                arrayOf(Manifest.permission.CALL_PHONE),
                REQUEST_CODE_REQUEST_PERMISSIONS
            )
        }
    }

    private fun callNumber(number: String) {
        val context = fragment.context
        // A null context or package manager compares unequal to true and takes the toast branch.
        if (context?.packageManager?.hasSystemFeature(
                PackageManager.FEATURE_TELEPHONY
            ) == true
        ) {
            // Track the roadside assistance call
            Event.SETTINGS_ROADSIDE_ASSISTANCE_TAP_CALL_NOW.track(context)

            // ACTION_CALL dials without a confirmation screen, which is why CALL_PHONE is needed.
            // For example, "5551234" becomes "tel:5551234". Locale.US keeps that formatting
            // independent of the device locale.
            fragment.startActivity(
                Intent(
                    Intent.ACTION_CALL,
                    Uri.parse(String.format(Locale.US, PHONE_NUMBER, number))
                )
            )
        } else {
            Toast.makeText(
                context,
                R.string.error_hardware_not_available_on_device,
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    private fun hasCallPhonePermissions(): Boolean {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        return ContextCompat.checkSelfPermission(
            fragment.requireActivity(),
            Manifest.permission.CALL_PHONE
        ) == PackageManager.PERMISSION_GRANTED
    }

    companion object {
        const val REQUEST_CODE_REQUEST_PERMISSIONS = 97
        private const val PHONE_NUMBER = "tel:%s"
        private val TAG = CallAllstateHelper::class.java.simpleName

        /**
         * Builds the same call intent for the Allstate number but checks neither permission nor
         * telephony. Callers must handle both before starting it.
         */
        fun getCallAllstateIntent(context: Context): Intent {
            return Intent(
                Intent.ACTION_CALL,
                Uri.parse(String.format(Locale.US, PHONE_NUMBER, context.getString(R.string.roadside_assistance_analog_phone_number)))
            )
        }
    }
}
