package io.moj.mobile.android.motion.ui.home.selector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.DeviceConnection.ConnectionState
import io.moj.mobile.android.motion.ui.BaseFragment

/**
 * The vehicle picker's list: connected vehicles from the local database. A tap selects one, the
 * edit button opens its profile; both are handed to AssetSelectorActivity.
 */
class AssetSelectionFragment : BaseFragment(), AssetDeviceMapLoaderCallbacks.Listener,
    AssetSelectionPickerAdapter.OnAssetClickedListener {

    companion object {
        private const val LOADER_ID_ASSET_DEVICE_MAP = 0

        fun newInstance() = AssetSelectionFragment()
    }

    private var adapter: AssetSelectionPickerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_asset_selection, container, false)
        root.findViewById<RecyclerView>(R.id.recycler).let {
            it.layoutManager = LinearLayoutManager(context)
            adapter = AssetSelectionPickerAdapter(context, this, false, true, hideEditOnItem = false)
            it.adapter = adapter
        }
        return root
    }

    override fun onResume() {
        super.onResume()
        // initLoader reuses an existing loader with this id, so each resume hands it new callbacks
        // without restarting the load.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_ASSET_DEVICE_MAP, Bundle.EMPTY,
            AssetDeviceMapLoaderCallbacks(requireContext(), this))
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // Posted through the view: the list updates on the view's thread, and a result that
        // arrives after the view is gone is dropped.
        view?.post { adapter?.populateAssetList(assetDeviceMap) }
    }

    override fun onAssetClicked(asset: Asset?, device: Device?, connection: ConnectionState?) {
        // An asset without an id, or a host other than AssetSelectorActivity, makes the tap do
        // nothing.
        asset?.id?.let { (activity as? AssetSelectorActivity)?.onAssetSelected(it) }
    }

    override fun onAssetOverflowClicked(asset: Asset?) {
        asset?.id?.let { (activity as? AssetSelectorActivity)?.onVehicleEditClicked(it) }
    }
}
