/*
 * Shows a battery chart for one vehicle, filled from a network fetch and two local loaders.
 * onCreateView sends a REST request for battery aggregates, and its callback stores them after
 * deleting rows that match the same selection. onResume restarts loaders that read the vehicle and
 * those stored aggregates. Both loader callbacks lead to updateBatteryChart, which draws only when
 * both the aggregate list and the vehicle are present, so they may arrive in either order. The
 * progress dialog and refresh spinner start in onCreateView and are cleared by the first aggregate
 * result.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.battery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.loader.app.LoaderManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import io.moj.java.sdk.Query
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.AggregateDataPersistingCallback
import io.moj.mobile.android.motion.data.loader.AggregationLoaderCallback
import io.moj.mobile.android.motion.data.loader.VehicleLoaderCallbacks
import io.moj.mobile.android.motion.data.model.VehicleAggregate
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.io.db.Selection
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.mobile.module.utility.android.view.SwipeRefreshLayoutUtils

import org.koin.android.ext.android.getKoin

class CarStatusBatteryDetailFragment : SettingsFragment(),
        AggregationLoaderCallback.Listener,
        VehicleLoaderCallbacks.Listener {

    /**
     * Assigned in onCreateView; the loader callbacks that use it are only started in onResume,
     * after the view exists.
     */
    private lateinit var batteryChartPresenter: CarStatusBatteryChartPresenter

    private var vehicleId: String? = null

    private var vehicle: Vehicle? = null

    private lateinit var aggregateSelection: Selection

    /**
     * A trimmed copy of the last non-empty aggregate list. It stays null until such a list
     * arrives, and onVehicleLoaded checks it to decide whether to redraw.
     */
    private var batteryChartData: MutableList<VehicleAggregate>? = null

    /**
     * While true, an empty result only sets the empty message without drawing the empty chart.
     */
    private var firstAggregateLoad = true

    private var refreshLayout: SwipeRefreshLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        vehicleId = arguments?.getString(EXTRA_VEHICLE_ID)

        // The persisting callback's delete and the aggregate loader share this selection, so the
        // rows that are cleared are the same rows the chart reads.
        aggregateSelection = Selection.equals(VehicleAggregate.VEHICLE_ID, vehicleId).and(Selection.equals(VehicleAggregate.MEASURE, "Battery"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_car_status_battery_detail, container, false)

        dialogHelper!!.showProgress(R.string.updating)

        val unitConversionManager = getKoin().get<UnitConversionManager>()
        val isZte = arguments?.getBoolean(EXTRA_IS_ZTE) ?: false
        batteryChartPresenter = CarStatusBatteryChartPresenter(rootView.findViewById(R.id.container_item_parent), unitConversionManager, isZte)

        refreshLayout = rootView.findViewById(R.id.refresh_layout)
        SwipeRefreshLayoutUtils.setColorScheme(refreshLayout!!)
        SwipeRefreshLayoutUtils.startRefreshing(refreshLayout!!)

        // vehicleId is non-null only when the arguments came from newArguments; without it this
        // line throws.
        val aggregateDataCallback = AggregateDataPersistingCallback(vehicleId!!, "Battery", Scope.WEEK, getApp()!!, null)
                .withDelete(aggregateSelection, VehicleAggregate::class.java)

        // This asks for at most 30 entries from the 14 days that end at the close of today.
        val aggregateQuery = Query()
                .top(30)
                .since(TimeUtils.getEndOfToday().minusDays(14).millis)
                .before(TimeUtils.getEndOfToday().millis)
        // If rest() returns null, no request is sent and the chart depends on data already stored.
        getKoin().get<MojioClient>().rest()?.getAggregate(vehicleId, "Battery", aggregateQuery)?.enqueue(aggregateDataCallback)

        return rootView
    }

    override fun onResume() {
        super.onResume()

        subtitle = getString(R.string.car_status_battery_graph_title)

        val id = vehicleId
        if (id != null) {
            // restartLoader rather than initLoader, so the vehicle and aggregates are read again
            // on every resume.
            LoaderManager.getInstance(this).restartLoader(LOADER_ID_VEHICLE, VehicleLoaderCallbacks.newArguments(id), VehicleLoaderCallbacks.newInstance(requireContext(), this))
        }
        LoaderManager.getInstance(this).restartLoader(LOADER_ID_AGGREGATE, Bundle.EMPTY, AggregationLoaderCallback.newInstance(requireContext(), aggregateSelection, this))
    }

    override fun onVehicleAggregateListLoaded(aggregations: List<VehicleAggregate>?) {
        dialogHelper?.dismissProgress()

        // A null list is treated like an empty one and shows the empty state.
        if (aggregations == null || aggregations.isEmpty()) {
            if (!firstAggregateLoad) {
                batteryChartPresenter.showEmptyChart()
            }
            batteryChartPresenter.setEmptyMessage()
        } else {
            // The copy lets updateBatteryChart remove entries without changing the list the loader
            // delivered.
            batteryChartData = MutableList(aggregations!!.size) { aggregations[it] }
            updateBatteryChart()
        }

        // Cleared after both branches, so the spinner stops even when there is no data.
        refreshLayout!!.isRefreshing = false
        firstAggregateLoad = false
    }

    override fun onVehicleLoaded(vehicle: Vehicle?) {
        this.vehicle = vehicle
        // A null vehicle clears the title, and updateBatteryChart then waits for a vehicle.
        title = (if (vehicle != null) VehicleUtils.normalizeVehicleName(requireContext(), vehicle) else null)
        if (batteryChartData != null) updateBatteryChart()
    }

    private fun updateBatteryChart() {
        batteryChartPresenter.resetEmptyMessage()

        // Both the data and the vehicle are needed; whichever loader finishes first leaves the
        // chart waiting for the other, and the empty chart is drawn only once the vehicle is known.
        if (batteryChartData == null || vehicle == null) {

            if (vehicle != null) {
                batteryChartPresenter.showEmptyChart()
            }

        } else {

            // drop leading entries that carry no battery reading
            while (!batteryChartData!!.isEmpty() && (SanityUtils.getValue(batteryChartData!![0].average) == 0f || SanityUtils.getValue(batteryChartData!![0].count) == 0)) {
                batteryChartData!!.removeAt(0)
            }

            // If every entry was dropped, no data is set and the chart keeps whatever it last
            // showed.
            if (batteryChartData!!.size > 0) {
                batteryChartPresenter.setBatteryData(batteryChartData, vehicle)
            }
        }
    }

    override fun checkInternetOnResume() = true

    override val titleResId = R.string.car_status_battery_life_title

    enum class Scope(val key: String) {
        WEEK("WEEK"),
        YEAR("YEAR");

        companion object {
            /**
             * This matches on the key string exactly and returns null for any key it does not
             * know.
             */
            fun fromKey(key: String): Scope? {
                for (scope in values()) {
                    if (scope.key == key) return scope
                }
                return null
            }
        }
    }

    companion object {
        private val TAG = CarStatusBatteryDetailFragment::class.java.simpleName
        private const val EXTRA_VEHICLE_ID = "EXTRA_VEHICLE_ID"
        private const val EXTRA_IS_ZTE = "EXTRA_IS_ZTE"
        private const val LOADER_ID_VEHICLE = 0
        private const val LOADER_ID_AGGREGATE = 1

        /**
         * This is the expected way to create the fragment, because onCreate and onCreateView read
         * the vehicle id and ZTE flag from these arguments.
         */
        fun newInstance(vehicleId: String, isZte: Boolean): CarStatusBatteryDetailFragment {
            val fragment = CarStatusBatteryDetailFragment()
            fragment.arguments = newArguments(vehicleId, isZte)
            return fragment
        }

        fun newArguments(vehicleId: String, isZte: Boolean): Bundle {
            val args = Bundle()
            args.putString(EXTRA_VEHICLE_ID, vehicleId)
            args.putBoolean(EXTRA_IS_ZTE, isZte)
            return args
        }
    }
}
