/*
 * Shared base for the onboarding device screens. It claims a device by IMEI through the REST
 * client, routes each claim outcome to the subclass and analytics, and scans over BLE for a nearby
 * device with a 30-second timeout. syncData picks a REST call by request code and wraps the
 * matching listener in a persisting or deleting callback, and results come back through the
 * listener overrides below. For scanning, pullMdiStatusFromDeviceWithTimeout first makes sure
 * location is on. It then starts the scan, and the found, error and timeout paths each cancel the
 * pending timeout and switch the CommonListener view. State is shared with the host activity
 * (mojioId, isBleOffFlow) and with SyncUpDriveLeManager.failureTimes, and commonListener must be
 * assigned before any scan call.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.Fragment
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnCompleteListener
import io.moj.java.sdk.Query
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.ListResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.ClaimMojioCallback
import io.moj.mobile.android.motion.data.callback.DataDeletionCallback
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.GetMojioCallback
import io.moj.mobile.android.motion.data.callback.GetMojiosCallback
import io.moj.mobile.android.motion.data.callback.GetVehicleCallback
import io.moj.mobile.android.motion.data.callback.UnclaimMojioCallback
import io.moj.mobile.android.motion.data.model.ClaimMojioError
import io.moj.mobile.android.motion.helper.ApptentiveEvent
import io.moj.mobile.android.motion.helper.ApptentiveManager
import io.moj.mobile.android.motion.helper.FlavourManager
import io.moj.mobile.android.motion.service.ble.drive.BleState
import io.moj.mobile.android.motion.service.ble.drive.MdiInfo
import io.moj.mobile.android.motion.service.ble.drive.SyncUpDriveLeManager
import io.moj.mobile.android.motion.ui.onboarding.shared.OnboardingBaseFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.util.CustomerSupportUtils
import io.moj.mobile.module.utility.android.io.db.Selection
import io.moj.mobile.module.utility.android.os.PermissionUtils
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response
import io.moj.java.sdk.logging.Log

/**
 * Abstract, so each concrete onboarding screen supplies its own layout and claim triggers. This
 * class also acts as the callback target for five REST listeners, customer support and the BLE
 * manager.
 */
