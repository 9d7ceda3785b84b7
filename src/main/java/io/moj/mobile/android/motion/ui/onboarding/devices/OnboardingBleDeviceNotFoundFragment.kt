/*
 * Shows the screen for when a BLE device scan found nothing, and runs the retry from it.
 * onCreateView fills the shared troubleshooting layout and hands this fragment to the base class
 * as commonListener, whose callbacks onScanView, onBleOffView and onDeviceNotFoundView update the
 * screen. A try again tap does one of three things: it opens the BLE status screen for a known
 * device, routes to the Bluetooth-off screen, or hides the button and starts a timed status pull.
 * A second or later not-found result replaces this screen with a new not-found activity.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.annotation.StringRes

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.service.ble.drive.SyncUpDriveLeManager

class OnboardingBleDeviceNotFoundFragment : OnboardingDeviceFragment(),
        View.OnClickListener, OnboardingDeviceFragment.CommonListener {

    /**
     * Cast to Button wherever its label or visibility is used. It is assigned in onCreateView, so
     * clicks and scan callbacks must not run before that.
     */
    private lateinit var buttonTryAgain: View
    /**
     * While false, a tap made when Bluetooth is not ready goes to onBleOff instead of scanning.
     */
    private var cancelBleSettings = false

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnTryAgain -> {
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_DEVICE_NOT_FOUND_TRY_AGAIN_TAPPED)
                // The label decides the action: when it reads as the BLE settings prompt, the tap
                // opens the Bluetooth-disabled dialog instead of retrying.
                if ((buttonTryAgain as Button).text == getString(R.string.onboarding_ble_scan_button_ble_settings)) {
                    showBluetoothDisabledDialog()
                    return
                }
                // When both a BLE MAC address and an imei are known, the BLE status screen opens.
                // The return sits inside inline also blocks, so it exits onClick itself and no
                // scan follows.
                SyncUpDriveLeManager.bleMacAddress
                        ?.also {
                            imei?.also { imei ->
                                startActivity(OnboardingDeviceActivity.newIntentForBleStatus(activity!!, imei))
                                return
                            }
                        }
                // Otherwise the button is hidden while the status pull with timeout runs.
                if (!isBluetoothReady() && !cancelBleSettings) {
                    onBleOff()
                } else {
                    (buttonTryAgain as Button).visibility = View.GONE
                    pullMdiStatusFromDeviceWithTimeout()
                }
            }
            else -> super.onClick(view)
        }
    }

    override fun onScanView() {
        dialogHelper?.showProgress(R.string.scanning)
        (buttonTryAgain as Button).visibility = View.GONE
    }

    override fun onBleOffView() {
        dialogHelper?.dismissProgress()
        startActivity(OnboardingDeviceActivity.newIntentForLeOff(activity!!))
    }

    /**
     * failureTimes counts failed attempts. At 1 the try again button reappears; at 2 or more the
     * hosting activity is finished and a new not-found activity is started in its place.
     */
    override fun onDeviceNotFoundView() {
        dialogHelper?.dismissProgress()
        if (SyncUpDriveLeManager.failureTimes > 1) {
            activity?.finish()
            startActivity(OnboardingDeviceActivity.newIntentForBleDeviceNotFound(activity!!))
        } else {
            (buttonTryAgain as Button).visibility = View.VISIBLE
        }
    }

    /*
     *** LIFECYCLE METHODS ***
     *************************
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must run first, because root, which is read right after, comes from the base class.
        super.onCreateView(inflater, container, savedInstanceState)

        val imgDevices = root.findViewById<ImageView>(R.id.img_devices)
        val troubleshootingTitle = root.findViewById<TextView>(R.id.troubleshooting_title)
        val troubleshootingDesc = root.findViewById<TextView>(R.id.troubleshooting_desc)

        troubleshootingDesc.setOnClickListener(this)

        this.buttonTryAgain = root
                .findViewById<View>(R.id.btnTryAgain)
                .apply { setOnClickListener(this@OnboardingBleDeviceNotFoundFragment) }

        imgDevices.setImageResource(R.drawable.mdi_not_found)
        troubleshootingTitle.text = getString(R.string.onboarding_ble_scan_device_not_found)
        with(buttonTryAgain as Button) {
            visibility = View.VISIBLE
            text = getString(R.string.onboarding_ble_scan_button_try_again)
        }

        // The description is plain, non-clickable text, even though this fragment was set as its
        // click listener above.
        troubleshootingDesc.isClickable = false
        troubleshootingDesc.setTextColor(resources.getColor(R.color.greyish_brown))
        troubleshootingDesc.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL))
        troubleshootingDesc.text = getString(R.string.onboarding_ble_scan_prompt, getString(R.string.app_name))
        // Passes this fragment to the base class as the CommonListener whose view callbacks are
        // defined above.
        commonListener = this

        return root
    }


    /*
     *** ALERT DIALOG METHODS ***
     ****************************
     */

    override fun setButtonVisibility(isVisible: Boolean) {
        // Not used in BLE Scan.
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The positive dialog button opens the system Bluetooth settings; any other button is
        // handled by the base class.
        if (which == DialogInterface.BUTTON_POSITIVE)
            startActivity(Intent().setAction(Settings.ACTION_BLUETOOTH_SETTINGS))
        else {
            super.onClick(dialog, which)
        }
    }

    /*** Abstract method implemented in subclass ***/
    /** Fragment's title  */
    @StringRes
    override fun getFragmentTitle(): Int = R.string.onboarding_ble_scan_title

    /** Fragment's layout  */
    @LayoutRes
    override fun getFragmentLayout(): Int = R.layout.fragment_onboarding_ble_troubleshooting

    /** Fragment's options menu  */
    @MenuRes
    override fun getFragmentOptionMenuLayout(): Int = 0

    /** Back/Close button enabled/disabled?  */
    override fun isBackEnabled(): Boolean = true

    override fun getBackTappedEvent(): Event = Event.ADD_CAR_BLE_DIAGNOSTIC_DEVICE_NOT_FOUND_BACK_TAPPED

    override val exitTappedEvent: Event get() = Event.ADD_CAR_BLE_DIAGNOSTIC_DEVICE_NOT_FOUND_EXIT_TAPPED

    companion object {

        /** Tag for logging  */
        val TAG: String = OnboardingBleDeviceNotFoundFragment::class.java.simpleName

        /**
         * Creates the fragment with the base-class arguments built from isOnboarding.
         */
        fun newInstance(isOnboarding: Boolean): OnboardingBleDeviceNotFoundFragment {
            return OnboardingBleDeviceNotFoundFragment()
                    .apply { arguments = newArguments(isOnboarding) }
        }
    }

}
