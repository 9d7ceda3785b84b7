/*
 * Lets the user pick a disturbance sensitivity for a vehicle's device and pushes that choice to
 * the server, then checks that the device really applied it. A selection is accepted only when a
 * mojioId exists and the cached vehicle's ignition is on; it is then stored in settingsToBeSaved
 * and deviceConfigurationToBeSaved, and request code 1 is passed to the superclass's syncData.
 * When the vehicle fetch reports a DRIVING state, the update request is sent. The nested callbacks
 * then either poll the device configuration until it matches or do one final fetch and compare. On
 * any mismatch or error, the presenter is reset to the last known threshold and a retry dialog is
 * shown.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.response.TransactionResponse
import io.moj.java.sdk.model.stream.Settings
import io.moj.java.sdk.model.values.DeviceConfiguration
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GetVehicleCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.callback.VehicleConfigurationDataPersistingCallback
import io.moj.mobile.android.motion.data.model.ModelStateError
import io.moj.mobile.android.motion.data.model.vehicles.VehicleState
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.io.network.UnexpectedServerErrorException
import io.moj.mobile.module.utility.android.validation.SanityUtils
import java.io.IOException
import java.lang.ref.WeakReference
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response

/**
 * The fragment acts as the presenter's change listener and as the click listener for the retry
 * dialog that onDisturbanceThresholdUpdateFailure builds.
 */
class SettingsNotificationDisturbanceFragment : SettingsVehicleNotificationFragment(), GetVehicleCallback.Listener, SettingsNotificationDisturbancePresenter.OnDisturbanceSettingsChangedListener, DialogInterface.OnClickListener {

    /**
     * Created in onCreate and used by GetUpdatedConfigurationCallback to schedule delayed re-polls
     * on the thread that created it.
     */
    private var pollHandler: Handler? = null

    companion object {
        private val TAG = SettingsNotificationDisturbanceFragment::class.java.simpleName

        /**
         * These three codes are handled by syncData here; any other code, such as the 1 used after
         * a selection or retry, is passed to the superclass.
         */
        private const val REQUEST_CODE_API_GET_DEVICE_CONFIGS = 5
        private const val REQUEST_CODE_API_UPDATE_DEVICE_CONFIGS = 7
        private const val REQUEST_CODE_API_GET_DEVICE_CONFIGS_FINAL = 8

        /**
         * Written into deviceConfigurationToBeSaved.timeToLive just before each update request is
         * sent.
         */
        private const val UPDATE_TTL_MS = 30000L // 30 seconds
        /**
         * Polling window after an update returns a transaction id; with a 5000 ms interval this
         * allows roughly nine re-polls after the first fetch, fewer if responses are slow.
         */
        private const val POLL_DURATION_MS = 45000
        private const val POLL_INTERVAL_MS = 5000

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_MOJIO_ID = "ARG_MOJIO_ID"
        private const val ARG_SETTING = "ARG_SETTING"

        /**
         * The vehicle id, the nullable mojioId and the serializable setting are stored under the
         * ARG_ keys; onCreate reads the mojioId back.
         */
        fun newArguments(vehicleId: String, mojioId: String?, setting: SettingsVehicleNotification): Bundle {
            val args = Bundle()
            args.putString(ARG_VEHICLE_ID, vehicleId)
            args.putString(ARG_MOJIO_ID, mojioId)
            args.putSerializable(ARG_SETTING, setting)
            return args
        }

        fun newInstance(vehicleId: String, mojioId: String?, setting: SettingsVehicleNotification): SettingsNotificationDisturbanceFragment {
            val fragment = SettingsNotificationDisturbanceFragment()
            fragment.arguments = newArguments(vehicleId, mojioId, setting)
            return fragment
        }
    }

    private lateinit var thresholdPresenter: SettingsNotificationDisturbancePresenter
    /**
     * Last threshold confirmed from the notification settings, and the value every failure path
     * reverts the presenter to; when it is null, DEFAULT_SENSITIVITY is used instead.
     */
    private var deviceConfiguration: DeviceConfiguration.DisturbanceThreshold? = null
    private var vehicle: Vehicle? = null
    private var mojioId: String? = null
    /**
     * Pending change built in onDisturbanceSensitivitySelected; it is reused unchanged by a retry
     * and compared against what the server reports.
     */
    private var deviceConfigurationToBeSaved: DeviceConfiguration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pollHandler = Handler()
        mojioId = requireArguments().getString(ARG_MOJIO_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_settings_notification_disturbance, container, false)

