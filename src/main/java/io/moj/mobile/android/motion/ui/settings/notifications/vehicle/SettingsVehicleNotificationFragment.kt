/*
 * Shows and edits one notification type for one vehicle: an on/off switch plus the sound played
 * for it. The vehicle id and the notification type come in through the fragment arguments, and
 * onCreate reads them before onCreateView builds the presenter from them. onActivityCreated then
 * starts three local loaders (vehicle name, activity settings, per-vehicle sounds) and two API
 * fetches whose callbacks persist results locally, while loader results feed the presenter. User
 * actions come back through the presenter listener: they stage a pending value in a field, then
 * call syncData with an update code that sends it to the API.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.loader.app.LoaderManager

import com.google.gson.Gson

import io.moj.java.sdk.Resource
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.stream.Settings
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GetVehicleNotificationSettingsCallback
import io.moj.mobile.android.motion.data.callback.GetVehicleSoundSettingsCallback
import io.moj.mobile.android.motion.data.callback.SoundVehicleStorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.UpdateStorageCallback
import io.moj.mobile.android.motion.data.callback.UpdateVehicleNotificationSettingsCallback
import io.moj.mobile.android.motion.data.callback.VehicleActivitySettingsDataPersistingCallback
import io.moj.mobile.android.motion.data.loader.VehicleActivitySettingsLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.VehicleLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.VehiclesSoundSettingsLoaderCallbacks
import io.moj.mobile.android.motion.data.model.SoundSetting
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings
import io.moj.mobile.android.motion.data.model.VehicleSound
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.shared.EditTextDialogFragment
import io.moj.mobile.android.motion.ui.shared.NotificationSound
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.getDefaultString
import io.moj.mobile.module.utility.android.io.db.Selection

import org.koin.android.ext.android.getKoin

import retrofit2.Call
import retrofit2.Response

/**
 * Implements the API callback listeners, the loader listeners and the presenter listener, so every
 * async result and UI event arrives as a method call on this fragment.
 */
