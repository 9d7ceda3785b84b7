/*
 * Shows the user's assets as a list for settings screens. onCreateView builds a RecyclerView
 * backed by an AssetSelectionPickerAdapter that reports taps back to this fragment. Each onResume
 * starts the asset-device-map loader and requests a storage sync. Loaded maps are then posted into
 * the adapter. Subclasses decide what a tap does by implementing onAssetClicked. Until
 * onCreateView has created the adapter, any map that is delivered is dropped by the null-safe
 * calls.
 */
package io.moj.mobile.android.motion.ui.settings.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.MojioStorageApi
import io.moj.java.sdk.Resource
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.home.selector.AssetSelectionPickerAdapter
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration
import io.moj.mobile.android.motion.util.VehicleNameComparator
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import org.koin.android.ext.android.getKoin

/**
 * Abstract: subclasses must implement onAssetClicked and whatever SettingsFragment leaves open.
 */
abstract class SettingsAssetListFragment : SettingsFragment(), AssetDeviceMapLoaderCallbacks.Listener,
        AssetSelectionPickerAdapter.OnAssetClickedListener {

    companion object {
        /**
         * The ID must be unique among the loaders in this fragment's LoaderManager.
         */
        private const val LOADER_ID_ASSET_DEVICE_MAP = 0
        /**
         * This request code is what makes syncData fetch user storage.
         */
        private const val REQUEST_CODE_API_GET_STORAGE = 6
    }

    /**
     * Assigned only in onCreateView and null before it; subclasses can read it but only this class
     * can set it.
     */
    var adapter: AssetSelectionPickerAdapter? = null
        private set

    /**
     * VehicleNameComparator needs requireContext(), which throws before the fragment is attached,
     * so this is built in onActivityCreated.
     */
    private var vehicleComparator: Comparator<Vehicle>? = null

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // Posting defers the update to the view's UI queue. If there is no view yet, or the
        // adapter is null, the map is discarded. isFirstLoad is not consulted.
        view?.post { adapter?.populateAssetList(assetDeviceMap) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings_vehicle_list, container, false)

        view.findViewById<TextView>(R.id.txt_info).setText(R.string.settings_notifications_info)
        view.findViewById<ImageView>(R.id.info_icon).setColorFilter(
                requireContext().resolveColorAttr(R.attr.notificationsInfoIconColor))

        view.findViewById<RecyclerView>(R.id.list).let {
            it.layoutManager = LinearLayoutManager(context)
            it.addItemDecoration(DividerItemDecoration(requireContext()))
            // The fragment passes itself as the click listener, so taps reach the subclass's
            // onAssetClicked.
            adapter = AssetSelectionPickerAdapter(context, this@SettingsAssetListFragment, false, true)
            it.adapter = adapter
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        vehicleComparator = VehicleNameComparator(requireContext())
    }

    override fun onResume() {
        super.onResume()

        // If a loader with this ID already exists, initLoader reuses it and only swaps in the new
        // callbacks, so repeated resumes do not restart the load.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_ASSET_DEVICE_MAP, Bundle.EMPTY,
                AssetDeviceMapLoaderCallbacks(requireContext(), this))

        // Every resume also asks the server for a fresh copy of user storage.
        syncData(REQUEST_CODE_API_GET_STORAGE)
    }

    override fun syncData(requestCode: Int) {
        super.syncData(requestCode)

        if (requestCode == REQUEST_CODE_API_GET_STORAGE) {
            // If no primary user ID is stored, nothing is requested. Otherwise the response goes
            // to an EmptyCallback labelled "GetStorage", wrapped by DataPersistingCallback.
            Preference.PRIMARY_USER.getValue(requireContext())
                    ?.let { primaryUserId ->
                        getKoin().get<MojioStorageApi>().getStorage(Resource.USER.path, primaryUserId)
                                .enqueue(DataPersistingCallback.wrap(getApp(), EmptyCallback(context, TAG, "GetStorage")))
                    }
        }
    }
}
