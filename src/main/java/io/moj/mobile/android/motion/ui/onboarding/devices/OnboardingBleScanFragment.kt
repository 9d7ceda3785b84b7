/*
 * Runs an onboarding step that asks the user to start a Bluetooth LE scan for a device, then shows
 * the result using one image, two text views and one button that serves several purposes.
 * Base-fragment callbacks such as onScanView, onBleOffView, onDeviceNotFoundView and onBleFound
 * redraw the screen, while the shared SyncUpDriveLeManager object holds the scan and any
 * remembered MAC address. The button's current label also acts as the screen state: click handling
 * and onScanView compare it with string resources to decide what to do next. A third not-found
 * result in a row hands off to a separate not-found activity.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.service.ble.drive.MdiInfo
import io.moj.mobile.android.motion.service.ble.drive.SyncUpDriveLeManager
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.module.utility.android.extension.visible

/**
 * Registers itself as its own CommonListener in onCreateView, so scan events from the base class
 * come back into the view-switching overrides here.
 */
class OnboardingBleScanFragment : OnboardingDeviceFragment(), View.OnClickListener, OnboardingDeviceFragment.CommonListener {

    private lateinit var imageDevices: ImageView
    private lateinit var troubleshootingTitleTV: TextView
    private lateinit var troubleshootingDescriptionTV: TextView
    private lateinit var buttonTryAgain: View
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment. All pending timeouts are cleared together with
     * removeCallbacksAndMessages(null), both on pause and when a device is found.
     */
    private val scanTimeoutHandler = Handler()
    /**
     * Stays null when the system service is not a BluetoothManager or has no adapter.
     */
    private var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * Number of not-found results since the last reset; onActivityCreated and onBleFound set it
     * back to zero.
     */
    private var failureTimes = 0
    private var cancelBleSettings = false
    private var bleDialog: AlertDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The button can open the status screen only when this IMEI is set and the shared manager
        // holds a MAC address.
        imei = arguments?.getString("EXTRA_MOJIO_IMEI")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // root is read right after the base call, so every view lookup below depends on the base
        // class having prepared it.
        super.onCreateView(inflater, container, savedInstanceState)

