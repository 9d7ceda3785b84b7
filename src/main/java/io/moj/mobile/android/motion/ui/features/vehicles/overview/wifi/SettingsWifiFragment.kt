package io.moj.mobile.android.motion.ui.features.vehicles.overview.wifi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.util.VehicleUtils

/**
 * The Wi-Fi hotspot of one device: its network name and password, shown by
 * SettingsWifiPresenter from the device stored with the asset map.
 */
class SettingsWifiFragment : SettingsFragment(), AssetDeviceMapLoaderCallbacks.Listener,
    SettingsWifiPresenter.OnSettingsChangedListener {

    override val titleResId: Int = R.string.wifi

    private var presenter: SettingsWifiPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_settings_wifi, container, false)
        presenter = SettingsWifiPresenter(root, this)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loader id 0 is scoped to this fragment's loader manager.
        loaderManager.initLoader(LOADER_ID_ASSET_DEVICE_MAP, null, AssetDeviceMapLoaderCallbacks.newInstance(requireContext(), this))
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        val args = requireArguments()
        // If the argument is missing or no device is found, nothing is shown and the subtitle is
        // left unchanged.
        val mojio = assetDeviceMap?.getDevice(args.getString(ARG_MOJIO_ID))?.mojio ?: return
        presenter?.setMojio(mojio)
        // The subtitle is set only when the asset and its vehicle are both present.
        assetDeviceMap.getAsset(args.getString(ARG_VEHICLE_ID))?.vehicle?.vehicle?.let {
            subtitle = VehicleUtils.normalizeVehicleName(requireContext(), it)
        }
    }

    // The app's client has no call that changes a device's Wi-Fi settings: the switch and the
    // network name and password rows only show the stored values.
    override fun onMasterSwitchChanged(mojio: Mojio?, enabled: Boolean) = Unit

    override fun onSSIDClicked(mojio: Mojio?) = Unit

    override fun onPasswordClicked(mojio: Mojio?) = Unit

    override fun onDataUsageClicked() {
        // The app name is filled into the data usage message.
        AlertDialogFragment.Builder(requireContext())
            .title(R.string.wifi)
            .message(getString(R.string.settings_wifi_data_consumption, getString(R.string.app_name)))
            .positiveButton(R.string.ok)
            .build()
            .show(parentFragmentManager, TAG_DATA_USAGE)
    }

    companion object {
        private const val ARG_MOJIO_ID = "ARG_MOJIO_ID"
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        /**
         * Must stay unique among loaders started by this fragment.
         */
        private const val LOADER_ID_ASSET_DEVICE_MAP = 0
        private const val TAG_DATA_USAGE = "TAG_DATA_USAGE"

        /**
         * Either id may be null. onAssetDeviceMapLoaded reads both back under these keys.
         */
        fun newArguments(mojioId: String?, vehicleId: String?) = Bundle().apply {
            putString(ARG_MOJIO_ID, mojioId)
            putString(ARG_VEHICLE_ID, vehicleId)
        }
    }
}