abstract class OnboardingDeviceFragment : OnboardingBaseFragment(),
        ClaimMojioCallback.Listener,
        UnclaimMojioCallback.Listener,
        GetMojiosCallback.Listener,
        GetMojioCallback.Listener,
        GetVehicleCallback.Listener,
        CustomerSupportUtils.Supportable,
        SyncUpDriveLeManager.BleCallback {

    companion object {

        /**
         * Request codes are kept distinct (0 to 7) because the same integer space is matched in
         * syncData, onActivityResult and onRequestPermissionsResult.
         */
        const val REQUEST_API_CLAIM_DEVICE = 0
        const val REQUEST_API_GET_DEVICES = 1
        const val REQUEST_API_GET_DEVICE = 2
        const val REQUEST_API_GET_VEHICLE = 3
        const val REQUEST_CODE_API_UNCLAIM_MOJIO = 4
        const val REQUEST_CODE_REQUEST_PERMISSIONS = 5
        private const val REQUEST_CODE_LOCATION_RESOLVE = 6
        const val REQUEST_CODE_LOCATION_PERMISSIONS_DISABLED = 7

        private const val TAG_BLUETOOTH_DISABLED_DIALOG = "TAG_BLUETOOTH_DISABLED_DIALOG"
        const val TAG_CALL_PERMISSIONS_DISABLED_DIALOG = "TAG_CALL_PERMISSIONS_DISABLED_DIALOG"
        const val TAG_LOCATION_PERMISSIONS_DISABLED_DIALOG = "TAG_LOCATION_PERMISSIONS_DISABLED_DIALOG"

        /**
         * Writes EXTRA_IS_ONBOARDING, the same key that onCreate reads back from the host
         * activity's intent and saved state.
         */
        fun newArguments(isOnboarding: Boolean, imei: String? = null): Bundle {
            val args = Bundle()
            args.putBoolean("EXTRA_IS_ONBOARDING", isOnboarding)
            args.putString("EXTRA_MOJIO_IMEI", imei)
            return args
        }

        /**
         * imei keeps a default but sits before required parameters, so callers must use named
         * arguments to omit it.
         */
        fun newArguments(isOnboarding: Boolean,
                         imei: String? = null,
                         gpsStatus: Boolean,
                         networkStatus: Boolean,
                         syncUpDriveStatus: Boolean): Bundle {
            val args = Bundle()
            args.putBoolean("EXTRA_IS_ONBOARDING", isOnboarding)
            args.putString("EXTRA_MOJIO_IMEI", imei)
            args.putBoolean("EXTRA_IS_BLE_STATUS_GPS", gpsStatus)
            args.putBoolean("EXTRA_IS_BLE_STATUS_NETWORK", networkStatus)
            args.putBoolean("EXTRA_IS_BLE_STATUS_SYNCUPDRIVE", syncUpDriveStatus)
            return args
        }
    }


    /**
     * Only the scan timeout is ever posted here, so removeCallbacksAndMessages(null) is used to
     * cancel it wholesale.
     */
    private val scanTimeoutHandler = Handler()
    /**
     * Stays null when the system has no BluetoothManager or no adapter, and isBluetoothReady then
     * reports false.
     */
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var bleDialog: AlertDialogFragment? = null

    /**
     * The cast throws if the fragment is detached or hosted by any other activity, so it must only
     * be read while attached.
     */
    val onboardingActivity: OnboardingDeviceActivity
        get() = activity as OnboardingDeviceActivity

    /**
     * Accessing this before a subclass or host assigns it throws
     * UninitializedPropertyAccessException, and every scan path touches it.
     */
    lateinit var commonListener: CommonListener

    /**
     * Lets the host swap the visible state (scanning, Bluetooth off, device not found) without
     * this class knowing the views.
     */
    interface CommonListener {
        fun setButtonVisibility(isVisible: Boolean)

        fun onScanView()

        fun onBleOffView()

        fun onDeviceNotFoundView()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins over the intent so the flag survives recreation, paired with
        // onSaveInstanceState below.
        val isOnboarding = if (savedInstanceState != null) {
            savedInstanceState.getBoolean("EXTRA_IS_ONBOARDING", false)
        } else {
            activity?.intent?.getBooleanExtra("EXTRA_IS_ONBOARDING", false)
        }
        this.isOnboarding = isOnboarding!!
    }

    override fun onStart() {
        super.onStart()

        onboardingActivity.invalidateNavigationFragment(this)
    }

    /**
     * Receives clicks from dialogs that register this fragment as listener, such as the Bluetooth
     * dialog. Only the positive button acts.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                // close reads onboardingActivity.mojioId synchronously while building the unclaim
                // request, so clearing the id must come after it.
                close()

                onboardingActivity.mojioId = null
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean("EXTRA_IS_ONBOARDING", isOnboarding)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The safe cast leaves the adapter null instead of crashing when the Bluetooth service is
        // unavailable.
        val bluetoothManager = requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        bluetoothAdapter = bluetoothManager?.adapter

        val context = requireContext()
        SyncUpDriveLeManager.initialize(context)
        // Resets the shared failure counter so each screen starts counting failed scans from zero.
        SyncUpDriveLeManager.failureTimes = 0
    }


    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_API_GET_DEVICES -> {
                // Limits the list to the count configured in the integer resource.
                val query = Query().top(resources.getInteger(R.integer.update_service_mojios_to_sync))
                // The persisting wrapper is configured with a delete over the Mojio type alongside
                // storing the fetched list.
                get<MojioClient>().rest().getMojios(query).enqueue(DataPersistingCallback.wrap(
                        getApp(),
                        GetMojiosCallback(this, requestCode, false)
                ).withDelete(Mojio::class.java))
            }

            REQUEST_API_GET_DEVICE -> {
                // Uses this fragment's mojioId field, and the paired delete is restricted to rows
                // whose Id equals it.
                get<MojioClient>().rest().getMojio(mojioId).enqueue(DataPersistingCallback.wrap(
                        getApp(),
                        GetMojioCallback(this, requestCode, false)
                ).withDelete(
                        Selection.equals("Id", mojioId), Mojio::class.java)
                )
            }

            REQUEST_API_GET_VEHICLE -> {
                get<MojioClient>().rest().getVehicle(vehicleId).enqueue(DataPersistingCallback.wrap(
                        getApp(),
                        GetVehicleCallback(this, REQUEST_API_GET_DEVICE, false)
                ).withDelete(
                        Selection.equals("Id", vehicleId), Vehicle::class.java)
                )

            }

            REQUEST_CODE_API_UNCLAIM_MOJIO -> {
                // Uses the activity's mojioId, not this fragment's field. The non-null assertion
                // relies on close having checked it first.
                get<MojioClient>().rest()?.unclaimMojio(onboardingActivity.mojioId)
                        ?.enqueue(DataDeletionCallback(
                                getApp()!!,
                                Mojio::class.java,
                                onboardingActivity.mojioId!!,
                                UnclaimMojioCallback(this, requestCode, true)))
            }
            REQUEST_API_CLAIM_DEVICE -> {
                // Chooses the analytics event handed to ClaimMojioCallback by the concrete
                // subclass. Any other subclass gets the generic Event.TIMEOUT.
                val event = when (this) {
                    is OnboardingBarcodeFragment -> Event.ADD_CAR_SCAN_IMEI_ERROR_TIMEOUT
                    is OnboardingManualEntryFragment -> Event.ADD_CAR_IMEI_MANUAL_ENTRY_ERROR_TIMEOUT
                    else -> Event.TIMEOUT
                }
                // This progress dialog is dismissed in onClaimSuccess or onClaimError, whichever
                // the callback reaches.
                dialogHelper?.showProgress(R.string.claim_device_dialog_claiming_device)
                get<MojioClient>().rest().claimMojio(Mojio(imei)).enqueue(
                        DataPersistingCallback.wrap(
                                getApp(),
                                ClaimMojioCallback(this, requestCode, true, event)
                        )
                )
            }
        }
    }

    /**
     * Also reached from onApiGetMojiosSuccess with a possibly null match. In that case progress is
     * dismissed and the event tracked, but no engagement or handoff happens.
     */
    override fun onClaimSuccess(mojio: Mojio?) {
        this.mojio = mojio
        dialogHelper?.dismissProgress()
        when (this) {
            is OnboardingBarcodeFragment -> trackEvent(Event.ADD_CAR_SCAN_IMEI_SUCCESS)
            is OnboardingManualEntryFragment -> trackEvent(Event.ADD_CAR_IMEI_MANUAL_ENTRY_SUCCESS)
        }
        mojio?.let {
            get<ApptentiveManager>().engage(ApptentiveEvent.DEVICE_ADDED_SUCCESS)
            onboardingActivity.onMojioClaimed(it)
        }

    }

    override fun onClaimError(call: Call<Mojio>, response: Response<Mojio>?) {
        dialogHelper?.dismissProgress()

        // A null response gives a null error body. Any body that maps to none of the three known
        // errors falls to the else branch.
        when (ClaimMojioError.fromResponseBody(response?.errorBody())) {
            ClaimMojioError.IMEI_NOT_PROVISIONED -> {
                onImeiNotProvisioned()
                when (this) {
                    is OnboardingBarcodeFragment -> trackEvent(Event.ADD_CAR_SCAN_IMEI_ERROR_INVALID_IMEI)
                    is OnboardingManualEntryFragment -> trackEvent(Event.ADD_CAR_IMEI_MANUAL_ENTRY_ERROR_INVALID_IMEI)
                }
            }
            ClaimMojioError.CLAIMED_BY_USER -> {
                onAlreadyClaimedByUser()
                when (this) {
                    is OnboardingBarcodeFragment -> trackEvent(Event.ADD_CAR_SCAN_IMEI_ERROR_REGISTERED_CURRENT_USER)
                    is OnboardingManualEntryFragment -> trackEvent(Event.ADD_CAR_IMEI_MANUAL_ENTRY_ERROR_REGISTERED_CURRENT_USER)
                }
            }
            ClaimMojioError.CLAIMED_BY_OTHER_USER -> {
                onAlreadyClaimedByOther()
                when (this) {
                    is OnboardingBarcodeFragment -> trackEvent(Event.ADD_CAR_SCAN_IMEI_ERROR_REGISTERED_OTHER_USER)
                    is OnboardingManualEntryFragment -> trackEvent(Event.ADD_CAR_IMEI_MANUAL_ENTRY_ERROR_REGISTERED_OTHER_USER)
                }
            }
            else -> {
                onOtherError()
                // Unrecognised claim errors are reported under the subclass's timeout event.
                when (this) {
                    is OnboardingBarcodeFragment -> trackEvent(Event.ADD_CAR_SCAN_IMEI_ERROR_TIMEOUT)
                    is OnboardingManualEntryFragment -> trackEvent(Event.ADD_CAR_IMEI_MANUAL_ENTRY_ERROR_TIMEOUT)
                }
            }
        }
    }

    fun pullMdiStatusFromDeviceWithTimeout() {
        // With location off, the scan is not started. The button is shown and a settings
        // resolution is requested, whose result returns through onActivityResult, which retries
        // this method.
        if (!isLocationEnabled()) {
            commonListener.setButtonVisibility(true)
            resolveLocation()
            return
        }
        commonListener.onScanView()

        SyncUpDriveLeManager.startBleScan(this)
        // If nothing cancels this within 30000 ms, stopBleScan ends the scan and reports the
        // device as not found.
        scanTimeoutHandler.postDelayed({
            stopBleScan()
        }, 30000)

    }

    override fun onBleFound() {
        dialogHelper?.dismissProgress()
        // The timeout must be cancelled here, or it would still fire later and switch to the
        // not-found view after navigation.
        scanTimeoutHandler.removeCallbacksAndMessages(null)
        SyncUpDriveLeManager.failureTimes = 0
        if (!onboardingActivity.isBleOffFlow) {
            trackEvent(Event.ADD_CAR_BLE_DIAGNOSTIC_DEVICE_FOUND_TRY_AGAIN_TAPPED)
            // When the manager has no IMEI for the found device, no screen is opened.
            SyncUpDriveLeManager.bleDeviceIMEI?.let { imeiId ->
                startActivity(OnboardingDeviceActivity.newIntentForBleStatus(requireActivity(), imeiId))
            }
        } else {
            // The flag is cleared before navigating so the next found device takes the normal
            // status path.
            onboardingActivity.isBleOffFlow = false
            startActivity(OnboardingDeviceActivity.newIntentForLeDeviceFound(requireActivity()))
        }
    }

    /**
     * Every BLE error state is handled as device not found, which also counts a failure.
     */
    override fun onBleError(state: BleState, throwable: Throwable) {
        Log.w(OnboardingBlePreConditionFragment.TAG, "onBleError BleState: $state")
        onDeviceNotFound()

    }

    fun isBluetoothReady(): Boolean {
        // Without location permission this returns false even when Bluetooth is enabled.
        if (PermissionUtils.hasLocationPermissions(requireActivity())) {
            return bluetoothAdapter != null && bluetoothAdapter?.isEnabled!!
        }
        return false
    }

    fun isLocationEnabled(): Boolean {
        val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either provider enabled is enough for a scan to proceed.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    fun onBleOff() {
        scanTimeoutHandler.removeCallbacksAndMessages(null)
        commonListener.onBleOffView()
    }

    override fun onBleDataReceived(mdiInfo: MdiInfo) {
    }

    /**
     * Shared end of a failed scan from both the timeout and onBleError. For example, two timeouts
     * in a row leave failureTimes at 2 until a found device, onActivityCreated or a location retry
     * resets it.
     */
    private fun onDeviceNotFound() {
        scanTimeoutHandler.removeCallbacksAndMessages(null)
        SyncUpDriveLeManager.failureTimes++
        commonListener.onDeviceNotFoundView()
    }

    private fun stopBleScan() {
        SyncUpDriveLeManager.stopBleScan()
        onDeviceNotFound()
    }

    fun showBluetoothDisabledDialog() {
        val context = requireContext()
        // The dialog uses this fragment as click listener, so its positive button runs onClick,
        // which closes via close.
        bleDialog = AlertDialogFragment.Builder(context)
                .title(R.string.onboarding_ble_scan_bluetooth_off_title)
                .message(getString(R.string.onboarding_ble_scan_bluetooth_off_promt))
                .positiveButton(getString(R.string.onboarding_ble_scan_button_ble_settings))
                .negativeButton(getString(R.string.onboarding_ble_scan_button_ble_cancel))
                .build()
        bleDialog?.setOnClickListener(this)
        bleDialog?.show(parentFragmentManager, TAG_BLUETOOTH_DISABLED_DIALOG)
    }

    private fun resolveLocation() {
        val builder = LocationSettingsRequest.Builder()
        // A single-update request is enough for the settings client to check whether location is
        // satisfied.
        builder.addLocationRequest(LocationRequest.create().setNumUpdates(1))
        LocationServices.getSettingsClient(requireActivity()).checkLocationSettings(builder.build()).addOnCompleteListener(onLocationRequestCompleteListener)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The resultCode is ignored here. Provider state is checked again, and the scan only
        // restarts if location is now on.
        if (requestCode == REQUEST_CODE_LOCATION_RESOLVE) {
            if (isLocationEnabled()) {
                pullMdiStatusFromDeviceWithTimeout() // retry scan
                SyncUpDriveLeManager.failureTimes = 0
            }

        } else if (requestCode == REQUEST_CODE_REQUEST_PERMISSIONS) {
            // The explanation dialog targets this fragment with this request code, so a positive
            // result opens the app settings screen.
            if (resultCode == Activity.RESULT_OK) {
                context?.startActivity(PermissionUtils.getAppSettingsIntent(requireContext()))
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Completion of the settings check started in resolveLocation. Results arriving after the
     * fragment is detached are dropped.
     */
    private val onLocationRequestCompleteListener = OnCompleteListener<LocationSettingsResponse> { task ->
        if (!isAdded) {
            return@OnCompleteListener
        }
        try {
            // getResult throws ApiException when the settings are not satisfied, and a normal
            // return means nothing needs resolving.
            task.getResult(ApiException::class.java)
        } catch (ex: ApiException) {
            when (ex.statusCode) {
                // Only RESOLUTION_REQUIRED with a resolvable exception shows the system dialog,
                // and every other status code is left without action.
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> // Location settings are not satisfied. But could be fixed by showing the
                    // user a dialog.
                    if (ex is ResolvableApiException) {
                        try {
                            // Show the dialog by starting the resolution's intent sender,
                            // and check the result in onActivityResult().
                            startIntentSenderForResult(ex.resolution.getIntentSender(), REQUEST_CODE_LOCATION_RESOLVE, null, 0, 0, 0, null)
                        } catch (e: IntentSender.SendIntentException) { // Ignore the error.
                        }
                    }
            }// Location settings are not satisfied. However, we have no way to fix the
            // settings so we won't show the dialog.
        }
    }

    /**
     * Picks the first device whose IMEI equals this screen's imei. For example, if none of three
     * returned devices match, onClaimSuccess gets null and no navigation happens.
     */
    override fun onApiGetMojiosSuccess(mojios: List<Mojio>?) {
        this.mojios = mojios
        // The non-null assertion means a null list from the callback would throw here.
        onClaimSuccess(mojios!!.firstOrNull { it.imei == imei })
    }

    override fun onApiGetMojiosError(call: Call<ListResponse<Mojio>>, response: Response<ListResponse<Mojio>>?) {
        dialogHelper?.dismissProgress()
    }

    override fun onApiGetMojioSuccess(mojio: Mojio?) {
        this.mojio = mojio
    }

    override fun onApiGetMojioError(call: Call<Mojio>, response: Response<Mojio>?) {

    }

    override fun onApiGetVehicleSuccess(vehicle: Vehicle?) {
    }

    override fun onApiGetVehicleError(call: Call<Vehicle>, response: Response<Vehicle>?) {
    }

    override fun onUnclaimSuccess() {
        onUnclaimDevice()
    }

    /**
     * The activity stays open on failure, and only the progress dialog is removed.
     */
    override fun onUnclaimError(call: Call<Mojio>?, response: Response<Mojio>?) {
        dialogHelper?.dismissProgress()
    }

    /**
     * With a claimed id the activity finishes only after onUnclaimSuccess. Without one it finishes
     * at once.
     */
    protected fun close() {
        if (onboardingActivity.mojioId != null) {
            // Call API to unclaim device
            syncData(REQUEST_CODE_API_UNCLAIM_MOJIO)
        } else {
            onUnclaimDevice()
        }
    }

    protected fun onUnclaimDevice() {
        activity?.finish()
    }


    override fun getContactRes(): Int {
        // Asks the brand manager for an IMEI-specific contact resource, falling back to the
        // default string when the app, flavour manager or brand manager is null.
        return getApp()?.get<FlavourManager>()?.mojioBrandManager?.onboardingContactSupport(imei) ?: R.string.onboarding_customer_support_contact

    }


    override val contactSupportFragment: Fragment get() {
        return this
    }

    override fun getFragmentOptionMenuLayout(): Int {
        return R.menu.menu_close_clear_branded
    }

    /**
     * Built on first access, so the fragment must be attached by then.
     */
    protected val contactSupport: CustomerSupportUtils.ContactSupport by lazy {
        CustomerSupportUtils.CustomerSupportFactory.create(this)
    }

    protected fun dialCustomerSupport() {
        if (contactSupport.canContact()) {
            contactSupport.contactSupport()
        } else {
            // The outcome arrives in onRequestPermissionsResult under
            // REQUEST_CODE_REQUEST_PERMISSIONS.
            requestPermissions(arrayOf(Manifest.permission.CALL_PHONE),
                    REQUEST_CODE_REQUEST_PERMISSIONS)
        }
    }
    
    /**
     * The code checks whether calling is possible instead of reading grantResults. A refusal
     * without a rationale to show leads to the settings explanation dialog, and any other case is
     * passed to super.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE_REQUEST_PERMISSIONS
                && CustomerSupportUtils.canCall(requireContext())) {

            contactSupport.contactSupport()
        } else if (requestCode == REQUEST_CODE_REQUEST_PERMISSIONS
                && !shouldShowRequestPermissionRationale(permissions[0])) {

            showPermissionExplanationDialog(
                    this,
                    R.string.call_permission_disabled_title,
                    getString(R.string.call_permission_disabled_message, getString(R.string.app_name)),
                    getString(R.string.call_permission_disabled_go_to_settings),
                    null,
                    getString(R.string.cancel),
                    REQUEST_CODE_REQUEST_PERMISSIONS,
                    TAG_CALL_PERMISSIONS_DISABLED_DIALOG)
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * The target fragment and request code route the dialog's result back to that fragment's
     * onActivityResult. The dialog is shown on that fragment's parent manager under the given tag.
     */
    protected fun showPermissionExplanationDialog(fragment: Fragment,
                                                  titleResId: Int,
                                                  message: String,
                                                  positiveText: String,
                                                  neutralText: String? = null,
                                                  negativeText: String,
                                                  requestCode: Int,
                                                  tag: String): AlertDialogFragment {
        val permissionDeniedDialog = AlertDialogFragment.newInstance(
                titleResId, message, positiveText, neutralText, negativeText, true)
        permissionDeniedDialog.setTargetFragment(fragment, requestCode)
        permissionDeniedDialog.show(fragment.parentFragmentManager, tag)
        return permissionDeniedDialog
    }

    /**
     * Set by a successful claim and by the single-device fetch.
     */
    protected var mojio: Mojio? = null

    protected var mojios: List<Mojio>? = null

    /**
     * Read only by the single-device fetch and its delete. Unclaiming uses
     * onboardingActivity.mojioId instead.
     */
    protected var mojioId: String? = null

    /**
     * Read by the vehicle fetch and its Id-scoped delete.
     */
    protected var vehicleId: String? = null
}
