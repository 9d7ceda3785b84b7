/*
 * Shows the tow destinations (mechanics) near a vehicle for a roadside-assistance tow request and
 * lets the user pick one. onCreate takes the request from the arguments and sets its service type
 * to TOW. onActivityCreated then starts two lookups. An asset-device-map loader finds the
 * vehicle's position and marker image, which Picasso loads for the adapter. An allstateApi call,
 * made behind a progress dialog, fills the adapter with destinations through
 * TowDestinationCallback. Choosing a destination writes it into the shared request, then either
 * returns to the previous screen (modification flow) or moves on to car info.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.tow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng
import com.squareup.picasso.Picasso

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequest
import io.moj.mobile.android.motion.data.model.allstate.AllstateTowAddress
import io.moj.mobile.android.motion.data.model.allstate.AllstateTowDestination
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateServiceType
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateFragment
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.PicassoLoadBubbleIconsTarget
import io.moj.mobile.android.motion.ui.shared.PicassoLoadTarget
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.extension.loadFrom
import io.moj.mobile.module.utility.android.extension.TAG

import java.lang.ref.WeakReference

import org.koin.android.ext.android.getKoin

import retrofit2.Call
import retrofit2.Response

class TowMechanicsListFragment : BaseAllstateFragment(),
    AssetDeviceMapLoaderCallbacks.Listener,
    TowMechanicsListAdapter.OnItemSelectedListener, View.OnClickListener {

    /**
     * Fetched from Koin on first use; debug indicators are switched off on whatever instance Koin
     * returns.
     */
    private val picasso by lazy {
        getKoin().get<Picasso>().apply {
            setIndicatorsEnabled(false)
        }
    }

    companion object {
        private val TAG = TowMechanicsListFragment::class.java.simpleName
        private const val REQUEST_CODE_DISCARD = 0
        private const val LOADER_ID_ASSET_DEVICE_MAP = 0

        private const val ARG_ALLSTATE_REQUEST = "ARG_ALLSTATE_REQUEST"
        private const val ARG_ALLSTATE_REQUEST_MODIFICATION =
            "ARG_ALLSTATE_REQUEST_MODIFICATION"
        private const val EXTRA_TOW_LOCATION = "EXTRA_TOW_LOCATION"

        /**
         * onCreate dereferences ARG_ALLSTATE_REQUEST with !!, so any fragment built without this
         * bundle crashes on creation.
         */
        fun newArguments(allstateRequest: AllstateRequest, isModification: Boolean) =
            Bundle().apply {
                putParcelable(ARG_ALLSTATE_REQUEST, allstateRequest)
                putBoolean(ARG_ALLSTATE_REQUEST_MODIFICATION, isModification)
            }

        fun newInstance(allstateRequest: AllstateRequest, isModification: Boolean) =
            TowMechanicsListFragment().apply {
                arguments =
                    newArguments(allstateRequest, isModification)
            }
    }


    private lateinit var recycler: RecyclerView
    private lateinit var adapter: TowMechanicsListAdapter
    private var allstateRequest: AllstateRequest? = null
    private var vehicleLatLng: LatLng? = null
    /**
     * Kept in a field so the fragment holds a reference to the target while its image load is in
     * flight.
     */
    private var vehicleImageTarget: PicassoLoadBubbleIconsTarget<*>? = null


    /**
     * Receives the marker bitmaps for the vehicle; context() returns null once the fragment is
     * detached.
     */
    private val vehicleImageLoadCallback = object : PicassoLoadTarget.Callback {

        override fun context(): Context? {
            return context
        }

        override fun onBitmapsLoaded(
            asset: Asset,
            bitmapMap: HashMap<AssetStatus, Bitmap?>
        ) {
            // Only the ONLINE-status bitmap is used; if that key is absent the adapter receives
            // null alongside the stored vehicle position.
            adapter.addVehicleMarkerData(bitmapMap[AssetStatus.ONLINE], vehicleLatLng)
        }

    }


    override val titleResId: Int
        get() = R.string.roadside_assistance_tow_request

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The parcelled request is mutated in place; every later step edits this same instance.
        this.allstateRequest =
            arguments?.getParcelable<AllstateRequest>(ARG_ALLSTATE_REQUEST)!!.apply {
                this.serviceType = AllstateServiceType.TOW
            }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_tow_destination, container, false)
        val context = requireContext()
        this.adapter = TowMechanicsListAdapter(context, this)
        this.recycler = view.findViewById(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        view.findViewById<TextView>(R.id.search_here).setOnClickListener(this)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.retrieveData()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.search_here -> {
                trackEvent(Event.DRA_TOW_SERVICE_SEARCH_MECHANIC_HERE_TAPPED)
                // Does nothing when no request is held.
                allstateRequest?.let {
                    allstateActivity?.onTowElseWhere(it)
                }
            }
        }
    }


    /**
     * Only REQUEST_CODE_DISCARD and 99 are handled here; other codes go straight to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_DISCARD -> if (resultCode == Activity.RESULT_OK) {
                startActivity(HomeActivity.newNormalStateIntent(requireContext(), null))
            }
            // For code 99, any non-OK result re-runs the destination lookup and returns early
            // without calling super; an OK result falls through to super.
            99 -> if (resultCode != Activity.RESULT_OK) {
                getTowDestinations()
                return
            }

        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onItemSelected(allstateTowDestination: AllstateTowDestination) {
        this.trackEvent(Event.DRA_TOW_SERVICE_MECHANIC_SELECTED)
        this.allstateRequest?.apply {
            // The tow destination is only set when the selected item has a location with
            // coordinates; otherwise the request keeps its previous destination.
            allstateTowDestination.location?.latLng?.let {
                this.setTowDestination(
                    towDestination = it
                )
            }
            // A null request color is stored as the name of AssetColor.DEFAULT.
            serviceRequestInfo.color = color?.name ?: AssetColor.DEFAULT.name
            // Modification flow: the chosen address is attached to the hosting activity's intent
            // under EXTRA_TOW_LOCATION before going back, so the earlier screen can read it.
            if (arguments!!.getBoolean(ARG_ALLSTATE_REQUEST_MODIFICATION)) {
                allstateActivity?.let {
                    it.intent?.putExtra(
                        EXTRA_TOW_LOCATION,
                        AllstateTowAddress(
                            allstateTowDestination.name,
                            allstateTowDestination.address
                        )
                    )
                }
                allstateActivity?.onBackPressed()
            } else {
                // New-request flow: hands the same name/address pair forward together with this
                // fragment.
                allstateActivity?.onProvideCarInfo(
                    this,
                    AllstateTowAddress(
                        allstateTowDestination.name,
                        allstateTowDestination.address
                    )
                )
            }

        }
    }

    /**
     * A null map is ignored; otherwise the vehicle's coordinates are recorded and its marker image
     * is loaded. The result reaches the adapter through vehicleImageLoadCallback.
     */
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // Update vehicle asset
        if (assetDeviceMap != null) {
            // The !! relies on retrieveData starting this loader only when the request has a
            // vehicleId.
            val vehicleAsset = assetDeviceMap.getAsset(allstateRequest!!.vehicleId)
            // If the asset or any part of its location chain is null, no position or image is set.
            vehicleAsset?.vehicle?.vehicle?.location?.let { location ->
                vehicleLatLng = LatLng(location.lat.toFloat().toDouble(), location.lng.toFloat().toDouble())
                val target = PicassoLoadBubbleIconsTarget<PicassoLoadTarget.Callback>(
                    vehicleImageLoadCallback,
                    vehicleAsset,
                    MapMarkerUtils.IconSize.THUMB
                )
                vehicleImageTarget = target
                picasso.loadFrom(vehicleAsset.displayDetails, target)
            }
        }
    }

    /**
     * Destinations are requested whether or not a vehicleId exists; only the vehicle marker
     * depends on it.
     */
    private fun retrieveData() {
        if (allstateRequest?.vehicleId != null) {
            LoaderManager.getInstance(this)
                .initLoader(
                    LOADER_ID_ASSET_DEVICE_MAP,
                    Bundle.EMPTY,
                    AssetDeviceMapLoaderCallbacks(requireContext(), this)
                )
        }
        this.getTowDestinations()
    }

    /**
     * Silently does nothing when the request has no vehicleLocation; in that case no progress
     * dialog appears.
     */
    private fun getTowDestinations() {
        allstateRequest?.vehicleLocation?.let {
            val api = getKoin().get<MojioClient>().allstateApi
            // The vehicle location is also passed to the callback as the origin, so the adapter
            // can lay out results relative to where the search started.
            api?.getTowDestinations(allstateRequest!!.mojioId, it.latitude, it.longitude)
                ?.enqueue(
                    TowDestinationCallback(
                        this,
                        LatLng(it.latitude, it.longitude)
                    )
                )
            // Shown after enqueueing; it is dismissed on success in TowDestinationCallback or in
            // onRequestFailure.
            dialogHelper?.showProgress(R.string.roadside_assistance_tow_destination_retrieval_progress)
        }
    }


    /**
     * Common end point for HTTP errors, empty bodies and transport failures. It offers a retry or
     * a call to Allstate.
     */
    private fun onRequestFailure() {
        dialogHelper?.dismissProgress()
        showCallAllstateDialog(
            this,
            R.string.allstate_error_service_unable_to_get_tow_destination_title,
            R.string.allstate_error_service_unable_to_get_tow_destination_msg,
            R.string.retry,
            R.string.roadside_assistance_call_allstate
        )
    }

    /**
     * Holds the fragment weakly so a pending call does not keep a destroyed fragment alive. The
     * context for logging is captured when the callback is built.
     */
    private class TowDestinationCallback(parent: TowMechanicsListFragment, private val origin: LatLng) :
        LoggingCallback<List<AllstateTowDestination>>(parent.context, parent.TAG) {
        private val parentRef: WeakReference<TowMechanicsListFragment> = WeakReference(parent)

        override fun onCallbackResponse(
            call: Call<List<AllstateTowDestination>>,
            response: Response<List<AllstateTowDestination>>
        ) {
            // If the fragment has been garbage-collected, the response is dropped.
            val parent = parentRef.get() ?: return

            if (response.isSuccessful) {
                // A successful response with a null body is treated as a failure.
                response.body()?.let {
                    parent.adapter.loadList(it, origin)
                    parent.dialogHelper?.dismissProgress() ?: parent.onRequestFailure()
                } ?: parent.onRequestFailure()
            } else {
                // Non-2xx responses go to the failure dialog.
                parent.onRequestFailure()
            }
        }

        override fun onCallbackFailure(
            call: Call<List<AllstateTowDestination>>,
            t: Throwable
        ) {
            // Network or conversion errors reach the failure dialog only if the fragment still
            // exists.
            parentRef.get()?.onRequestFailure()
        }

    }

}
