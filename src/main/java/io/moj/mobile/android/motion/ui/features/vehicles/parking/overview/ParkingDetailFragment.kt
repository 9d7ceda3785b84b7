/*
 * Shows the details of one parking spot, which is passed in as a serialized argument, and starts a
 * reservation from the bottom button. onCreateView reads that argument before initView, because
 * initView and screenTitle both use parkingPop. initView fills the summary, the time card, the
 * photo/amenities/about sections and the bottom button through separate presenters. It also starts
 * a background load of the selected vehicle. A tap on the reservation button does nothing until
 * that vehicle has arrived.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.parking.overview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.loader.VehicleLoaderCallbacks
import io.moj.mobile.android.motion.data.model.parking.ParkingPop
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.features.vehicles.parking.ParkingDetailBaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.parking.shared.ParkingDetailsSummaryPresenter
import io.moj.mobile.android.motion.ui.features.vehicles.parking.shared.ParkingMapTimeCardPresenter
import io.moj.mobile.android.motion.ui.shared.BottomViewPresenter

class ParkingDetailFragment : ParkingDetailBaseFragment(), BottomViewPresenter.OnRightButtonClickListener, VehicleLoaderCallbacks.Listener {

    /**
     * Stays null until onVehicleLoaded receives a non-null vehicle, so taps on the reservation
     * button before that are ignored.
     */
    private var vehicle: Vehicle? = null

    // arguments
    private lateinit var parkingPop: ParkingPop

    private lateinit var root: View

    companion object {
        /**
         * Builds the fragment with the spot stored under ARG_PARKING_POP; onCreateView reads it
         * back from there.
         */
        fun newIntent(parkingPop: ParkingPop) = ParkingDetailFragment().apply {
            arguments = newArguments(parkingPop)
        }

        private const val ARG_PARKING_POP = "ARG_PARKING_POP"

        fun newArguments(parkingPop: ParkingPop) = Bundle().apply {
            putSerializable(ARG_PARKING_POP, parkingPop)
        }

        private const val LOADER_ID_VEHICLE = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_parking_pop_details, container, false)

        // Arguments must be set (as newIntent does), since initView reads parkingPop straight
        // after this.
        arguments?.let {
            parkingPop = it.getSerializable(ARG_PARKING_POP) as ParkingPop
        }

        initView()

        return root
    }

    override fun onBackPressed(): Boolean {
        // Records a cancelled result on the hosting activity before the base class handles the
        // back press.
        parkingDetailsActivity.setResult(Activity.RESULT_CANCELED, Intent())

        return super.onBackPressed()
    }

    private fun initView() {
        val parkingDetailsSummaryPresenter = ParkingDetailsSummaryPresenter(root.findViewById(R.id.container_parking_summary))
        parkingDetailsSummaryPresenter.setParkingPop(parkingPop)

        // The time card is only filled when availability details exist.
        parkingPop.availabilityDetails?.let {
            ParkingMapTimeCardPresenter(root.findViewById(R.id.container_time_shower)).apply {
                val startTimeMillis = TimeUtils.convertTimestampToMillis(it.startTime)
                val endTimeMillis = TimeUtils.convertTimestampToMillis(it.endTime)

                // The second value is a duration, not an end time: for example, a start of 1,000
                // ms and an end of 4,600 ms give setTime(1000, 3600).
                this.setTime(startTimeMillis, endTimeMillis - startTimeMillis)
            }
        }

        ParkingOverviewFragmentPresenter(root).initView(parkingPop = parkingPop)

        BottomViewPresenter.Builder(root.findViewById(R.id.container_bottom_view))
                .withRightButton(R.string.parking_map_make_reservation, false, this)
                .build()

        // The vehicle is only loaded when a selected asset id is stored. restartLoader runs the
        // load again each time the view is created.
        Preference.SELECTED_ASSET.getValue(context!!)?.let { assedId ->
            loaderManager.restartLoader(LOADER_ID_VEHICLE,
                    VehicleLoaderCallbacks.newArguments(assedId),
                    VehicleLoaderCallbacks.newInstance(context!!, listener = this))
        }
    }

    override fun onRightButtonClicked() {
        vehicle?.let {
            trackEvent(Event.PARKING_MAKE_RESERVATION_TAPPED)
            it.licensePlate.let { licensePlate ->
                if (licensePlate.isNullOrEmpty()) {
                    parkingDetailsActivity.onEnterLicensePlate(parkingPop, it.id, 0, 0)
                } else {
                    parkingDetailsActivity.onConfirmReservation(parkingPop, it.id, licensePlate,
                            null, null)
                }
            }

        }
    }

    /**
     * Falls back from name to address to an empty string.
     */
    override val screenTitle: String get() = parkingPop.name ?: parkingPop.address ?: ""

    override fun onVehicleLoaded(vehicle: Vehicle?) {
        // A null result is ignored, so a vehicle loaded earlier is kept.
        if (vehicle != null) {
            this.vehicle = vehicle
        }
    }
}
