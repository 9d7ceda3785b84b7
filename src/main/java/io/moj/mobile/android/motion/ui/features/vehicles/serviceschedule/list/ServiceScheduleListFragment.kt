/*
 * Shows one tab of a vehicle's service schedule, either its upcoming or its completed intervals,
 * chosen by a Type passed in the arguments. newInstance stores the type's ordinal and the vehicle
 * id. onCreateView builds the presenter, and onViewCreated starts a loader whose vehicle sets the
 * screen title. Each onResume fetches the schedule again through the API client. The success
 * callback keeps only the intervals whose completed flag matches the tab and hands them to the
 * presenter, which feeds the adapter. Row taps go back to the hosting activity to open details.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GetServiceScheduleCallback
import io.moj.mobile.android.motion.data.loader.VehicleLoaderCallbacks
import io.moj.mobile.android.motion.data.model.ServiceInterval
import io.moj.mobile.android.motion.data.model.ServiceSchedule
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.ServiceScheduleActivity
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.setTitleSupportForAccessibility
import io.moj.mobile.module.utility.android.extension.setSubtitle
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.extension.int_

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

/**
 * A fragment to show the list of Service Schedules of a Vehicle.
 */

class ServiceScheduleListFragment : BaseFragment(), ServiceScheduleListAdapter.Listener, GetServiceScheduleCallback.Listener, VehicleLoaderCallbacks.Listener {

    companion object {
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_TYPE = "ARG_TYPE"
        /**
         * SYNC_SERVICE_SCHEDULES is a syncData request code and LOADER_VEHICLE is a loader id, so
         * sharing the value 1 does not clash.
         */
        private const val SYNC_SERVICE_SCHEDULES = 1
        private const val LOADER_VEHICLE = 1

        fun newInstance(type: Type, vehicleId: String): ServiceScheduleListFragment {
            val fragment = ServiceScheduleListFragment()
            fragment.arguments = Bundle().apply {
                // The type is stored by ordinal, so reordering the Type entries changes which tab
                // an existing argument maps to.
                putInt(ARG_TYPE, type.ordinal)
                putString(ARG_VEHICLE_ID, vehicleId)
            }
            return fragment
        }
    }

    enum class Type(val titleRes: Int, val completed: Boolean) {
        UPCOMING(R.string.service_schedule_tab_upcoming, false),
        COMPLETED(R.string.service_schedule_tab_completed, true)
    }

    /**
     * Assigned in onCreateView; the schedule callback writes through it, so the fetch started in
     * onResume relies on the view having been created first.
     */
    private lateinit var presenter: ServiceScheduleListPresenter

    private val vehicleId by lazy { arguments.string(ARG_VEHICLE_ID) }
    /**
     * Lazy, so the arguments are read once, on first access.
     */
    val type by lazy { Type.values()[arguments.int_(ARG_TYPE, -1)] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_service_schedule_list, container, false)

        presenter = ServiceScheduleListPresenter(root, this)
        setSubtitle(context?.getString(R.string.service_schedule))

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = VehicleLoaderCallbacks.newArguments(vehicleId)
        loaderManager.initLoader(LOADER_VEHICLE, args, VehicleLoaderCallbacks(requireContext(), this))
    }

    override fun onResume() {
        super.onResume()
        // Fetching on each resume means the list is refreshed after returning from the details
        // screen.
        syncData(SYNC_SERVICE_SCHEDULES)
    }

    override fun onVehicleLoaded(vehicle: Vehicle?) {
        // When the fragment has no context, the title is not set.
        context?.let { setTitleSupportForAccessibility(VehicleUtils.normalizeVehicleName(it, vehicle), true) }
    }

    override fun onItemClicked(item: ServiceInterval) {
        val activity = activity
        // Taps are acted on only when the host is a ServiceScheduleActivity; any other host
        // ignores them.
        if (activity is ServiceScheduleActivity) {
            activity.onServiceScheduleDetailsSelected(item.distanceKey, vehicleId)
        }
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            // The request runs asynchronously, and its callback carries the request code and
            // reports back through the onApiGetServiceSchedule methods below.
            SYNC_SERVICE_SCHEDULES -> get<MojioClient>().serviceScheduleApi?.getServiceSchedules(vehicleId)!!.enqueue(GetServiceScheduleCallback(this, requestCode))
        }
    }

    override fun onApiGetServiceScheduleSuccess(serviceSchedule: ServiceSchedule?) {
        // A null schedule or null interval list leaves the presenter's current list unchanged.
        // Otherwise, an interval with completed true is kept only on the COMPLETED tab.
        serviceSchedule?.serviceIntervals?.let { intervals ->
            presenter.serviceIntervals = intervals.filter { (!it.completed && type == Type.UPCOMING) || (it.completed && type == Type.COMPLETED) }
        }
    }

    override fun onApiGetServiceScheduleError(call: Call<ServiceSchedule>, response: Response<ServiceSchedule>?) {
        // The safe call means no error is shown when dialogHelper is null.
        dialogHelper?.showNetworkError(true)
    }
}
