/*
 * Lets the user type the device IMEI by hand as a PIN-style row of digits. Each change is checked
 * with BarcodeUtils.parseIMEI: Next is enabled only when the number parses, and a checksum error
 * is shown once all 15 digits are entered. The typed text is saved in onSaveInstanceState under
 * EXTRA_IMEI and restored when the view is recreated. Next stores it in imei and calls syncData.
 * The keyboard is closed on pause and on Next, and focus is put back on resume and when a dialog
 * is cancelled.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.onboarding.shared.OnboardingNavigation
import io.moj.mobile.android.motion.ui.widget.PinTextInputLayout
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.mobile.module.utility.android.validation.BarcodeUtils
import io.moj.mobile.module.utility.android.view.ViewUtils

class OnboardingManualEntryFragment : OnboardingDeviceFragment(), PinTextInputLayout.OnPinChangedListener,
    OnboardingNavigation.HasNextAction {
    private lateinit var imeiTextInputLayout: PinTextInputLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The support link is wired to this fragment's onClick and then hidden with GONE, so its
        // branch in onClick cannot be reached while it stays hidden. The safe call allows for
        // layouts that lack this view.
        root.findViewById<View>(R.id.txt_contact_support)?.let {
            it.setOnClickListener(this)
            it.visibility = View.GONE
        }

        root.findViewById<View>(R.id.txt_having_trouble).visibility = View.GONE

        imeiTextInputLayout = root.findViewById<View>(R.id.edit_imei) as PinTextInputLayout
        imeiTextInputLayout.setOnPinChangedListener(this)

        // Restores the digits saved by onSaveInstanceState, such as after a rotation.
        if (savedInstanceState != null) {
            imeiTextInputLayout.setText(savedInstanceState.getString(EXTRA_IMEI))
        }

        // Next starts disabled. In this class, only a successful parse in onPinChanged turns it
        // back on.
        onboardingActivity.navigationFragment?.onNextEnabled(false)

        return root
    }

    override fun onNextAction() {
        trackEvent(Event.ADD_CAR_IMEI_MANUAL_ENTRY_CONTINUE_TAPPED)
        // The digits are read into imei before the keyboard is closed and syncData(0) is called.
        imei = imeiTextInputLayout.getText()
        ViewUtils.closeSoftKeyboard(imeiTextInputLayout)
        syncData(0)
    }

    override fun onResume() {
        super.onResume()
        // Puts focus back on the digit position the layout reports as current, so typing resumes
        // where it stopped.
        imeiTextInputLayout.setFocus(imeiTextInputLayout.getCurrentIndex())
    }

    override fun onPause() {
        super.onPause()
        ViewUtils.closeSoftKeyboard(imeiTextInputLayout)
    }

    override fun getBackTappedEvent(): Event?
        = Event.ADD_CAR_IMEI_MANUAL_ENTRY_BACK_TAPPED

    override val exitTappedEvent: Event?
        get() = Event.ADD_CAR_IMEI_MANUAL_ENTRY_EXIT_TAPPED

    override fun getFragmentLayout(): Int
        = R.layout.fragment_enter_imei

    override fun getFragmentTitle(): Int
        = 0

    // OnClickListener ---------------------------------------------------------------------------

    override fun onClick(view: View) {
        if (view.id == R.id.txt_contact_support) {
            trackEvent(
                if (isOnboarding) {
                    Event.ADD_CAR_IMEI_MANUAL_ENTRY_CONTACT_SUPPORT_TAPPED
                } else {
                    Event.ADD_CAR_MANUAL_ENTRY_CLICK_SUPPORT
                }
            )

            if (contactSupport.canContact()) {
                contactSupport.contactSupport()
            } else {
                // If the CALL_PHONE permission is granted, the call is placed later from
                // onRequestPermissionsResult.
                requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), REQUEST_CODE_REQUEST_PERMISSIONS)
            }
        } else {
            super.onClick(view)
        }
    }

    /**
     * Any exception type other than the two caught here is not handled and passes to the caller.
     */
    override fun onPinChanged(pin: String) {
        try {
            // Will throw if IMEI cannot be parsed
            BarcodeUtils.parseIMEI(pin)
            onboardingActivity.navigationFragment?.onNextEnabled(true)
            // A valid IMEI clears any checksum error left from an earlier entry.
            imeiTextInputLayout.setError(null)
        } catch (e: BarcodeUtils.InvalidLengthException) {
            onboardingActivity.navigationFragment?.onNextEnabled(false)
            imeiTextInputLayout.setError(null)
        } catch (e: BarcodeUtils.CheckDigitException) {
            onboardingActivity.navigationFragment?.onNextEnabled(false)
            // A check-digit failure shows an error only once all 15 digits are present. For a
            // shorter entry the existing error state is left as it is.
            if (pin.length == 15) {
                imeiTextInputLayout.setError(R.string.claim_device_error_checksum)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(EXTRA_IMEI, imeiTextInputLayout.getText())
    }

    // Permissions -------------------------------------------------------------------------------

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_REQUEST_PERMISSIONS -> {
                // Checks the permission that is actually held rather than reading grantResults,
                // and places the call only if it is held.
                if (PermissionUtils.hasPermission(context!!, Manifest.permission.CALL_PHONE)) {
                    contactSupport.contactSupport()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    // Dialog ------------------------------------------------------------------------------------

    override fun onDialogCanceled() {
        super.onDialogCanceled()

        // Puts the caret after the last typed digit, capped at the final index. For example, 9
        // digits focus index 9, and a full 15-digit entry focuses 14 rather than 15.
        val selection = imeiTextInputLayout.getText().length.coerceAtMost(MAX_IMEI_POSITION)
        imeiTextInputLayout.setFocus(selection)
    }

    companion object {
        private const val EXTRA_IMEI = "EXTRA_IMEI"
        private const val REQUEST_CODE_REQUEST_PERMISSIONS = 0x0
        /**
         * The index of the 15th digit of an IMEI, counting from 0.
         */
        private const val MAX_IMEI_POSITION = 14

        fun newInstance(isOnboarding: Boolean): OnboardingManualEntryFragment {
            val args = newArguments(isOnboarding)

            val fragment = OnboardingManualEntryFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