        imageDevices = root.findViewById(R.id.img_devices)
        troubleshootingTitleTV = root.findViewById(R.id.troubleshooting_title)
        troubleshootingDescriptionTV = root.findViewById(R.id.troubleshooting_desc)
        troubleshootingDescriptionTV.setOnClickListener(this)
        buttonTryAgain = root.findViewById(R.id.btnTryAgain)
        buttonTryAgain.setOnClickListener(this)
        commonListener = this
        return root
    }

    override fun onResume() {
        super.onResume()
        // While the Bluetooth-disabled dialog is still showing, keep the Bluetooth-off screen and
        // skip the scan-state checks.
        bleDialog?.let {
            if (it.isShown) {
                onBleOffView()
                return
            }
        }

        // A MAC address left in the shared manager is disconnected and cleared, and the screen is
        // treated as a failed scan, which also raises failureTimes.
        if (SyncUpDriveLeManager.bleMacAddress == null) {
            onInitView()
        } else {
            SyncUpDriveLeManager.disconnect()
            SyncUpDriveLeManager.bleMacAddress = null
            onDeviceNotFoundView()
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels any pending scan timeout and stops the scan, so a timeout posted for this scan
        // cannot fire while the fragment is paused.
        scanTimeoutHandler.removeCallbacksAndMessages(null)
        SyncUpDriveLeManager.stopBleScan()
    }

    /**
     * Initial prompt state; onScanView later checks the button label set here to tell a first scan
     * from a retry.
     */
    private fun onInitView() {
        setTitle("")
        imageDevices.setImageResource(R.drawable.mdi_scan)
        troubleshootingTitleTV.text = ""
        troubleshootingDescriptionTV.text =
                getString(R.string.onboarding_ble_scan_prompt, getString(R.string.app_name))
        (buttonTryAgain as Button).visibility = View.VISIBLE
        (buttonTryAgain as Button).text = getString(R.string.onboarding_ble_scan_button_continue)
    }

    /**
     * Shows scanning progress and hides the button, so it cannot be tapped again during a scan.
     */
    override fun onScanView() {
        setTitle("")
        dialogHelper?.showProgress(R.string.scanning)

        // A "continue" label means the screen is still in its initial state, so the plain prompt
        // stays; any other label shows the not-found image and title while scanning.
        if ((buttonTryAgain as Button).text == getString(R.string.onboarding_ble_scan_button_continue)) {
            imageDevices.setImageResource(R.drawable.mdi_scan)
            troubleshootingTitleTV.text = ""
            troubleshootingDescriptionTV.text =
                getString(R.string.onboarding_ble_scan_prompt, getString(R.string.app_name))
        } else {
            imageDevices.setImageResource(R.drawable.mdi_not_found)
            troubleshootingTitleTV.text =
                    getString(R.string.onboarding_ble_scan_device_not_found)
            // The description becomes non-clickable and takes the same greyish-brown sans-serif
            // styling used in the Bluetooth-off and not-found views.
            troubleshootingDescriptionTV.isClickable = false
            troubleshootingDescriptionTV.setTextColor(resources.getColor(R.color.greyish_brown))
            troubleshootingDescriptionTV.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            troubleshootingDescriptionTV.text =
                    getString(R.string.onboarding_ble_scan_prompt, getString(R.string.app_name))
        }
        (buttonTryAgain as Button).visibility = View.GONE
    }

    /**
     * Relabels the button to the settings text, so the next tap opens the disabled dialog instead
     * of scanning.
     */
    override fun onBleOffView() {
        setTitle(resources.getString(getFragmentTitle()))
        dialogHelper?.dismissProgress()
        imageDevices.setImageResource(R.drawable.ble_off)
        troubleshootingTitleTV.text = getString(R.string.onboarding_ble_scan_bluetooth_off_title)
        (buttonTryAgain as Button).visibility = View.VISIBLE
        (buttonTryAgain as Button).text =
                getString(R.string.onboarding_ble_scan_button_ble_settings)
        troubleshootingDescriptionTV.isClickable = false
        troubleshootingDescriptionTV.setTextColor(resources.getColor(R.color.greyish_brown))
        troubleshootingDescriptionTV.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        troubleshootingDescriptionTV.text =
                getString(R.string.onboarding_ble_settings_prompt)
    }

    override fun onDeviceNotFoundView() {
        setTitle(resources.getString(getFragmentTitle()))
        dialogHelper?.dismissProgress()
        // Worked example: the first two misses set failureTimes to 1 and then 2 and show the
        // try-again state. The third miss sets it to 3, which is above 2, so the not-found
        // activity starts and the views are left as they were.
        failureTimes++
        if (failureTimes > 2) {
            startActivity(OnboardingDeviceActivity.newIntentForBleDeviceNotFound(activity!!))
        } else {
            imageDevices.setImageResource(R.drawable.mdi_not_found)
            troubleshootingTitleTV.text =
                    getString(R.string.onboarding_ble_scan_device_not_found)
            (buttonTryAgain as Button).visibility = View.VISIBLE
            (buttonTryAgain as Button).text =
                    getString(R.string.onboarding_ble_scan_button_try_again)
            troubleshootingDescriptionTV.isClickable = false
            troubleshootingDescriptionTV.setTextColor(resources.getColor(R.color.greyish_brown))
            troubleshootingDescriptionTV.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            troubleshootingDescriptionTV.text =
                    getString(R.string.onboarding_ble_scan_prompt, getString(R.string.app_name))
        }
    }

    /**
     * Lets the base class show or hide the shared button through the visible extension.
     */
    override fun setButtonVisibility(isVisible: Boolean) {
        (buttonTryAgain as Button).visible(isVisible)
    }

    /**
     * Sets the button to "next"; a later tap opens the status screen only if the shared manager
     * holds a MAC address and imei is set.
     */
    private fun onDeviceFoundView() {
        setTitle(resources.getString(getFragmentTitle()))
        dialogHelper?.dismissProgress()
        imageDevices.setImageResource(R.drawable.mdi_found)
        (buttonTryAgain as Button).visibility = View.VISIBLE
        (buttonTryAgain as Button).text = getString(R.string.onboarding_ble_scan_button_next)
        troubleshootingTitleTV.text =
                getString(R.string.onboarding_ble_scan_device_found)
        troubleshootingDescriptionTV.text = ""
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If the service is missing or of another type, the as? cast leaves the adapter null
        // instead of throwing.
        val bluetoothManager = context!!.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        bluetoothAdapter = bluetoothManager?.adapter
        // Initializes the shared LE manager once the fragment is attached, and resets the failure
        // count so each new activity instance gets three attempts again.
        SyncUpDriveLeManager.initialize(requireContext())
        failureTimes = 0
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_help -> {
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_SCAN_HELP_TAPPED)
                startActivity(OnboardingDeviceActivity.newIntentForBleNotes(activity!!))
            }
            R.id.troubleshooting_desc -> {
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_SCAN_TROUBLESHOOT_TAPPED)
                // Dials support only while the description shows the dial-customer text; otherwise
                // the tap is just logged.
                if (troubleshootingDescriptionTV.text == getString(R.string.onboarding_ble_scan_dial_customer)) {
                    dialCustomerSupport()
                }
            }
            R.id.btnTryAgain -> {
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_SCAN_TRY_AGAIN_TAPPED)
                // The settings label is checked first, so in the Bluetooth-off state a tap always
                // opens the dialog rather than navigating or scanning.
                if ((buttonTryAgain as Button).text == getString(R.string.onboarding_ble_scan_button_ble_settings)) {
                    showBluetoothDisabledDialog()
                    return
                }
                // With a remembered MAC address and an IMEI, the status screen opens. Otherwise,
                // if Bluetooth is not ready and cancelBleSettings is false, the Bluetooth-off
                // handling runs. In any remaining case the button is hidden and a timed status
                // pull starts.
                if (SyncUpDriveLeManager.bleMacAddress != null && imei != null) {
                    startActivity(OnboardingDeviceActivity.newIntentForBleStatus(activity!!, imei!!))
                    return
                } else if (!isBluetoothReady() && !cancelBleSettings) {
                    onBleOff()
                    return
                } else {
                    (buttonTryAgain as Button).visibility = View.GONE
                    pullMdiStatusFromDeviceWithTimeout()
                }
            }
            else -> super.onClick(view)
        }
    }

    /**
     * Device data that arrives on this screen is ignored.
     */
    override fun onBleDataReceived(mdiInfo: MdiInfo) {
    }

    /**
     * Clears any pending scan timeout so it no longer fires, and resets the failure count before
     * showing the found state.
     */
    override fun onBleFound() {
        dialogHelper?.dismissProgress()
        scanTimeoutHandler.removeCallbacksAndMessages(null)
        failureTimes = 0
        onDeviceFoundView()
    }

    override fun getBackTappedEvent(): Event = Event.ADD_CAR_BLE_DIAGNOSTIC_SCAN_BACK_TAPPED

    override val exitTappedEvent: Event get() = Event.ADD_CAR_BLE_DIAGNOSTIC_SCAN_EXIT_TAPPED

    override fun getFragmentLayout(): Int = R.layout.fragment_onboarding_ble_scan

    override fun getFragmentTitle(): Int = R.string.onboarding_ble_scan_title

    /**
     * Back navigation is disabled on this step.
     */
    override fun isBackEnabled(): Boolean = false

    /**
     * The dialog's positive button opens the system Bluetooth settings; any other button is passed
     * to the base handling.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            startActivity(Intent().setAction(Settings.ACTION_BLUETOOTH_SETTINGS))
        } else {
            super.onClick(dialog, which)
        }
    }

    companion object {
        val TAG = OnboardingBleScanFragment::class.java.simpleName
        private const val TAG_BLUETOOTH_DISABLED_DIALOG = "TAG_BLUETOOTH_DISABLED_DIALOG"
        private const val REQUEST_CODE_LOCATION_RESOLVE = 1

        /**
         * Builds the fragment with the base class's argument bundle holding the onboarding flag
         * and the IMEI; onCreate reads the IMEI back from these arguments.
         */
        fun newInstance(isOnboarding: Boolean, imei: String): OnboardingBleScanFragment {
            val args = newArguments(isOnboarding, imei)
            return OnboardingBleScanFragment().apply {
                arguments = args
            }
        }
    }
}
