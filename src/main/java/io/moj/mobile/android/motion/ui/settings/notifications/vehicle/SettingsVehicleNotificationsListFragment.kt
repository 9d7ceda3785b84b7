/*
 * Shows one vehicle's notification settings and forwards row taps to the settings activity. Three
 * loaders deliver the vehicle name, stored activity settings and sound settings, and each resume
 * also asks the API for activity settings and sound storage; results go to the presenter through
 * updateUi. A toggle or a missing settings record goes through saveSettings, which keeps the
 * pending values in fields and sends an update. The update callbacks read those fields for
 * analytics, then re-fetch on success or reset to default settings and offer a retry on error.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import io.moj.java.sdk.Resource
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.stream.Settings
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GetStorageItemCallback
import io.moj.mobile.android.motion.data.callback.GetVehicleNotificationSettingsCallback
import io.moj.mobile.android.motion.data.callback.SoundVehicleStorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.UpdateVehicleNotificationSettingsCallback
import io.moj.mobile.android.motion.data.callback.VehicleActivitySettingsDataPersistingCallback
import io.moj.mobile.android.motion.data.loader.VehicleActivitySettingsLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.VehicleLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.VehicleSoundSettingsLoaderCallbacks
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings
import io.moj.mobile.android.motion.data.model.VehicleSound
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.helper.FlavourManager
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.util.SettingsUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.extension.string
import org.koin.android.ext.android.getKoin
import retrofit2.Call
import retrofit2.Response

/**
 * Implements the presenter's listener plus the API and loader listener interfaces, so UI events,
 * network results and loader results all arrive as method calls on this fragment.
 */