        val vgCustom = view.findViewById<FrameLayout>(R.id.container_settings_custom_notification)
        vgCustom.visibility = View.VISIBLE
        // The threshold item is inflated into the custom container before the presenter is built,
        // because the presenter is given the whole view.
        layoutInflater.inflate(R.layout.item_settings_notifications_disturbance_threshold, vgCustom)
        thresholdPresenter = SettingsNotificationDisturbancePresenter(view, setting)
        // Also handed to the superclass so that the superclass works with the same presenter
        // instance.
        super.presenter = thresholdPresenter
        thresholdPresenter.setOnDisturbanceSettingsChangedListener(this)

        // Show the setting title as subtitle
        val title = getString(setting.titleResId)
        subtitle = title
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without a mojioId no configuration request is made. The initial fetch passes a null
        // delegate, so no success or failure handler of this fragment runs for it.
        if (mojioId != null) {
            syncData(REQUEST_CODE_API_GET_DEVICE_CONFIGS)
        }
    }

    /**
     * The positive button is Retry in the failure dialog; it starts the same path as a fresh
     * selection, reusing the pending configuration.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            syncData(1)
        }
    }

    override fun syncData(requestCode: Int) {
        when(requestCode) {
            // Final verification fetch; GetDisturbanceThresholdCallback starts with success =
            // false and compares the server's threshold to deviceConfigurationToBeSaved.
            REQUEST_CODE_API_GET_DEVICE_CONFIGS_FINAL -> {
                getApp()?.let { app ->
                    mojioId?.let { mojioId ->
                        (get<MojioClient>().rest())?.getDeviceConfiguration(mojioId)?.let { call ->
                            call.enqueue(VehicleConfigurationDataPersistingCallback(app, mojioId, GetDisturbanceThresholdCallback(this, false, deviceConfigurationToBeSaved)))
                        }
                    }
                }
            }

            REQUEST_CODE_API_GET_DEVICE_CONFIGS -> {
                getApp()?.let { app ->
                    mojioId?.let { mojioId ->
                        (get<MojioClient>().rest())?.getDeviceConfiguration(mojioId)?.let { call ->
                            call.enqueue(VehicleConfigurationDataPersistingCallback(app, mojioId, null))
                        }
                    }
                }
            }

            // The update request carries the pending configuration with a 30 second timeToLive,
            // and its callback receives the same object so later fetches can be checked against
            // it.
            REQUEST_CODE_API_UPDATE_DEVICE_CONFIGS -> {
                deviceConfigurationToBeSaved?.timeToLive = UPDATE_TTL_MS
                if (getApp() != null) {
                    mojioId?.let { mojioId ->
                        (get<MojioClient>().rest())?.updateDeviceConfiguration(mojioId, deviceConfigurationToBeSaved!!)?.let { call ->
                            call.enqueue(UpdateDisturbanceThresholdCallback(this, mojioId, deviceConfigurationToBeSaved!!))
                        }
                    }
                }
            }

            else -> {
                super.syncData(requestCode)
            }
        }
    }

    /**
     * The cached vehicle supplies the ignition state checked when a sensitivity is selected.
     */
    override fun onVehicleLoaded(vehicle: Vehicle?) {
        super.onVehicleLoaded(vehicle)
        this.vehicle = vehicle
    }

    override fun onApiGetVehicleSuccess(vehicle: Vehicle?) {
        // A null vehicle counts as not driving, so it leads to the failure dialog.
        val weDrivin = vehicle?.let { v ->
            VehicleState.fromVehicle(requireContext(), v) == VehicleState.DRIVING
        } ?: false
        if (weDrivin) {
            updateDisturbanceThreshold()
        }
        else {
            onDisturbanceThresholdUpdateFailure()
        }
    }

    override fun onApiGetVehicleError(call: Call<Vehicle>, response: Response<Vehicle>?) {
        onDisturbanceThresholdUpdateFailure()
    }

    /**
     * Example: if the settings carry no disturbanceThreshold, fromKey receives null and the
     * presenter falls back to DEFAULT_SENSITIVITY when fromKey also yields null.
     */
    override fun onApiGetVehicleNotificationSettingsSuccess(notificationSettings: Settings?) {
        super.onApiGetVehicleNotificationSettingsSuccess(notificationSettings)
        deviceConfiguration = DeviceConfiguration.DisturbanceThreshold.fromKey(
            notificationSettings?.disturbanceThreshold?.key
        )
        thresholdPresenter.setSensitivityThreshold(
            deviceConfiguration ?: SettingsNotificationDisturbancePresenter.DEFAULT_SENSITIVITY
        )
    }

    override fun onDisturbanceSensitivitySelected(sensitivity: DeviceConfiguration.DisturbanceThreshold) {
        // SanityUtils.isTrue must accept the cached vehicle's ignitionState; if the vehicle has
        // not loaded yet, the alert below is shown instead.
        if (mojioId != null && SanityUtils.isTrue(vehicle?.ignitionState)) {
            settingsToBeSaved = Settings()
            settingsToBeSaved?.disturbanceThreshold =
                Settings.DisturbanceSensitivity.fromKey(sensitivity.key)
            // The same choice is recorded twice: as notification Settings, mapped by key, and as
            // the DeviceConfiguration that the update request sends.
            deviceConfigurationToBeSaved = DeviceConfiguration().apply { disturbanceThreshold = sensitivity }
            // Request code 1 matches none of the codes handled here, so the superclass's syncData
            // handles it.
            syncData(1)
        } else {
            // Show an alert dialog
            context?.let {
                // This alert has only an OK button and no click listener, so unlike the failure
                // dialog it offers no retry.
                val fragment = AlertDialogFragment.Builder(it)
                        .title(R.string.settings_wifi_failure_dialog_title)
                        .message(R.string.settings_wifi_failure_dialog_message)
                        .positiveButton(R.string.ok)
                        .build()
                dialogHelper?.show(fragment)
            }
        }
    }

    private fun updateDisturbanceThreshold() {
        syncData(REQUEST_CODE_API_UPDATE_DEVICE_CONFIGS)
    }

    /**
     * Shared by the non-driving vehicle, vehicle-fetch errors, unmapped server errors, poll
     * timeouts and final-check mismatches: progress is dismissed, the selector is reset and Retry
     * or Cancel is offered.
     */
    private fun onDisturbanceThresholdUpdateFailure() {
        dialogHelper?.dismissProgress()

        // Revert to the original mode
        thresholdPresenter.setSensitivityThreshold(
            deviceConfiguration ?: SettingsNotificationDisturbancePresenter.DEFAULT_SENSITIVITY
        )

        // Show an alert dialog
        context?.let {
            val fragment = AlertDialogFragment.Builder(requireContext())
                .title(R.string.settings_wifi_failure_dialog_title)
                .message(R.string.settings_wifi_failure_dialog_message)
                .positiveButton(R.string.retry)
                .negativeButton(R.string.cancel)
                .build()
            // Routes the dialog's buttons to onClick, where only the positive button triggers a
            // retry.
            fragment.setOnClickListener(this)
            dialogHelper?.show(fragment)
        }
    }

    /**
     * Reached when the update succeeds without a transaction id, so there is nothing to poll and
     * one fetch confirms the result.
     */
    private fun onDisturbanceThresholdUpdated() {
        syncData(REQUEST_CODE_API_GET_DEVICE_CONFIGS_FINAL)
    }

    private fun onDisturbanceThresholdUpdateSuccess() {
        dialogHelper?.dismissProgress()
    }

    /**
     * Tries to turn the error body into a field-level message. If that works, the message goes to
     * the edit dialog and no retry dialog appears. Otherwise the generic failure path runs.
     */
    private fun onError(response: Response<*>) {
        dialogHelper?.dismissProgress()

        // Revert to the original mode
        thresholdPresenter.setSensitivityThreshold(
                deviceConfiguration ?: SettingsNotificationDisturbancePresenter.DEFAULT_SENSITIVITY
        )

        var isHandled = false
        try {
            // A missing error body is turned into an IOException so that it ends up in the same
            // logged, unhandled branch as a read failure.
            val body = response.errorBody() ?: throw IOException("Response does not have an error body")
            val gson = get<Gson>()
            response.let { response ->
                val s = body.string()
                val messageResponse = gson.fromJson(s, MessageResponse::class.java)
                val error = ModelStateError.fromModelState(messageResponse.modelState)
                // fromModelState returning null means the model state matched no known error,
                // leaving isHandled false.
                if (null != error) {
                    isHandled = true
                    dialogHelper?.setEditDialogError(error.resId)
                }
            }
        } catch (e: IOException) {
            Log.e(this.TAG, "Error updating Disturbance Threshold settings", e)
        } catch (e: JsonSyntaxException) {
            Log.e(this.TAG, "Error updating Disturbance Threshold settings", e)
        }

        if (!isHandled) {
            onDisturbanceThresholdUpdateFailure()
        }
    }

    /**
     * Handles the reply to the update request; the fragment is reached only through parentRef, so
     * if it has been collected, get() returns null and the reply is ignored.
     */
    private class UpdateDisturbanceThresholdCallback(
        parent: SettingsNotificationDisturbanceFragment,
        private val mojioId: String,
        private val configuration: DeviceConfiguration
    ) : LoggingCallback<TransactionResponse>(parent.context, parent.TAG) {

        private val parentRef = WeakReference(parent)

        override fun onCallbackResponse(call: Call<TransactionResponse>, response: Response<TransactionResponse>) {
            val parent = parentRef.get()
            if (response.isSuccessful && parent != null) {
                val transactionId = response.body()?.transactionId
                // A non-empty transaction id starts polling; a null or empty one goes straight to
                // the single final check.
                if (transactionId?.isNotEmpty() == true) {
                    // Example: with a current local time of 1,000,000 ms, polling stops once the
                    // time is 1,045,000 ms or later.
                    val expirationTimestamp =
                        LocalTimeUtils.getCurrentLocalTime(parent.requireContext()) + POLL_DURATION_MS
                    parent.getApp()?.let { app ->
                        app.get<MojioClient>().rest().getDeviceConfiguration(mojioId)
                            .enqueue(
                                VehicleConfigurationDataPersistingCallback(
                                    app,
                                    mojioId,
                                    GetUpdatedConfigurationCallback(
                                        parent,
                                        expirationTimestamp,
                                        mojioId,
                                        configuration
                                    )
                                )
                            )
                    }
                } else {
                    parent.onDisturbanceThresholdUpdated()
                }
            } else {
                parent?.onError(response)
            }
        }

        /**
         * Transport failures show the network error rather than reverting the selector.
         */
        override fun onCallbackFailure(call: Call<TransactionResponse>, t: Throwable) {
            parentRef.get()?.dialogHelper?.showNetworkError(true)
        }

    }

    /**
     * Polling callback. The same instance is reused for every re-poll, so the expiration timestamp
     * stays fixed from the first fetch.
     */
    private class GetUpdatedConfigurationCallback(
        parent: SettingsNotificationDisturbanceFragment,
        private val expirationTimestamp: Long,
        private val mojioId: String,
        private val configuration: DeviceConfiguration
    ) : LoggingCallback<DeviceConfiguration>(parent.context, parent.TAG) {

        private val parentRef = WeakReference(parent)

        override fun onCallbackResponse(call: Call<DeviceConfiguration>, response: Response<DeviceConfiguration>) {
            val parent = parentRef.get()
            // Only an HTTP success whose returned threshold equals the requested one counts; a
            // null body compares null against the request.
            val success = response.isSuccessful && response.body()?.disturbanceThreshold == configuration.disturbanceThreshold

            // A mismatch before the deadline schedules another fetch; a mismatch at or after the
            // deadline, or an error response, falls through to the failure branch.
            if (!success && parent != null && LocalTimeUtils.getCurrentLocalTime(parent.requireContext()) < expirationTimestamp) {
                // Poll again until the device reports the new threshold or the time runs out
                parent?.pollHandler?.postDelayed({
                    // A Retrofit call can be executed only once, so each re-poll enqueues a clone
                    // of the call it just received.
                    val clonedCall = call.clone()
                    clonedCall.enqueue(
                        VehicleConfigurationDataPersistingCallback(
                            parent.getApp()!!,
                            mojioId,
                            this
                        )
                    )
                }, POLL_INTERVAL_MS.toLong())
            } else if (success) {
                parent?.onDisturbanceThresholdUpdateSuccess()
            } else {
                parent?.onDisturbanceThresholdUpdateFailure()
            }
        }

        override fun onCallbackFailure(call: Call<DeviceConfiguration>, t: Throwable) {
            parentRef.get()?.dialogHelper?.showNetworkError(true)
        }

    }

    /**
     * Handles the single final fetch. success is passed in as false from syncData and is set only
     * by comparing the two thresholds.
     */
    private class GetDisturbanceThresholdCallback(
            parent: SettingsNotificationDisturbanceFragment,
            private var success: Boolean,
            private val requestedConfiguration: DeviceConfiguration?
    ) : LoggingCallback<DeviceConfiguration>(parent.context, parent.TAG) {

        private val parentRef = WeakReference(parent)

        override fun onCallbackResponse(call: Call<DeviceConfiguration>, response: Response<DeviceConfiguration>) {
            val parent = parentRef.get()
            if (response.isSuccessful) {
                val configuration = response.body()
                val cachedThreshold = requestedConfiguration?.disturbanceThreshold
                val fetchedThreshold = configuration?.disturbanceThreshold
                // If either threshold is null, success stays false and the failure dialog is
                // shown; equal non-null values lead to the success handler.
                if (!success && cachedThreshold != null && fetchedThreshold != null) {
                    success = cachedThreshold == fetchedThreshold
                }
                if (success) {
                    parent?.onDisturbanceThresholdUpdateSuccess()
                } else {
                    parent?.onDisturbanceThresholdUpdateFailure()
                }
            } else {
                // An unsuccessful HTTP reply is converted to an exception and passed to onFailure,
                // so the threshold comparison is skipped.
                onFailure(call, UnexpectedServerErrorException.fromResponse(response))
            }
        }

        /**
         * Network failures are reported the same way as in the other two callbacks.
         */
        override fun onCallbackFailure(call: Call<DeviceConfiguration>, t: Throwable) {
            parentRef.get()?.dialogHelper?.showNetworkError(true)
        }

    }

}
