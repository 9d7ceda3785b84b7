/*
 * Guides the user through the checks that must pass before a Bluetooth LE scan for the device:
 * location permission first, then Bluetooth state, then the scan or the next onboarding screen. A
 * Try Again tap runs promptLocationAccessIfNo, which either requests permission and continues in
 * onRequestPermissionsResult, or goes straight to onLocationPermissionGranted; that method picks
 * the status screen, the scan, or the Bluetooth-off path. The fragment registers itself as the
 * base class's commonListener, so scan callbacks such as onScanView, onBleOffView and
 * onDeviceNotFoundView redraw this screen. Scan state is shared through the SyncUpDriveLeManager
 * singleton, which is initialised in onActivityCreated and whose scan is stopped in onPause.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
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
import io.moj.mobile.android.motion.helper.PermissionManager
import io.moj.mobile.android.motion.service.ble.drive.SyncUpDriveLeManager
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.module.utility.android.extension.visible
import io.moj.mobile.module.utility.android.os.PermissionUtils

import org.koin.android.ext.android.getKoin

/**
 * Serves as both the view click listener and, through the inherited dialog onClick overload, the
 * handler for dialog button presses.
 */
class OnboardingBlePreConditionFragment : OnboardingDeviceFragment(), View.OnClickListener, OnboardingDeviceFragment.CommonListener {

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * fragment; onPause clears it.
     */
    private val scanTimeoutHandler = Handler()

    private var bluetoothAdapter: BluetoothAdapter? = null