open class SettingsVehicleNotificationFragment : SettingsFragment(),
    GetVehicleNotificationSettingsCallback.Listener,
    UpdateVehicleNotificationSettingsCallback.Listener,
    GetVehicleSoundSettingsCallback.Listener,
    UpdateStorageCallback.Listener,
    VehicleLoaderCallbacks.Listener,
    VehicleActivitySettingsLoaderCallbacks.Listener,
    VehiclesSoundSettingsLoaderCallbacks.Listener,
    SettingsVehicleNotificationPresenter.OnSettingsChangedListener {

    companion object {

        const val ARG_SETTING = "ARG_SETTING"
        const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        /**
         * API request codes, loader ids and analytics codes are separate number spaces: this code
         * and REQUEST_CODE_OFF are both 1, but they only meet in different when blocks (syncData
         * versus trackRequestAnalytics).
         */
        const val REQUEST_CODE_API_UPDATE_NOTIFICATION_SETTINGS = 1
        const val REQUEST_CODE_ON = 0
        const val REQUEST_CODE_OFF = 1
        /**
         * Loader ids only need to be unique within this fragment's LoaderManager, so they can
         * overlap the request codes.
         */
        private const val LOADER_ID_VEHICLE = 0
        private const val LOADER_ID_SETTINGS = 1
        private const val LOADER_ID_VEHICLE_SOUNDS = 2
        private const val REQUEST_CODE_API_GET_NOTIFICATION_SETTINGS = 0
        private const val REQUEST_CODE_API_GET_VEHICLE_SOUND_SETTINGS = 2
        private const val REQUEST_CODE_API_UPDATE_VEHICLE_SOUND_SETTINGS = 3

        fun newInstance(vehicleId: String, setting: SettingsVehicleNotification): SettingsVehicleNotificationFragment {
            val args = newArguments(vehicleId, setting)
            val fragment = SettingsVehicleNotificationFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * onCreate reads both keys back with a non-null assertion and a cast, so arguments built
         * any other way must still carry a String id and a SettingsVehicleNotification.
         */
        fun newArguments(vehicleId: String, setting: SettingsVehicleNotification): Bundle {
            return Bundle().apply {
                putString(ARG_VEHICLE_ID, vehicleId)
                putSerializable(ARG_SETTING, setting)
            }
        }

        /**
         * Picks the SoundSetting field of vehicleSound that belongs to the given notification
         * type, e.g. LOW_FUEL returns vehicleSound.lowFuel; either argument being null gives null.
         * Because the when is an expression with no else, adding an enum constant fails to compile
         * until a branch is added here, and setSettingsSpecificSound needs the matching branch
         * too.
         */
        fun getSettingsSpecificSound(
            setting: SettingsVehicleNotification?,
            vehicleSound: VehicleSound?
        ): SoundSetting? {
            return if (setting == null || vehicleSound == null) {
                null
            } else {
                when (setting) {
                    SettingsVehicleNotification.TRIP_START -> vehicleSound.tripStart
                    SettingsVehicleNotification.TRIP_COMPLETE -> vehicleSound.tripComplete
                    SettingsVehicleNotification.LOW_FUEL -> vehicleSound.lowFuel
                    SettingsVehicleNotification.SPEED_LIMIT -> vehicleSound.speed
                    SettingsVehicleNotification.DISTURBANCE -> vehicleSound.disturbance
                    SettingsVehicleNotification.TOWING -> vehicleSound.towing
                    SettingsVehicleNotification.CHECK_ENGINE -> vehicleSound.checkEngine
                    SettingsVehicleNotification.LOW_BATTERY -> vehicleSound.lowBattery
                    SettingsVehicleNotification.DTC -> vehicleSound.dtc
                    SettingsVehicleNotification.RECALLS -> vehicleSound.recalls
                    SettingsVehicleNotification.AIR_FILTER -> vehicleSound.airFilter
                }
            }
        }
    }

    protected lateinit var vehicleId: String
    /**
     * Last settings delivered by the loader, kept so a failed update can put the switch back to
     * the stored state.
     */
    private var vehicleActivitySettings: VehicleActivitySettings? = null
    protected lateinit var setting: SettingsVehicleNotification
    protected lateinit var presenter: SettingsVehicleNotificationPresenter
    /**
     * Bound to the main looper, so runnables posted from loader callbacks run on the UI thread.
     */
    protected var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Sound settings for every vehicle keyed by vehicle id; filled by both the loader and the API
     * fetch, and rewritten in full on each sound update.
     */
    private var vehicleSoundMap: MutableMap<String, VehicleSound>? = null
    /**
     * Remembered at toggle time because the update success callback only receives a
     * MessageResponse, not the state that was sent.
     */
    private var enabledStateToBeSaved = false
    private var player: MediaPlayer? = null
    private var soundSettingToBeSaved: NotificationSound? = null
    /**
     * Rebuilt in onToggle with only the flag for this notification type set, and read by the
     * update branch of syncData.
     */
    protected var settingsToBeSaved: Settings? = null

    /**
     * Zero here because the toolbar title is set from the vehicle name in onVehicleLoaded instead.
     */
    override val titleResId: Int = 0

    override fun getScreenSuffix(): String? = context?.getDefaultString(setting.titleResId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the id argument is missing, which only happens when the fragment is not built
        // through newArguments.
        vehicleId = requireArguments().getString(ARG_VEHICLE_ID)!!
        setting = requireArguments().getSerializable(ARG_SETTING) as SettingsVehicleNotification
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // UI Setup
        val v = inflater.inflate(R.layout.fragment_settings_notification_detailed, container, false)

        // Hide the custom container
        v.findViewById<View>(R.id.container_settings_custom_notification).visibility = View.GONE

        // Connect/setup the UI
        presenter = SettingsVehicleNotificationPresenter(v, setting)
        // The presenter only reports changes after this listener is set, so onToggle and
        // onCheckedChanged cannot fire before the view exists.
        presenter.setOnSettingsChangedListener(this)

        // Extra setup
        subtitle = getString(setting.titleResId)

        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // All three loaders are registered on this fragment, so their results are delivered to the
        // listener methods below and follow its lifecycle.
        val owner = this
        LoaderManager.getInstance(owner).initLoader(
            LOADER_ID_VEHICLE,
            VehicleLoaderCallbacks.newArguments(vehicleId),
            VehicleLoaderCallbacks.newInstance(requireContext(), this)
        )
        LoaderManager.getInstance(owner).initLoader(
            LOADER_ID_SETTINGS,
            VehicleActivitySettingsLoaderCallbacks.newArguments(vehicleId),
            VehicleActivitySettingsLoaderCallbacks.newInstance(requireContext(), this)
        )
        // Bundle.EMPTY because this loader returns sounds for all vehicles;
        // onVehiclesSoundSettingsLoaded picks out this vehicle by id.
        LoaderManager.getInstance(owner).initLoader(
            LOADER_ID_VEHICLE_SOUNDS,
            Bundle.EMPTY,
            VehiclesSoundSettingsLoaderCallbacks.newInstance(requireContext(), this)
        )
        // Both fetches are asynchronous; they only refresh the API data, while the presenter is
        // filled from the loaders.
        syncData(REQUEST_CODE_API_GET_VEHICLE_SOUND_SETTINGS)
        syncData(REQUEST_CODE_API_GET_NOTIFICATION_SETTINGS)
    }

    /**
     * Stops and frees any preview sound so it does not keep playing or hold the player once the
     * screen is left.
     */
    override fun onPause() {
        super.onPause()
        player?.stop()
        player?.release()
        player = null
    }

    /**
     * Dispatches on request code; codes it does not know go to SettingsFragment.syncData.
     */
    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_API_GET_NOTIFICATION_SETTINGS -> {
                // Without an app instance nothing is enqueued and this method returns at once.
                val app = getApp() ?: return
                // A null restV3 client or call skips the request silently, with no progress dialog
                // shown.
                getKoin().get<MojioClient>().restV3?.getVehicleActivitySettings(
                    vehicleId
                )?.let {
                    // The persisting wrapper receives the response before
                    // GetVehicleNotificationSettingsCallback, and withDelete is given a selection
                    // of Id equal to this vehicleId, scoping it to this vehicle's
                    // VehicleActivitySettings rows.
                    it.enqueue(
                        VehicleActivitySettingsDataPersistingCallback
                            .wrap(
                                app,
                                vehicleId,
                                GetVehicleNotificationSettingsCallback(this, requestCode, false)
                            ).withDelete(Selection.equals("Id", vehicleId), VehicleActivitySettings::class.java)
                    )
                }
            }
            REQUEST_CODE_API_GET_VEHICLE_SOUND_SETTINGS -> {
                // Sounds are kept in user storage under the primary user, so without a stored
                // primary user no fetch happens.
                Preference.PRIMARY_USER.getValue(requireContext())?.let { primaryUser ->
                    val app = getApp() ?: return
                    getKoin().get<MojioClient>().storage()?.getStorageValue(
                        Resource.USER.path,
                        primaryUser,
                        "Motion.Sound.Vehicles"
                    )?.let {
                        it.enqueue(
                            SoundVehicleStorageUpdateDataPersistingCallback(app, "Motion.Sound.Vehicles", GetVehicleSoundSettingsCallback(this, requestCode, false))
                                .withDelete(Storage::class.java)
                        )
                    }
                }
            }
            // Does nothing when no toggle has staged settings; otherwise the progress dialog stays
            // up until the update callback or the follow-up fetch dismisses it.
            REQUEST_CODE_API_UPDATE_NOTIFICATION_SETTINGS -> {
                settingsToBeSaved?.let { settings ->
                    dialogHelper?.showProgress(R.string.updating)
                    if (getApp() != null) {
                        getKoin().get<MojioClient>().restV3?.updateVehicleActivitySettings(
                            vehicleId,
                            settings
                        )?.enqueue(
                            UpdateVehicleNotificationSettingsCallback(this, requestCode, true)
                        )
                    }
                }
            }
            // Read, modify, write of the whole shared map: the stored JSON holds every vehicle, so
            // the other vehicles' entries must be sent back unchanged.
            REQUEST_CODE_API_UPDATE_VEHICLE_SOUND_SETTINGS -> {
                dialogHelper?.showProgress(R.string.updating)


                // Falls back to a default VehicleSound when the map is missing or has no entry for
                // this vehicle, e.g. a first sound change on a new vehicle.
                var vehicleSound = vehicleSoundMap?.let { it[vehicleId] }
                    ?: VehicleSound.newDefault()
                // The returned SoundSetting may be the same object held in vehicleSound;
                // setSettingsSpecificSound then stores it back either way, so new defaults are
                // also attached.
                var soundSetting = getSettingsSpecificSound(setting, vehicleSound) ?: SoundSetting.newDefault()
                // A null or DEFAULT choice only sets useDefault to true and leaves
                // notificationSound as it was; any other choice, NO_SOUND included, turns
                // useDefault off and stores the sound.
                soundSettingToBeSaved.let {
                    if (it != null && it != NotificationSound.DEFAULT) {
                        soundSetting.useDefault = false
                        soundSetting.notificationSound = it
                    } else {
                        soundSetting.useDefault = true
                    }
                }
                setSettingsSpecificSound(vehicleSound, setting, soundSetting)
                // When no map has loaded yet, a fresh map is built holding only this vehicle and
                // is not kept in vehicleSoundMap.
                val vehicleSoundMapToSave = vehicleSoundMap ?: HashMap()
                vehicleSoundMapToSave[vehicleId] = vehicleSound
                // Gson serializes the whole map to the JSON string stored under the same key the
                // fetch reads.
                val vehicleSoundJson = getKoin().get<Gson>().toJson(vehicleSoundMapToSave)

                Preference.PRIMARY_USER.getValue(requireContext())?.let { primaryUser ->
                    val app = getApp() ?: return
                    getKoin().get<MojioClient>().storage()?.updateStorage(
                        Resource.USER.path,
                        primaryUser,
                        "Motion.Sound.Vehicles",
                        vehicleSoundJson
                    )?.enqueue(
                        SoundVehicleStorageUpdateDataPersistingCallback(app, "Motion.Sound.Vehicles", UpdateStorageCallback(this, requestCode, true))
                            .withDelete(Storage::class.java)
                    )
                }
            }
            else -> super.syncData(requestCode)
        }
    }

    /**
     * Fetches the settings again, and that fetch's callbacks dismiss the progress dialog; the
     * analytics code comes from the state staged in onToggle.
     */
    override fun onApiUpdateVehicleNotificationSettingsSuccess(response: MessageResponse?) {
        syncData(REQUEST_CODE_API_GET_NOTIFICATION_SETTINGS)
        trackRequestAnalytics(if (enabledStateToBeSaved) REQUEST_CODE_ON else REQUEST_CODE_OFF, true)
    }

    /**
     * Resets the presenter to the last loaded settings so the switch shows the stored state again
     * after the failed change.
     */
    override fun onApiUpdateVehicleNotificationSettingsError(call: Call<MessageResponse>?, response: Response<MessageResponse>?) {
        dialogHelper?.dismissProgress()
        presenter.setSettings(vehicleActivitySettings)
    }

    /**
     * The fetched settings are not used here; they reach the presenter through the persisting
     * callback and the settings loader.
     */
    override fun onApiGetVehicleNotificationSettingsSuccess(notificationSettings: Settings?) {
        dialogHelper?.dismiss(EditTextDialogFragment.TAG)
        dialogHelper?.dismissProgress()
    }

    /**
     * Keeps a mutable copy so a later sound update can write into it.
     */
    override fun onApiGetVehicleSoundSettingsSuccess(soundSettings: Map<String, VehicleSound>) {
        this.vehicleSoundMap = soundSettings.toMutableMap()
    }

    override fun onApiGetVehicleNotificationSettingsError(call: Call<Settings>, response: Response<Settings>?) {
        dialogHelper?.dismiss(EditTextDialogFragment.TAG)
        dialogHelper?.dismissProgress()
    }

    override fun onApiGetVehicleSoundSettingsError(call: Call<String>, response: Response<String>?) {
    }

    /**
     * Both storage outcomes just close the progress dialog opened by the sound update branch.
     */
    override fun onUpdateStorageSuccess(storageData: String?, requestCode: Int) {
        dialogHelper?.dismissProgress()
    }

    override fun onUpdateStorageError(call: Call<String>?, response: Response<String>?, requestCode: Int) {
        dialogHelper?.dismissProgress()
    }

    // Loader callbacks
    override fun onVehicleLoaded(vehicle: Vehicle?) {
        // The vehicle may be null; normalizeVehicleName gets it as is and its result becomes the
        // title.
        title = VehicleUtils.normalizeVehicleName(requireContext(),vehicle)
    }

    /**
     * Also stored in the field so onApiUpdateVehicleNotificationSettingsError can restore it.
     */
    override fun onVehicleActivitySettingsListLoaded(vehicleActivitySettings: VehicleActivitySettings?) {
        this.vehicleActivitySettings = vehicleActivitySettings
        presenter.setSettings(vehicleActivitySettings)
    }

    override fun onVehiclesSoundSettingsLoaded(vehiclesSound: Map<String, VehicleSound>?) {
        // Keep a mutable copy of the loaded sounds and update the presenter
        val vehicleSoundMap = vehiclesSound?.let { HashMap(it) } ?: HashMap()
        // HashMap copies the entries, so later puts in syncData do not change the map the loader
        // returned, though the VehicleSound objects are shared.
        this.vehicleSoundMap = vehicleSoundMap
        // A vehicle with no stored sounds passes null to the presenter.
        onSoundSettingsLoaded(vehicleSoundMap[vehicleId])
    }

    private fun onSoundSettingsLoaded(vehicleSound: VehicleSound?) {
        // Posted through the main handler instead of dismissing directly, so the dismiss runs on
        // the UI thread after this callback returns.
        handler.post(SettingsFragment.DismissProgressRunnable(this))
        presenter.setSound(vehicleSound)
    }

    // Presenter Listeners
    override fun onToggle(enabled: Boolean) {
        // Track events
        trackEvent(if (enabled) setting.notificationOnEvent else setting.notificationOffEvent)
        // Sync data
        settingsToBeSaved = Settings()
        // Only the flag for this screen's notification type is set on the fresh Settings; the
        // other fields stay as Settings() leaves them.
        when (setting) {
            SettingsVehicleNotification.TRIP_START -> settingsToBeSaved?.setEnableTripStartActivity(enabled)
            SettingsVehicleNotification.TRIP_COMPLETE -> settingsToBeSaved?.setEnableTripCompletedActivity(enabled)
            SettingsVehicleNotification.LOW_FUEL -> settingsToBeSaved?.setEnableLowFuelActivity(enabled)
            SettingsVehicleNotification.SPEED_LIMIT -> settingsToBeSaved?.setEnableSpeedActivity(enabled)
            SettingsVehicleNotification.DISTURBANCE -> settingsToBeSaved?.setEnableDisturbanceActivity(enabled)
            SettingsVehicleNotification.TOWING -> settingsToBeSaved?.setEnableTowActivity(enabled)
            SettingsVehicleNotification.CHECK_ENGINE -> settingsToBeSaved?.setEnableCheckEngineActivity(enabled)
            SettingsVehicleNotification.LOW_BATTERY -> settingsToBeSaved?.setEnableLowBatteryActivity(enabled)
            SettingsVehicleNotification.DTC -> settingsToBeSaved?.setEnableDtcActivity(enabled)
            SettingsVehicleNotification.RECALLS -> settingsToBeSaved?.setEnableRecallActivity(enabled)
            SettingsVehicleNotification.AIR_FILTER -> settingsToBeSaved?.setEnableAirFilterMaintenanceActivity(enabled)
            else -> {}
        }
        // Save the state
        enabledStateToBeSaved = enabled
        // Sync to api
        syncData(REQUEST_CODE_API_UPDATE_NOTIFICATION_SETTINGS)
    }

    /**
     * Each selection stops and frees the previous preview before creating a new one, so only one
     * player exists at a time.
     */
    override fun onCheckedChanged(sound: NotificationSound) {
        // Play the sound to audibly represent the sound that is to be set
        player?.stop()
        player?.release()
        player = null
        when (sound) {
            // DEFAULT plays the system default notification sound rather than a bundled resource.
            NotificationSound.DEFAULT -> player = MediaPlayer.create(this.context, android.provider.Settings.System.DEFAULT_NOTIFICATION_URI)
            // NO_SOUND leaves player null, so nothing is started below.
            NotificationSound.NO_SOUND ->
                // Do nothing
                Unit
            else -> player = MediaPlayer.create(context, sound.soundResId)
        }
        // MediaPlayer.create returns null when the sound cannot be opened, and the safe call then
        // skips start.
        player?.start()
        // Sync the data
        soundSettingToBeSaved = sound
        // The choice is saved right away, so each radio change becomes its own storage update.
        syncData(REQUEST_CODE_API_UPDATE_VEHICLE_SOUND_SETTINGS)
    }

    /**
     * Restarting the settings loader reloads the stored settings and passes them to the presenter
     * again, dropping the change the user cancelled.
     */
    override fun onCancelRequest() {
        super.onCancelRequest()
        LoaderManager.getInstance(this).restartLoader(
            LOADER_ID_SETTINGS,
            VehicleActivitySettingsLoaderCallbacks.newArguments(vehicleId),
            VehicleActivitySettingsLoaderCallbacks.newInstance(requireContext(), this))
    }

    /**
     * Maps the ON and OFF codes to the matching success or failure events of this notification
     * type; any other code tracks nothing.
     */
    protected open fun trackRequestAnalytics(requestCode: Int, success: Boolean) {
        when (requestCode) {
            REQUEST_CODE_ON -> trackEvent(if (success) setting.notificationOnSuccessEvent else setting.notificationOnFailureEvent)
            REQUEST_CODE_OFF -> trackEvent(if (success) setting.notificationOffSuccessEvent else setting.notificationOffFailureEvent)
        }
    }

    /**
     * Inverse of getSettingsSpecificSound: writes soundSetting into the field of vehicleSound that
     * belongs to the notification type, and must keep the same pairs, e.g. SPEED_LIMIT to speed.
     */
    private fun setSettingsSpecificSound(
        vehicleSound: VehicleSound,
        setting: SettingsVehicleNotification,
        soundSetting: SoundSetting
    ) {
        when (setting) {
            SettingsVehicleNotification.TRIP_START -> vehicleSound.tripStart = soundSetting
            SettingsVehicleNotification.TRIP_COMPLETE -> vehicleSound.tripComplete = soundSetting
            SettingsVehicleNotification.LOW_FUEL -> vehicleSound.lowFuel = soundSetting
            SettingsVehicleNotification.SPEED_LIMIT -> vehicleSound.speed = soundSetting
            SettingsVehicleNotification.DISTURBANCE -> vehicleSound.disturbance = soundSetting
            SettingsVehicleNotification.TOWING -> vehicleSound.towing = soundSetting
            SettingsVehicleNotification.CHECK_ENGINE -> vehicleSound.checkEngine = soundSetting
            SettingsVehicleNotification.LOW_BATTERY -> vehicleSound.lowBattery = soundSetting
            SettingsVehicleNotification.DTC -> vehicleSound.dtc = soundSetting
            SettingsVehicleNotification.RECALLS -> vehicleSound.recalls = soundSetting
            SettingsVehicleNotification.AIR_FILTER -> vehicleSound.airFilter = soundSetting
        }
    }
}
