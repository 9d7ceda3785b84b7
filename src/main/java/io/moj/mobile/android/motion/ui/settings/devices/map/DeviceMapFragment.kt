/*
 * Shows one device on a map together with its reverse-geocoded address. The device ID comes from
 * the fragment arguments, and a loader fetches the asset device map. The matching device goes to
 * DeviceMapPresenter for the marker, while a ReverseGeocoderAsyncTask turns its location into text
 * for the address card. Each lifecycle callback is forwarded to the presenter, which drives the
 * MapView.
 */
package io.moj.mobile.android.motion.ui.settings.devices.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.task.ReverseGeocoderAsyncTask
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.module.utility.android.extension.string

class DeviceMapFragment :
    SettingsFragment(),
    AssetDeviceMapLoaderCallbacks.Listener,
    ReverseGeocoderAsyncTask.Listener {

    companion object {
        private const val LOADER_ID_DEVICE = 0
        private const val ARG_DEVICE_ID = "ARG_DEVICE_ID"

        /**
         * Stores the ID in the arguments bundle so it survives fragment recreation; onCreate reads
         * it back under the same key.
         */
        fun newInstance(deviceId: String) = DeviceMapFragment().apply {
            val bundle = Bundle()
            bundle.putString(ARG_DEVICE_ID, deviceId)
            arguments = bundle
        }
    }

    override val titleResId: Int = R.string.devices_map_title

    /**
     * Null only when the fragment was built without newInstance; onAssetDeviceMapLoaded asserts it
     * non-null and would throw in that case.
     */
    private var deviceId: String? = null
    private lateinit var addressTextView: TextView
    private lateinit var presenter: DeviceMapPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cache the device ID string
        deviceId = arguments?.string(ARG_DEVICE_ID)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Load the asset device map containing the selected device
        loaderManager.initLoader(
            LOADER_ID_DEVICE,
            Bundle.EMPTY,
            AssetDeviceMapLoaderCallbacks(requireContext(), this)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_device_map, container, false)
        v.findViewById<CardView>(R.id.container_address).visibility = View.VISIBLE
        addressTextView = v.findViewById(R.id.txt_address)
        val mapView = v.findViewById<MapView>(R.id.map)
        // Built on every view creation; its constructor hands savedInstanceState to the MapView
        // and requests the map asynchronously, so the map may not be ready yet when a device
        // arrives.
        presenter = DeviceMapPresenter(
            mapView = mapView,
            savedInstanceState = savedInstanceState
        )
        return v
    }

    /**
     * isFirstLoad is ignored, so every delivery redraws the marker and starts a new geocode task;
     * nothing happens if the map is null or holds no device with this ID.
     */
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // Once our devices have been fetched...
        assetDeviceMap?.getDevice(deviceId!!)?.let {
            // ...display a device marker if the selected device could be found
            presenter.displayDeviceMarker(it)

            // ...and start a reverse geocode request in the background
            it.location?.let { location ->
                ReverseGeocoderAsyncTask(
                    listener = this,
                    context = requireContext(),
                    latLng = location.toLatLng()
                ).execute()
            }
        }
    }

    override fun onReverseGeocodeCompleted(address: String?, latLng: LatLng?) {
        // Once our reverse geocoded address has been fetched, populate the TextView with the
        // human-readable address to display to the user.
        address?.let { addressTextView.text = address }
    }

    /**
     * MapView needs each host lifecycle event, so this and every callback below pass through to
     * the presenter after the superclass call.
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
        presenter.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This can run when no view was ever created, so the guard avoids touching an
        // uninitialized presenter.
        if (::presenter.isInitialized) presenter.onSaveInstanceState(outState)
    }
}