    private lateinit var buttonTryAgain: View
    private lateinit var troubleshootingTitleTV: TextView
    private lateinit var troubleshootingDescriptionTV: TextView
    private lateinit var troubleshootingDialCustomerSupportTV: TextView
    private lateinit var imageDevices: ImageView
    /**
     * Read in onLocationPermissionGranted, where true lets the scan start even if Bluetooth is not
     * ready; nothing in this class sets it.
     */
    private var cancelBleSettings = false
    private var bleDialog: AlertDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null when the key is missing, and onLocationPermissionGranted then skips the
        // direct jump to the status screen.
        imei = arguments?.getString("EXTRA_MOJIO_IMEI")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base call runs first because the lookups below read root only after it returns.
        super.onCreateView(inflater, container, savedInstanceState)
        imageDevices = root.findViewById(R.id.img_devices)
        troubleshootingTitleTV = root.findViewById(R.id.troubleshooting_title)
        troubleshootingDialCustomerSupportTV = root.findViewById(R.id.troubleshooting_dial_customer_support)
        troubleshootingDescriptionTV = root.findViewById(R.id.troubleshooting_desc) as TextView
        troubleshootingDescriptionTV.setOnClickListener(this)
        buttonTryAgain = root.findViewById(R.id.btnTryAgain)
        buttonTryAgain.setOnClickListener(this)
        // Routes the base fragment's scan-state callbacks to this instance.
        commonListener = this
        return root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from settings or another screen always shows the
        // first prompt with Try Again visible.
        onInitView()
    }

    override fun onPause() {
        super.onPause()
        // A null token removes every pending callback and message, so no scan timeout can fire
        // after the fragment is paused.
        scanTimeoutHandler.removeCallbacksAndMessages(null)
        SyncUpDriveLeManager.stopBleScan()
    }

    private fun onInitView() {
        setTitle("")
        imageDevices.setImageResource(R.drawable.mdi_scan)
        troubleshootingTitleTV.visibility = View.GONE
        troubleshootingDescriptionTV.text = getString(R.string.onboarding_ble_scan_prompt, getString(R.string.app_name))
        (buttonTryAgain as Button).visibility = View.VISIBLE
    }

    override fun onScanView() {
        // Progress opened here is dismissed by onBleOffView or onDeviceNotFoundView.
        dialogHelper?.showProgress(R.string.scanning)
        imageDevices.setImageResource(R.drawable.mdi_scan)
        troubleshootingTitleTV.visibility = View.GONE
        troubleshootingDescriptionTV.text = getString(R.string.onboarding_ble_scan_prompt, getString(R.string.app_name))
        (buttonTryAgain as Button).visibility = View.GONE
    }

    override fun onBleOffView() {
        // Marks the activity as being in the Bluetooth-off flow before the Bluetooth-off screen is
        // launched.
        onboardingActivity.isBleOffFlow = true
        dialogHelper?.dismissProgress()
        startActivity(OnboardingDeviceActivity.newIntentForLeOff(requireActivity()))
    }

    override fun onDeviceNotFoundView() {
        dialogHelper?.dismissProgress()
        // Escalates by count: with failureTimes at 0, 1 or 2 the LE not-found screen opens, and
        // from 3 upward the BLE device-not-found screen opens instead.
        if (SyncUpDriveLeManager.failureTimes > 2) {
            startActivity(OnboardingDeviceActivity.newIntentForBleDeviceNotFound(requireActivity()))
        } else
            startActivity(OnboardingDeviceActivity.newIntentForLeDeviceNotFound(requireActivity()))

    }

    override fun setButtonVisibility(isVisible: Boolean) {
        buttonTryAgain.visible(isVisible)
    }

    override fun getFragmentTitle(): Int
        = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The safe cast leaves bluetoothAdapter null instead of throwing when the service is
        // missing.
        val bluetoothManager = requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        bluetoothAdapter = bluetoothManager?.adapter
        SyncUpDriveLeManager.initialize(requireContext())
        // Resets the counter that onDeviceNotFoundView checks, so the escalation starts again each
        // time this screen is created.
        SyncUpDriveLeManager.failureTimes = 0
    }

    override fun getFragmentLayout(): Int
        = R.layout.fragment_onboarding_ble_pre_condition

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnTryAgain -> promptLocationAccessIfNo()
            R.id.btn_help -> {
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_PRECONDITION_HELP_TAPPED)
                startActivity(OnboardingDeviceActivity.newIntentForBleNotes(requireActivity()))
            }
            R.id.troubleshooting_desc -> {
                trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_PRECONDITION_TROUBLESHOOT_TAPPED)
                // A tap on the description only dials when it currently shows the dial-customer
                // text; while it shows the scan prompt, the tap only records the event.
                if (troubleshootingDescriptionTV.text == getString(R.string.onboarding_ble_scan_dial_customer)) {
                    dialCustomerSupport()
                }
            }
            R.id.troubleshooting_dial_customer_support -> dialCustomerSupport()
            else -> {
                // Any other view id is passed to the base fragment's handler.
                super.onClick(v)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_LOCATION_PERMISSIONS -> {
                // Both fine and coarse location are requested together, so success needs exactly
                // two results and both granted. An empty array, which can happen when the request
                // is interrupted, is handled as a denial.
                if (grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    onLocationPermissionGranted()
                } else if (permissions.isNotEmpty() && !shouldShowRequestPermissionRationale(permissions[0])) {
                    val message = getString(R.string.onboarding_ble_scan_location_permission_disabled_message, getString(R.string.app_name))
                    val settings = getString(R.string.call_permission_disabled_go_to_settings)
                    val cancel = getString(R.string.cancel)
                    // The dialog's result comes back in onActivityResult with request code 7
                    showPermissionExplanationDialog(this,
                        R.string.onboarding_ble_scan_location_permission_disabled_title,
                        message,settings,null,cancel,
                        7,"TAG_LOCATION_PERMISSIONS_DISABLED_DIALOG")
                } else {
                    onLocationPermissionDenied()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
            // Handles the result of the explanation dialog opened with request code 7.
            if (requestCode == 7) {
                // OK opens this app's system settings page, where location can be turned on by
                // hand.
                if (resultCode == Activity.RESULT_OK) {
                    context?.startActivity(
                            PermissionUtils.getAppSettingsIntent(requireContext())
                    )
                } else {
                    // Any other result offers the customer-support link, as a plain denial does,
                    // but leaves the button label unchanged.
                    troubleshootingDialCustomerSupportTV.visibility = View.VISIBLE
                    troubleshootingDialCustomerSupportTV.setOnClickListener(this)
                }
            }
    }

    private fun onLocationPermissionDenied() {
        troubleshootingDialCustomerSupportTV.visibility = View.VISIBLE
        troubleshootingDialCustomerSupportTV.setOnClickListener(this)
        (buttonTryAgain as Button).setText(R.string.onboarding_ble_scan_location_prompt_btn_text)
    }

    private fun promptLocationAccessIfNo() {
        // Location must be granted before scanning; fine and coarse are requested together, which
        // is what onRequestPermissionsResult expects.
        if (!PermissionUtils.hasLocationPermissions(requireActivity())) {
            val permissionManager = getKoin().get<PermissionManager>()
            permissionManager.forceRequest(
                    this,
                    REQUEST_CODE_LOCATION_PERMISSIONS,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION)
        } else {
            onLocationPermissionGranted()
        }
    }

    private fun onLocationPermissionGranted() {
        // Clears any earlier denial state by hiding the support link and resetting the button
        // label before the retry goes on.
        restoreInitialState()
        trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_PRECONDITION_TRY_AGAIN_TAPPED)
        if ((buttonTryAgain as Button).text == getString(R.string.onboarding_ble_scan_button_ble_settings)) {
            showBluetoothDisabledDialog()
        } else {
            // A known MAC address together with an IMEI skips scanning and opens the status
            // screen; the return keeps the scan logic below from running as well.
            if (SyncUpDriveLeManager.bleMacAddress != null) {
                imei?.let {
                    startActivity(OnboardingDeviceActivity.newIntentForBleStatus(requireActivity(), it))
                    return
                }
            }
            if (isBluetoothReady() || cancelBleSettings) {
                (buttonTryAgain as Button).visibility = View.GONE
                pullMdiStatusFromDeviceWithTimeout()
            } else {
                // Without Bluetooth, and without the settings override, control passes to
                // onBleOff.
                onBleOff()
            }
        }
    }

    override fun isBackEnabled(): Boolean
        = false

    /**
     * Undoes what onLocationPermissionDenied and the cancelled explanation dialog show.
     */
    private fun restoreInitialState() {
        troubleshootingDialCustomerSupportTV.visibility = View.GONE
        (buttonTryAgain as Button).text = getString(R.string.onboarding_ble_scan_button_continue)
    }

    override fun onClick(dialog: DialogInterface, selection: Int) {
        // The positive button opens the system Bluetooth settings; every other button is passed to
        // the base handler.
        if (selection == DialogInterface.BUTTON_POSITIVE) {
            startActivity(Intent().setAction(Settings.ACTION_BLUETOOTH_SETTINGS))
        } else {
            super.onClick(dialog, selection)
        }
    }

    companion object {
        /**
         * Code 0 sends the permission result to the first branch of onRequestPermissionsResult;
         * other codes go to the superclass.
         */
        private const val REQUEST_CODE_LOCATION_PERMISSIONS = 0
        private const val REQUEST_CODE_LOCATION_RESOLVE = 1
        val TAG: String = OnboardingBlePreConditionFragment::class.java.simpleName
        private const val TAG_BLUETOOTH_DISABLED_DIALOG = "TAG_BLUETOOTH_DISABLED_DIALOG"

        /**
         * onCreate reads the IMEI back from these arguments under the key EXTRA_MOJIO_IMEI.
         */
        fun newInstance(isOnboarding: Boolean, imei: String): OnboardingBlePreConditionFragment {
            val args = newArguments(isOnboarding, imei)
            val fragment = OnboardingBlePreConditionFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Event recorded when back is tapped on this screen.
     */
    override fun getBackTappedEvent(): Event
        = Event.ADD_CAR_BLE_DIAGNOSTIC_PRECONDITION_BACK_TAPPED

    /**
     * Event recorded when exit is tapped on this screen.
     */
    override val exitTappedEvent: Event
        get() = Event.ADD_CAR_BLE_DIAGNOSTIC_PRECONDITION_EXIT_TAPPED
}
