/*
 * Shows the user's devices on a settings screen and sends taps either to device settings or to
 * adding a device. The inflated view goes to a DevicesListPresenter. Once the activity exists, two
 * loaders start. One delivers the asset-device map, which is cached and shown by the presenter.
 * The other records whether any geofences exist. The cached map is read again to count devices
 * before onboarding starts.
 */
package io.moj.mobile.android.motion.ui.settings.devices.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.GeofencesLoaderCallback
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.helper.isMaxDevicesAllowanceReached
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingDeviceActivity
import io.moj.mobile.android.motion.ui.settings.SettingsFragment

class DevicesListFragment :
    SettingsFragment(),
    BaseDevicesListAdapter.DeviceListListener,
    AssetDeviceMapLoaderCallbacks.Listener,
    GeofencesLoaderCallback.Listener {

    /**
     * The two loaders need distinct ids in one loader manager, because initLoader with an id
     * already in use returns the existing loader.
     */
    companion object {
        const val LOADER_ID_DEVICES = 0
        const val LOADER_ID_GEOFENCES = 1
    }

    private lateinit var presenter: BaseDevicesListPresenter
    /**
     * Stays null until the first devices load finishes; the add-device path reads it for the
     * device count.
     */
    private var assetDeviceMap: AssetDeviceMap? = null
    private var hasGeofences = false

    override val titleResId: Int
        @StringRes
        get() = R.string.devices_title

    override fun getBackTappedEvent(): Event = Event.DEVICES_BACK_TAPPED

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_devices_list, container, false)
        // The presenter has to exist before onActivityCreated starts the loaders, since their
        // callbacks call into it.
        presenter = DevicesListPresenter(view, this)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // context!! requires an attached fragment; after a configuration change initLoader
        // reconnects to the existing loader rather than starting a new one.
        loaderManager.initLoader(
            LOADER_ID_DEVICES,
            Bundle.EMPTY,
            AssetDeviceMapLoaderCallbacks(context!!, this)
        )

        loaderManager.initLoader(
            LOADER_ID_GEOFENCES,
            Bundle.EMPTY,
            GeofencesLoaderCallback(context!!, this)
        )
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        this.assetDeviceMap = assetDeviceMap
        presenter.displayDevices(assetDeviceMap)

        // A loaded map with no devices closes the screen, while a null map only leaves the list
        // empty.
        if (assetDeviceMap != null && assetDeviceMap.getDevices().isEmpty()) {
            activity?.onBackPressed()
        }
    }

    override fun onGeofenceListLoaded(geofenceList: List<Geofence>?) {
        // A null list and an empty list both give false.
        hasGeofences = geofenceList.isNullOrEmpty().not()
    }

    override fun onDeviceSelected(device: ListItem.Device, infoOnly: Boolean) {
        trackEvent(Event.DEVICES_DRIVE_DEVICE_TAPPED)
        // A device without an id throws here.
        settingsActivity.onDeviceSettingsSelected(device.device.id!!, device.asset?.id, device.sortedId)
    }

    override fun onOptionOneClicked(asset: ListItem.Asset?, device: ListItem.Device?) {
        trackEvent(Event.DEVICES_ADD_DEVICE_TAPPED)
        onAddVehicleDevice()
    }

    private fun onAddVehicleDevice() {
        val ctx = context
        // Before any devices have loaded, the count passed to the allowance check is 0.
        if (ctx != null && !ctx.isMaxDevicesAllowanceReached(assetDeviceMap?.getDevices()?.size ?: 0)) {
            dialogHelper?.showErrorMessageDialog(
                R.string.onboarding_disabled_dialog_title,
                getString(R.string.onboarding_disabled_dialog_message), true
            )
            return
        }

        if (ctx != null) {
            startActivity(OnboardingDeviceActivity.newIntent(ctx, true))
        }
    }
}
