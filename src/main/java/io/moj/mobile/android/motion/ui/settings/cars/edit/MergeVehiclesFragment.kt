/*
 * Lets the user pick a second vehicle to merge with the one named in the arguments, confirm the
 * choice and run the merge through the REST client. Loaded assets fill the adapter with a sorted
 * list that leaves out the current vehicle. Picking a row enables the merge button, which opens a
 * confirmation dialog whose result comes back through onActivityResult. On OK,
 * MergeVehiclesCallback sends the merge, then reloads vehicles through GetVehiclesCallback, which
 * finishes in onMergeSuccess. Results that arrive while the fragment is not resumed are kept in
 * pendingMergeSuccess or pendingMergeFailureResId and replayed in onResume.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import io.moj.java.sdk.Query
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.DualKeyPreference
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GetVehiclesDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration
import io.moj.mobile.android.motion.util.ErrorUtils
import io.moj.mobile.android.motion.util.VehicleNameComparator
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.extension.getTAG
import org.koin.android.ext.android.getKoin
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.ref.WeakReference
import java.util.Collections

class MergeVehiclesFragment : CarFragment(), MergeVehiclesAdapter.OnItemSelectedListener, View.OnClickListener {
    private var vehicleId: String? = null
    /**
     * The vehicle picked in the list, or null until the user picks one. It is kept across
     * recreation through the saved state and is the first id sent to mergeVehicle.
     */
    private var selectedVehicleId: String? = null
    private var adapter: MergeVehiclesAdapter? = null
    private var mergeButton: View? = null

    /**
     * Set in onActivityCreated, so it is null until then. It orders only the displayed list, not
     * allVehicles.
     */
    private var vehicleComparator: Comparator<Vehicle>? = null
    /**
     * Unsorted and still holding the current vehicle, so getVehicleById can find both vehicles
     * named in the confirmation dialog.
     */
    private var allVehicles = emptyList<Vehicle>()
    /**
     * Set when the merge finishes while the fragment is not resumed; onResume clears it and
     * completes the merge UI.
     */
    private var pendingMergeSuccess = false
    /**
     * Error message resource held for onResume when a merge fails while the fragment is not
     * resumed.
     */
    private var pendingMergeFailureResId: Int? = null

    val titleResId: Int
        get() = R.string.car_profile_merge_car_title

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(context!!.getString(R.string.car_profile_merge_car_title))
        setHasOptionsMenu(false)

        // The arguments must come from newInstance or newArguments; without ARG_VEHICLE_ID the
        // merge has no target id.
        vehicleId = arguments!!.getString(ARG_VEHICLE_ID)
        selectedVehicleId = savedInstanceState?.getString(EXTRA_SELECTED_VEHICLE_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings_merge_vehicles, container, false)

        view.findViewById<TextView>(R.id.txt_description).text =
                getString(R.string.car_profile_merge_car_description, getString(R.string.app_name_full))
        (view.findViewById<View>(R.id.container_select_car_header).findViewById<View>(R.id.txt_title) as TextView)
                .setText(R.string.car_profile_merge_car_header_select)

        with(view.findViewById<RecyclerView>(R.id.list)) {
            layoutManager = LinearLayoutManager(this@MergeVehiclesFragment.context)
            addItemDecoration(DividerItemDecoration(this@MergeVehiclesFragment.context!!))
            adapter = MergeVehiclesAdapter().also {
                this@MergeVehiclesFragment.adapter = it
                // A new adapter is built on every view creation, so the restored selection is
                // applied again to keep the highlighted row after rotation.
                if (selectedVehicleId != null) {
                    it.setSelectedVehicle(selectedVehicleId!!)
                }
                it.setOnItemSelectedListener(this@MergeVehiclesFragment)
            }
        }

        mergeButton = view.findViewById<View>(R.id.btn_merge).also {
            it.setOnClickListener(this)
            // Matches the adapter state: the button can only be used once a selection exists,
            // whether restored or new.
            it.isEnabled = selectedVehicleId != null
        }

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Writes null when nothing was picked, which onCreate reads back as no selection.
        outState.putString(EXTRA_SELECTED_VEHICLE_ID, selectedVehicleId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // The confirmation dialog reports through this request code. Only RESULT_OK starts the
            // merge; every other result is tracked as a cancel.
            REQUEST_CODE_CONFIRM_MERGE -> if (resultCode == Activity.RESULT_OK) {
                trackEvent(Event.HOME_SCREEN_MERGE_DUPLICATE_CAR_MERGE_TAPPED)

                // Stays on screen until onMergeSuccess or showMergeFailure dismisses it, or is
                // replayed from onResume.
                dialogHelper!!.showProgress(R.string.car_profile_merge_car_progress_merging)

                // The selected vehicle is passed first and the current vehicle second. The
                // callback keeps vehicleId so it can mark that vehicle dirty.
                getKoin().get<MojioClient>()
                        .rest()
                        .mergeVehicle(selectedVehicleId, vehicleId)
                        .enqueue(MergeVehiclesCallback(this, vehicleId!!))
            } else {
                trackEvent(Event.HOME_SCREEN_MERGE_DUPLICATE_CAR_CANCEL_TAPPED)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_merge -> {
                // Both lookups search allVehicles and return null when the list has not loaded or
                // holds no matching id.
                val vehicle1 = getVehicleById(vehicleId)
                val vehicle2 = getVehicleById(selectedVehicleId)

                val formattedVehicle1 = VehicleUtils.normalizeVehicleName(context!!, vehicle1)
                val formattedVehicle2 = VehicleUtils.normalizeVehicleName(context!!, vehicle2)

                AlertDialogFragment.Builder(context!!)
                        .title(R.string.car_profile_merge_car_title)
                        .message(getString(R.string.car_profile_merge_car_dialog_message,
                                formattedVehicle1, formattedVehicle2))
                        .negativeButton(R.string.cancel)
                        .positiveButton(R.string.car_profile_merge_car_button_merge)
                        .target(this, REQUEST_CODE_CONFIRM_MERGE)
                        .build()
                        .show(fragmentManager!!, TAG_CONFIRM_MERGE_DIALOG)
            }
        }
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // The map must not be null here. Only assets flagged as vehicles are kept.
        allVehicles = assetDeviceMap!!.getAssets().filter(Asset::isVehicle).map { it.vehicle!!.vehicle }

        // Sort vehicles
        val vehiclesToDisplay: MutableList<Vehicle> = ArrayList<Vehicle>(assetDeviceMap.getAssets().filter(Asset::isVehicle).map { it.vehicle!!.vehicle })
                .apply { Collections.sort(this, vehicleComparator) }

        // Remove vehicle on which action is performed
        val iterator = vehiclesToDisplay.iterator()
        // Drops only the first match. For example, sorted [A, B, C] with vehicleId B becomes [A,
        // C], so a vehicle cannot be merged with itself.
        while (iterator.hasNext()) {
            val vehicle = iterator.next()
            if (vehicle != null && TextUtils.equals(vehicle.id, vehicleId)) {
                iterator.remove()
                break
            }
        }

        // Update the list with retrieved assets
        adapter!!.setVehicles(vehiclesToDisplay)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        vehicleComparator = VehicleNameComparator(context!!)
    }

    override fun onResume() {
        super.onResume()

        // The flag is cleared before the UI work, so a later resume does not finish the merge
        // twice.
        if (pendingMergeSuccess) {
            pendingMergeSuccess = false
            dialogHelper!!.dismissProgress()
            (activity as CarActivity).onMergeVehicleSuccess(vehicleId)
        }
        // The stored id is cleared before the dialog is shown, so each failure is reported once.
        pendingMergeFailureResId?.let {
            pendingMergeFailureResId = null
            showMergeFailure(it)
        }
    }

    /**
     * Enables the button whatever id arrives. The id is only checked later, through
     * getVehicleById.
     */
    override fun onItemSelected(vehicleId: String?) {
        selectedVehicleId = vehicleId
        mergeButton!!.isEnabled = true
    }

    /**
     * Returns the first vehicle with an equal id, or null when there is none.
     */
    private fun getVehicleById(vehicleId: String?) = allVehicles.firstOrNull { it.id == vehicleId }

    private fun onMergeSuccess() {
        trackEvent(Event.HOME_SCREEN_MERGE_DUPLICATE_CAR_SUCCESS)

        // The success event is tracked before the resumed check, so analytics records the merge
        // even when the fragment is no longer in the foreground; the UI is finished in onResume.
        if (!isResumed) {
            pendingMergeSuccess = true
            return
        }

        // Hands the current vehicle id to the hosting CarActivity. The cast requires that host
        // type.
        dialogHelper!!.dismissProgress()
        (activity as CarActivity).onMergeVehicleSuccess(vehicleId)
    }

    private fun onMergeFailure(errorResponse: Response<*>) {
        // Turns the error body into a message resource, using the generic failure string when
        // nothing more specific is found.
        val resId = ErrorUtils.getErrorResId(getKoin().get<Gson>(), errorResponse, R.string.car_profile_merge_car_failure_generic)

        // Only these three messages send a specific analytics event. Every other resource is still
        // shown to the user, just not tracked.
        when (resId) {
            R.string.car_profile_merge_car_failure_license_plate_not_match ->
                trackEvent(Event.HOME_SCREEN_MERGE_DUPLICATE_CAR_ERROR_BOTH_CARS_HAVE_ACTIVE_DEVICES)

            R.string.car_profile_merge_car_failure_overlapping_trips ->
                trackEvent(Event.HOME_SCREEN_MERGE_DUPLICATE_CAR_ERROR_BOTH_CARS_DIFFERENT_TRIPS)

            R.string.car_profile_merge_car_failure_vin_not_match ->
                trackEvent(Event.HOME_SCREEN_MERGE_DUPLICATE_CAR_ERROR_DIFFERENT_VIN)
        }

        // As with success, the error events above are always tracked. The progress dismissal and
        // the failure dialog need the fragment manager, so they wait for onResume when not resumed.
        if (!isResumed) {
            pendingMergeFailureResId = resId
            return
        }

        showMergeFailure(resId)
    }

    private fun showMergeFailure(resId: Int) {
        // Progress is dismissed first, so the failure dialog does not appear under the merging
        // spinner.
        dialogHelper!!.dismissProgress()

        AlertDialogFragment.Builder(context!!)
                .title(R.string.car_profile_merge_car_failure_title)
                .message(resId)
                .positiveButton(R.string.ok)
                .build()
                .show(fragmentManager!!, TAG_MERGE_FAILED_DIALOG)
    }

    /** [Callback] for hiding progress and completing a successful merge of vehicles.  */
    private class GetVehiclesCallback(parent: MergeVehiclesFragment) : LoggingCallback<ListResponse<Vehicle>>(parent.context, parent.getTAG()) {
        /** [MergeVehiclesFragment] which is responsible for showing details and progress.  */
        private val parentRef = WeakReference<MergeVehiclesFragment>(parent)

        /**
         * Reached only after the server has accepted the merge, so the reload result does not
         * change the outcome.
         */
        override fun onCallbackResponse(call: Call<ListResponse<Vehicle>>, response: Response<ListResponse<Vehicle>>) {
            val parent = parentRef.get()

            // The vehicle merge is done
            parent?.onMergeSuccess()
        }

        /**
         * A failed reload still completes the merge flow, because the merge request itself already
         * succeeded.
         */
        override fun onCallbackFailure(call: Call<ListResponse<Vehicle>>, t: Throwable) {
            val parent = parentRef.get()

            // The vehicle merge is done, let this one finish also
            parent?.onMergeSuccess()
        }
    }

    /** [Callback] for hiding progress and informing user about failure of merging of vehicles.  */
    class MergeVehiclesCallback(parent: MergeVehiclesFragment, private val vehicleId: String) : LoggingCallback<MessageResponse>(parent.context, parent.getTAG()) {
        /** [MergeVehiclesFragment] which is responsible for showing details and progress.  */
        private val parentRef = WeakReference<MergeVehiclesFragment>(parent)

        /**
         * A parent that was collected is not required for the dirty flag, but every UI step below
         * checks for it.
         */
        override fun onCallbackResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
            val parent = parentRef.get()

            // Any 2xx status counts as a merged vehicle. Other statuses go to onMergeFailure with
            // the raw response.
            if (response.isSuccessful) {
                // Mark the vehicle as dirty in preferences
                DualKeyPreference.DIRTY_VEHICLE.setValue(parent?.context, vehicleId, true)

                // With no attached fragment, the reload is skipped, so onMergeSuccess is never
                // reached for this merge.
                if (parent == null || !parent.isAdded) {
                    return
                }

                // Reload vehicles before finishing the merge
                val query = Query().top(parent.resources.getInteger(R.integer.update_service_vehicles_to_sync))
                // The reload result goes first to GetVehiclesDataPersistingCallback, which is
                // given GetVehiclesCallback so the merge can finish afterwards.
                parent.getApp()?.getKoin()?.get<MojioClient>()
                        ?.rest()
                        ?.getVehicles(query)
                        ?.enqueue(GetVehiclesDataPersistingCallback(parent.context, parent.getApp()!!, GetVehiclesCallback(parent)))
            } else {
                // If the fragment was collected, the error is dropped without tracking or a
                // dialog.
                if (parent != null) {
                    parent.onMergeFailure(response)
                }
            }
        }

        /**
         * Reached on transport errors, not on HTTP error statuses. Those arrive in
         * onCallbackResponse instead.
         */
        override fun onCallbackFailure(call: Call<MessageResponse>, t: Throwable) {
            val parent = parentRef.get() ?: return

            // Uses dialogHelper straight away with no resumed check, unlike the success and
            // failure paths.
            parent.dialogHelper!!.showNetworkError(true)

            parent.trackEvent(Event.HOME_SCREEN_MERGE_DUPLICATE_CAR_ERROR_TIMEOUT)
        }
    }

    companion object {
        private val TAG = MergeVehiclesFragment::class.java.simpleName

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val TAG_CONFIRM_MERGE_DIALOG = "TAG_CONFIRM_MERGE_DIALOG"
        private const val TAG_MERGE_FAILED_DIALOG = "TAG_MERGE_FAILED_DIALOG"

        /** Code for result of confirmation dialog to merge vehicles.  */
        private const val REQUEST_CODE_CONFIRM_MERGE = 0

        private const val EXTRA_SELECTED_VEHICLE_ID = "EXTRA_SELECTED_VEHICLE_ID"

        /**
         * Lets callers build the argument bundle on its own, holding the id of the vehicle to be
         * merged.
         */
        fun newArguments(vehicleId: String) = Bundle().apply { putString(ARG_VEHICLE_ID, vehicleId) }

        /**
         * Builds the fragment with the arguments that onCreate needs.
         */
        fun newInstance(vehicleId: String) = MergeVehiclesFragment().apply {
            arguments = newArguments(vehicleId)
        }
    }
}