class SettingsVehicleNotificationsListFragment : SettingsFragment(),
    SettingsVehicleNotificationsListPresenter.OnSettingChangedListener,
    GetVehicleNotificationSettingsCallback.Listener,
    UpdateVehicleNotificationSettingsCallback.Listener,
    GetStorageItemCallback.Listener<VehicleSound>,
    VehicleLoaderCallbacks.Listener,
    VehicleActivitySettingsLoaderCallbacks.Listener,
    VehicleSoundSettingsLoaderCallbacks.Listener {

    companion object {

        private val TAG = SettingsVehicleNotificationsListFragment::class.java.simpleName

        /**
         * Bundle keys written by newArguments and read back in onCreate.
         */
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_MOJIO_ID = "ARG_MOJIO_ID"

        /**
         * Loader ids only need to be distinct within this fragment's LoaderManager;
         * onCancelRequest restarts LOADER_ID_SETTINGS by this id.
         */
        private const val LOADER_ID_VEHICLE = 0
        private const val LOADER_ID_SETTINGS = 1
        private const val LOADER_ID_VEHICLE_SOUNDS = 2

        /**
         * Request codes are dispatched by syncData and handed to the callbacks; codes other than
         * these three go to the superclass, so its codes must not reuse 0 to 2.
         */
        private const val REQUEST_CODE_API_GET_SOUND_STORAGE = 0
        private const val REQUEST_CODE_API_GET_ACTIVITY_SETTINGS = 1
        private const val REQUEST_CODE_API_UPDATE_ACTIVITY_SETTINGS = 2

        /**
         * mojioId may be null, in which case a null string is stored under ARG_MOJIO_ID.
         */
        fun newArguments(vehicleId: String, mojioId: String?): Bundle {
            val arguments = Bundle()
            arguments.putString(ARG_VEHICLE_ID, vehicleId)
            arguments.putString(ARG_MOJIO_ID, mojioId)
            return arguments
        }

        fun newInstance(vehicleId: String, mojioId: String?): SettingsVehicleNotificationsListFragment {
            val fragment = SettingsVehicleNotificationsListFragment()
            fragment.arguments = newArguments(vehicleId, mojioId)
            return fragment
        }
    }

    // region Members
    private lateinit var vehicleId: String
    /**
     * Only used when opening the disturbance screen.
     */
    private var mojioId: String? = null
    /**
     * Last settings shown on screen; set by loader or API results and replaced with defaults after
     * a failed update.
     */
    private var vehicleActivitySettings: VehicleActivitySettings? = null
    private var vehicleSounds: VehicleSound? = null
    /**
     * Pending-save state written by saveSettings before the request and read by the update
     * callbacks; only one save is tracked, so a second save before the first reply overwrites
     * these values.
     */
    private var settingNotificationToBeSaved: SettingsVehicleNotification? = null
    private var settingsToBeSaved: Settings? = null
    private var enabledStateToBeSaved = false
    /**
     * Created in onCreateView; loaders start in onActivityCreated and API calls in onResume, both
     * after it, so the presenter exists when results arrive.
     */
    private lateinit var presenter: SettingsVehicleNotificationsListPresenter
    //endregion

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads the values put in by newArguments.
        vehicleId = arguments.string(ARG_VEHICLE_ID)
        mojioId = arguments.string(ARG_MOJIO_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings_vehicle_notifications_list, container, false)
        val flavourManager: FlavourManager = getKoin().get()
        // The fragment is passed as the presenter's listener, which is how toggles and row clicks
        // come back here.
        presenter = SettingsVehicleNotificationsListPresenter(view, flavourManager, this)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // initLoader reuses an existing loader with the same id, so after a configuration change
        // the earlier results are delivered again rather than reloaded. All three loaders are
        // keyed by vehicleId.
        LoaderManager.getInstance(this)
                .initLoader(
                        LOADER_ID_VEHICLE,
                        VehicleLoaderCallbacks.newArguments(vehicleId),
                        VehicleLoaderCallbacks.newInstance(requireContext(),
                                this))
        LoaderManager.getInstance(this)
                .initLoader(
                        LOADER_ID_SETTINGS,
                        VehicleActivitySettingsLoaderCallbacks.newArguments(vehicleId),
                        VehicleActivitySettingsLoaderCallbacks.newInstance(requireContext(),
                                this))

        LoaderManager.getInstance(this)
                .initLoader(
                        LOADER_ID_VEHICLE_SOUNDS,
                        VehicleSoundSettingsLoaderCallbacks.newArguments(vehicleId),
                        VehicleSoundSettingsLoaderCallbacks.newInstance(requireContext(),
                                this))
    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to the screen, so the API is asked again even when the loaders
        // already hold data.
        syncData(REQUEST_CODE_API_GET_ACTIVITY_SETTINGS)
        syncData(REQUEST_CODE_API_GET_SOUND_STORAGE)
    }

    override fun onPause() {
        super.onPause()

        // Hides the spinner when leaving the screen; requests already enqueued may still complete
        // and call back later.
        dialogHelper?.dismissProgress()
    }
    //endregion

    // region Implementation
    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_API_GET_SOUND_STORAGE -> {
                // The sound request is skipped silently when there is no context, no stored
                // primary user id or no app instance.
                context?.let {
                    Preference.PRIMARY_USER.getValue(it)?.let { userId ->
                        getApp()?.let { appInstance ->
                            getKoin().get<MojioClient>().storage()
                                    .getStorageValue(Resource.USER.path, userId, "Motion.Sound.Vehicles")
                                    .enqueue(SoundVehicleStorageUpdateDataPersistingCallback(
                                            appInstance,
                                            "Motion.Sound.Vehicles",
                                            GetStorageItemCallback(this,
                                                    VehicleSound::class.java,
                                                    requestCode,
                                                    false)))
                        }
                    }
                }
            }
            REQUEST_CODE_API_GET_ACTIVITY_SETTINGS -> {
                // restV3 may be null; then no request is sent and no callback runs.
                getApp()?.let { appInstance ->
                    getKoin().get<MojioClient>().restV3
                            ?.getVehicleActivitySettings(vehicleId)
                            ?.enqueue(VehicleActivitySettingsDataPersistingCallback.wrap(
                                    appInstance,
                                    vehicleId,
                                    GetVehicleNotificationSettingsCallback(this,
                                            requestCode,
                                            false)))
                }
            }
            REQUEST_CODE_API_UPDATE_ACTIVITY_SETTINGS -> {
                // Sends settingsToBeSaved, which saveSettings assigns just before calling this.
                getKoin().get<MojioClient>().restV3
                        ?.updateVehicleActivitySettings(vehicleId, settingsToBeSaved)
                        ?.enqueue(UpdateVehicleNotificationSettingsCallback(this,
                                requestCode,
                                true))
            }
            else -> super.syncData(requestCode)
        }
    }

    /**
     * Left empty; sound settings reach the screen through the sound loader instead.
     */
    override fun onApiGetStorageItemSuccess(item: VehicleSound?) {
        // Not implemented. We get sounds from local storage instead.
    }

    override fun onApiGetStorageItemError(call: Call<String>, response: Response<String>?) {
        // Not implemented. We get sounds from local storage instead.
    }

    /**
     * A null body becomes null settings, which onVehicleActivitySettingsLoaded treats as "none
     * exist" and answers by creating defaults.
     */
    override fun onApiGetVehicleNotificationSettingsSuccess(notificationSettings: Settings?) {
        onVehicleActivitySettingsLoaded(
                notificationSettings?.let {
                    VehicleActivitySettings(vehicleId, notificationSettings)
                }
        )
    }

    override fun onApiGetVehicleNotificationSettingsError(call: Call<Settings>,
            response: Response<Settings>?) {
        // A 404 is handled like an empty success and leads to default creation; any other error
        // code changes nothing on screen.
        if (response?.code() == 404) {
            // Consider it a successful return with no data, instead of an error.
            onVehicleActivitySettingsLoaded(null)
        }
    }

    /**
     * Re-fetching makes the screen show what the server stored. Analytics are skipped when
     * settingNotificationToBeSaved is null, as for default creation.
     */
    override fun onApiUpdateVehicleNotificationSettingsSuccess(response: MessageResponse?) {
        syncData(REQUEST_CODE_API_GET_ACTIVITY_SETTINGS)
        settingNotificationToBeSaved?.let { trackRequestAnalytics(it, enabledStateToBeSaved, true) }
    }

    override fun onApiUpdateVehicleNotificationSettingsError(call: Call<MessageResponse>?,
            response: Response<MessageResponse>?) {
        dialogHelper?.dismissProgress()
        // The screen is reset to freshly created defaults, not to the value held before the
        // toggle. For example, a failed enable of trip start shows whatever createNewSettings
        // produces.
        vehicleActivitySettings = VehicleActivitySettings(
                vehicleId, SettingsUtils.createNewSettings())
        updateUi()
        dialogHelper?.showRetryError(false)
        settingNotificationToBeSaved?.let { trackRequestAnalytics(it, enabledStateToBeSaved, false) }
    }
    //endregion

    // region Overrides
    override fun onVehicleLoaded(vehicle: Vehicle?) {
        // The subtitle is only set when both the vehicle and a context are present.
        vehicle?.let {
            subtitle = context?.let { context -> VehicleUtils.normalizeVehicleName(context, vehicle) }
        }
    }

    override fun onVehicleActivitySettingsListLoaded(vehicleActivitySettings: VehicleActivitySettings?) {
        onVehicleActivitySettingsLoaded(vehicleActivitySettings)
    }

    override fun onVehicleSoundSettingsLoaded(vehicleSound: VehicleSound?) {
        onSoundSettingsLoaded(vehicleSound)
    }

    override fun onSettingToggled(setting: SettingsVehicleNotification, enabled: Boolean) {
        // Only TRIP_START is mapped to a Settings field; any other setting is logged and nothing
        // is sent. For trip start an event is tracked right away, and trackRequestAnalytics tracks
        // another when the request finishes.
        val settings = when (setting) {
            SettingsVehicleNotification.TRIP_START -> {
                trackEvent(if (enabled) {
                    setting.notificationOnSuccessEvent
                } else {
                    setting.notificationOnFailureEvent
                })
                // Only enableTripStartActivity is set; the other fields keep whatever a new
                // Settings object holds, and that whole object is sent as the update.
                Settings().also { it.enableTripStartActivity = enabled }
            }
            else -> {
                Log.w(TAG, "Don't know how to toggle unmapped setting $setting to $enabled")
                null
            }
        }
        settings?.let { saveSettings(it, setting, enabled) }
    }
    
    /**
     * Order matters: the pending fields must be set before syncData, because the update request
     * and its callbacks read them.
     */
    private fun saveSettings(settings: Settings, settingNotification: SettingsVehicleNotification?, enabled: Boolean) {
        dialogHelper?.showProgress(R.string.updating)
        settingsToBeSaved = settings
        settingNotificationToBeSaved = settingNotification
        enabledStateToBeSaved = enabled
        syncData(REQUEST_CODE_API_UPDATE_ACTIVITY_SETTINGS)
    }

    /**
     * Each row handler tracks its tap event and then asks the settings activity to open that
     * notification's screen for this vehicle.
     */
    override fun onTripStartClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_START_TAPPED)
        settingsActivity.onVehicleTripStartNotificationSelected(vehicleId)
    }

    override fun onTripCompleteClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_COMPLETE_TAPPED)
        settingsActivity.onVehicleTripCompleteNotificationSelected(vehicleId)
    }

    override fun onLowFuelClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_FUEL_TAPPED)
        settingsActivity.onVehicleLowFuelNotificationSelected(vehicleId)
    }

    override fun onSpeedClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SPEED_LIMIT_TAPPED)
        settingsActivity.onVehicleSpeedNotificationSelected(vehicleId)
    }

    override fun onDisturbanceClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DISTURBANCES_TAPPED)
        // Unlike the other rows, disturbance also passes mojioId, which may be null.
        settingsActivity.onVehicleDisturbanceNotificationSelected(vehicleId, mojioId)
    }

    override fun onTowClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TOW_TAPPED)
        settingsActivity.onVehicleTowNotificationSelected(vehicleId)
    }

    override fun onCheckEngineClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_CHECK_ENGINE_TAPPED)
        settingsActivity.onVehicleCheckEngineNotificationSelected(vehicleId)
    }

    override fun onLowBatteryClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_BATTERY_TAPPED)
        settingsActivity.onVehicleLowBatteryNotificationSelected(vehicleId)
    }

    override fun onDtcClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DTC_TAPPED)
        settingsActivity.onVehicleDtcNotificationSelected(vehicleId)
    }

    override fun onRecallsClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_RECALLS_TAPPED)
        settingsActivity.onVehicleRecallsNotificationSelected(vehicleId)

    }

    override fun onAirFilterClicked() {
        trackEvent(Event.NOTIFICATIONS_CAR_DEVICE_CONFIGURE_NOTIFICATIONS_AIRFILTER_TAPPED)
        settingsActivity.onVehicleAirFilterNotificationSelected(vehicleId)
    }

    /**
     * Restarting the settings loader drops its current result and reloads, so the screen is
     * refilled from stored settings after a cancelled request.
     */
    override fun onCancelRequest() {
        super.onCancelRequest()

        LoaderManager.getInstance(this)
                .restartLoader(LOADER_ID_SETTINGS, VehicleActivitySettingsLoaderCallbacks.newArguments(vehicleId),
                        VehicleActivitySettingsLoaderCallbacks.newInstance(requireContext(),
                                this))
    }

    override val titleResId get() = R.string.settings_notifications_title
    //endregion

    // region Helper Methods
    private fun onSoundSettingsLoaded(sound: VehicleSound?) {
        // The sound value is kept in a field so that later updateUi calls keep showing it.
        vehicleSounds = sound
        updateUi()
    }

    private fun onVehicleActivitySettingsLoaded(vehicleActivitySettings: VehicleActivitySettings?) {
        // No settings at all means defaults are saved with no setting and enabled true, so no
        // analytics fire; the success callback then re-fetches them.
        if (vehicleActivitySettings == null) {
            // Vehicle has no existing activity/notification settings - create a new one for them
            saveSettings(SettingsUtils.createNewSettings(), null, true)
        } else {
            this.vehicleActivitySettings = vehicleActivitySettings
            presenter.setSettings(vehicleActivitySettings)
            updateUi()
        }
    }

    private fun updateUi() {
        // Dismisses any progress and pushes both current values to the presenter; either may still
        // be null if its result has not arrived.
        dialogHelper?.dismissProgress()
        presenter.setSettings(vehicleActivitySettings)
        presenter.setSoundSettings(vehicleSounds)
    }

    /**
     * Picks one of four events from the enabled and success flags; for example enabled false with
     * success true tracks notificationOffSuccessEvent.
     */
    private fun trackRequestAnalytics(setting: SettingsVehicleNotification, enabled: Boolean, success: Boolean) {
        if (enabled) {
            trackEvent(if (success) setting.notificationOnSuccessEvent else setting.notificationOnFailureEvent)
        } else {
            trackEvent(if (success) setting.notificationOffSuccessEvent else setting.notificationOffFailureEvent)
        }
    }
    //endregion
}
