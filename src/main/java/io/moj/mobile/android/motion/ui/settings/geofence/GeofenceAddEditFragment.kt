package io.moj.mobile.android.motion.ui.settings.geofence

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.model.LatLng
import io.moj.java.sdk.model.Geofence as MojioGeofence
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.UpdateMojioGeofenceCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.GeofenceLoaderCallback
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.shared.AssetPickerFragment
import io.moj.mobile.android.motion.ui.shared.EditTextDialogFragment
import io.moj.mobile.android.motion.ui.shared.NotificationSound
import io.moj.mobile.android.motion.ui.shared.SingleChoicePickerDialog
import io.moj.mobile.android.motion.ui.shared.addressPicker.LocationPickerDialogFragment
import io.moj.mobile.android.motion.util.GeofenceUtils
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response

/**
 * Adds a geofence (safe zone) or edits one. The screen starts locked (details shown, map fixed)
 * for an existing geofence and editable (map unlocked, address search) for a new one; a tap on
 * the locked map unlocks it, and the save action locks it again or, when locked, saves.
 */
class GeofenceAddEditFragment : GeofenceFragment(),
    GeofenceEditPresenter.OnSettingsChangedListener,
    GeofenceEditMapPresenter.GeofenceMapInteractionListener,
    GeofenceLoaderCallback.Listener,
    AssetDeviceMapLoaderCallbacks.Listener,
    UpdateMojioGeofenceCallback.Listener,
    View.OnClickListener {

    /**
     * Each state carries its UI setup. DEFAULT is locked: details shown, no search, map fixed.
     * EDIT is the reverse.
     */
    enum class StateGeofenceScreen(val screenUIConfig: ScreenUIConfig) {
        DEFAULT_GEOFENCE_STATE(ScreenUIConfig(detailViewVisibility = true, searchIconVisibility = false, activateMapToEdit = false)),
        EDIT_GEOFENCE_STATE(ScreenUIConfig(detailViewVisibility = false, searchIconVisibility = true, activateMapToEdit = true));

        class ScreenUIConfig(val detailViewVisibility: Boolean, val searchIconVisibility: Boolean, val activateMapToEdit: Boolean)
    }

    companion object {
        private const val ARG_GEOFENCE_ID = "ARG_GEOFENCE_ID"
        private const val ARG_IS_ONBOARDING = "ARG_IS_ONBOARDING"

        private const val LOADER_ID_GEOFENCE = 0
        private const val LOADER_ID_ASSETS = 1

        private const val REQUEST_CODE_NAME = 1
        private const val REQUEST_CODE_SOUND = 2
        private const val REQUEST_CODE_ASSETS = 3
        private const val REQUEST_CODE_LOCATION = 4
        private const val REQUEST_CODE_API_SAVE = 5

        fun newInstanceForEditGeofence(id: String) = GeofenceAddEditFragment().apply {
            arguments = Bundle().apply { putString(ARG_GEOFENCE_ID, id) }
        }

        fun newInstanceForAddGeofence(isOnboarding: Boolean) = GeofenceAddEditFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_IS_ONBOARDING, isOnboarding) }
        }
    }

    private var geofenceId: String? = null
    private var isOnboarding = false
    private lateinit var presenter: GeofenceEditPresenter

    /**
     * Starts as DEFAULT; onCreateView assigns the real starting state once the presenter exists.
     */
    private var state: StateGeofenceScreen by StateGeofenceScreenObservable(StateGeofenceScreen.DEFAULT_GEOFENCE_STATE, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        geofenceId = arguments?.getString(ARG_GEOFENCE_ID)
        isOnboarding = arguments?.getBoolean(ARG_IS_ONBOARDING, false) ?: false
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_geofence_add_edit, container, false)
        setTitle(getString(R.string.geofence_title))
        // With no id the geofence is new and opens editable; an existing one opens locked until
        // the user taps the map.
        val initialState = if (geofenceId == null) StateGeofenceScreen.EDIT_GEOFENCE_STATE else StateGeofenceScreen.DEFAULT_GEOFENCE_STATE
        presenter = GeofenceEditPresenter(view, childFragmentManager, this, this, initialState, isOnboarding)
        // Assigned after the lateinit presenter is built, because invalidate() reads the
        // presenter.
        state = initialState
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val context = requireContext()
        // The geofence is loaded only when editing an existing one. Assets are always loaded for
        // the picker and the default location.
        geofenceId?.let {
            loaderManager.initLoader(LOADER_ID_GEOFENCE, GeofenceLoaderCallback.newArguments(it), GeofenceLoaderCallback.newInstance(context, this))
        }
        loaderManager.initLoader(LOADER_ID_ASSETS, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks(context, this))
    }

    /**
     * Applies the state to the presenter and rebuilds the options menu.
     */
    fun invalidate(state: StateGeofenceScreen) {
        presenter.setState(state)
        activity?.invalidateOptionsMenu()
    }

    /**
     * The lifecycle callbacks are forwarded one-to-one so the presenter follows the fragment's
     * lifecycle.
     */
    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        presenter.onLowMemory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_save, menu)
        // The save item uses an action view, whose clicks do not reach onOptionsItemSelected, so
        // the click listener is set on the action view directly.
        menu.findItem(R.id.save).actionView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_save) {
            // In edit state the first tap only locks the screen; a second tap, in the locked
            // state, saves.
            if (state == StateGeofenceScreen.EDIT_GEOFENCE_STATE) {
                state = StateGeofenceScreen.DEFAULT_GEOFENCE_STATE
            } else {
                syncData(REQUEST_CODE_API_SAVE)
            }
        }
    }

    override fun onGeofenceLoaded(geofence: Geofence?) {
        presenter.updateGeofence(geofence)
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        val assets = assetDeviceMap?.getAssets() ?: return
        presenter.updateAssets(assets)
        // a new geofence starts around the first vehicle that has a location
        if (geofenceId == null && presenter.geofence.region == null) {
            // The first asset whose location has a latitude is used. If none has one, no default
            // region is set.
            val location = assets.firstOrNull { it.location?.lat != null }?.location ?: return
            val context = requireContext()
            // The default radius is an integer resource chosen by the measurement unit preference.
            val radius = context.resources.getInteger(GeofenceUtils.getConfDefaultRadiusValue(Preference.MEASUREMENT_UNIT.getValue(context)))
            val geofence = GeofenceUtils.fromLocation(location.lat?.toFloat(), location.lng?.toFloat(), radius.toFloat()).apply {
                // Keeps any vehicles already picked, and turns on both enter and exit alerts.
                assetIds = presenter.geofence.assetIds
                notification = Geofence.Notification().apply {
                    onEnter = true
                    onExit = true
                }
            }
            presenter.updateGeofence(geofence)
        }
    }

    override fun onLockedMapClicked() {
        state = StateGeofenceScreen.EDIT_GEOFENCE_STATE
    }

    override fun onAlertChanged(enabled: Boolean) {}

    override fun onGeofenceChanged() {}

    override fun onNameChanged(name: String?) {
        // The edited name comes back under REQUEST_CODE_NAME as the "RESULT_TEXT" extra.
        EditTextDialogFragment.Builder(requireContext())
            .title(R.string.geofence_name_title)
            .text(name ?: "")
            .positiveButton(R.string.save)
            .negativeButton(R.string.cancel)
            .target(this, REQUEST_CODE_NAME)
            .show(parentFragmentManager, EditTextDialogFragment.TAG)
    }

    override fun onNotificationSoundClicked() {
        val names = NotificationSound.values().map { getString(it.nameResId) }
        // An unset or unknown sound key falls back to NotificationSound.DEFAULT.
        val selected = getString(NotificationSound.fromKey(presenter.geofence.notification?.sound, NotificationSound.DEFAULT).nameResId)
        SingleChoicePickerDialog.newInstance(getString(R.string.geofence_sound_title), names, selected, R.string.geofence_sound_title).also {
            it.setTargetFragment(this, REQUEST_CODE_SOUND)
            it.show(parentFragmentManager, SingleChoicePickerDialog.TAG)
        }
    }

    override fun onApplyToClicked() {
        AssetPickerFragment.newInstance(getString(R.string.geofence_apply_to), null, presenter.geofence.assetIds ?: emptyList()).also {
            it.setTargetFragment(this, REQUEST_CODE_ASSETS)
            it.show(parentFragmentManager, AssetPickerFragment.TAG)
        }
    }

    override fun onLocationPickerClicked(centerLocation: LatLng) {
        LocationPickerDialogFragment.newInstance(null, null, centerLocation, null, false).also {
            it.setTargetFragment(this, REQUEST_CODE_LOCATION)
            it.show(parentFragmentManager, LocationPickerDialogFragment::class.java.simpleName)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than OK, including a cancel, leaves the geofence unchanged.
        if (resultCode != Activity.RESULT_OK) return
        val geofence = presenter.geofence
        when (requestCode) {
            REQUEST_CODE_NAME -> data?.getStringExtra("RESULT_TEXT")?.let {
                geofence.name = it
                presenter.updateGeofence(geofence)
            }
            REQUEST_CODE_SOUND -> data?.getStringExtra(SingleChoicePickerDialog.RESULT_TEXT)?.let { name ->
                NotificationSound.values().firstOrNull { getString(it.nameResId) == name }?.let { sound ->
                    geofence.notification = (geofence.notification ?: Geofence.Notification()).apply { this.sound = sound.key }
                    presenter.updateGeofence(geofence)
                }
            }
            REQUEST_CODE_ASSETS -> AssetPickerFragment.getSelectedAssets(data)?.let {
                geofence.assetIds = it
                // Only the displayed vehicle names are refreshed; the rest of the geofence view is
                // not redrawn.
                presenter.updateSelectedAssetNames()
            }
            REQUEST_CODE_LOCATION -> LocationPickerDialogFragment.getLocationFromResultBundle(data)?.let {
                // The map moves the geofence to the picked point, and the picked address is shown
                // as is.
                presenter.mapPresenter.moveGeofenceToNewLocation(it, true)
                presenter.geofenceAddressTextView.text = LocationPickerDialogFragment.getAddressFromResultBundle(data)
            }
        }
    }

    override fun syncData(requestCode: Int) {
        if (requestCode != REQUEST_CODE_API_SAVE) {
            super.syncData(requestCode)
            return
        }
        // Without an app instance the save is skipped entirely and no progress dialog appears.
        val app = getApp() ?: return
        val geofence = presenter.geofence
        // A blank name blocks the save: the name dialog opens instead, and the user must tap save
        // again afterwards.
        if (geofence.name.isNullOrBlank()) {
            presenter.updateGeofence(geofence)
            onNameChanged(null)
            return
        }
        dialogHelper?.showProgress(R.string.saving)
        val body = GeofenceUtils.toMojioGeofence(geofence)
        val id = geofence.id
        // A geofence without an id is created; one with an id is updated in place.
        val call = if (id == null) get<MojioClient>().rest().createGeofence(body) else get<MojioClient>().rest().updateGeofence(id, body)
        call.enqueue(DataPersistingCallback.wrap(app, UpdateMojioGeofenceCallback(this, requestCode, true)))
    }

    override fun onUpdateMojioGeofenceSuccess(geofence: MojioGeofence?) {
        dialogHelper?.dismissProgress()
        // In onboarding the whole activity finishes; otherwise only this screen is left.
        if (isOnboarding) {
            activity?.finish()
        } else {
            activity?.onBackPressed()
        }
    }

    override fun onUpdateMojioGeofenceError(call: Call<MojioGeofence>?, response: Response<MojioGeofence>?) {
        dialogHelper?.dismissProgress()
        // The retry option is tied to REQUEST_CODE_API_SAVE, the same request code that starts the
        // save.
        dialogHelper?.showRetryError(true, REQUEST_CODE_API_SAVE)
    }
}
