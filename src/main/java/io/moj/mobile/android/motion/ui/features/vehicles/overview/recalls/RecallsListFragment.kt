/*
 * Shows a vehicle's recalls as a list, sorted newest first, and opens a detail screen when one is
 * tapped. The companion builds the arguments, which carry the VIN, vehicle id and display name.
 * onCreate reads them, onCreateView builds the list and its empty view, and onResume restarts two
 * loaders. The VIN record loader fills the adapter and saves a timestamp under that VIN. The asset
 * device map loader supplies the Vehicle that item clicks need, so a tap before it arrives opens
 * nothing.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.recalls

import io.moj.java.sdk.utils.TimeUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.model.values.Recall
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.VinRecordLoaderCallback
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.features.vehicles.overview.CarStatusNoticeAdapter
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.settings.notifications.details.NotificationDetailActivity
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.validation.RecallUtils
import io.moj.java.sdk.model.Vehicle
import java.util.ArrayList
import java.util.Comparator

class RecallsListFragment : SettingsFragment(), CarStatusNoticeAdapter.OnItemClickListener,
                            VinRecordLoaderCallback.Listener, AssetDeviceMapLoaderCallbacks.Listener {

    /**
     * Created in onCreateView; setVinData uses both this and emptyContainer, so it works only
     * after the view exists, which holds because the loaders start in onResume.
     */
    private lateinit var adapter: RecallsCarAdapter
    private var vin: String? = null
    private var vehicleId: String? = null
    private lateinit var emptyContainer: View

    //Vehicle needed to open the recall details
    private var vehicle: Vehicle? = null

    /**
     * Left at 0 here; the visible title comes from the name argument in onStart instead.
     */
    override val titleResId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vin = arguments?.getString(ARG_VIN)
        vehicleId = arguments?.getString(ARG_VEHICLE_ID)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_car_status_list, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)

        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager

        emptyContainer = view.findViewById(R.id.container_empty)
        emptyContainer.findViewById<TextView>(R.id.txt_empty_description).setText(R.string.vehicle_overview_empty_recalls_description)

        // With no VIN, onResume starts no VIN loader, so setVinData never runs and the empty view
        // shown here stays visible.
        if (vin.isNullOrEmpty()) {
            emptyContainer.visibility = View.VISIBLE
        }

        adapter = RecallsCarAdapter(requireContext())
        adapter.setOnItemClickListener(this)
        recyclerView.adapter = adapter

        return view
    }

    override fun onStart() {
        super.onStart()
        title = arguments?.getString(ARG_VEHICLE_MANE)
        subtitle = getString(R.string.vehicle_overview_recalls_screen_subtitle)
    }

    override fun onResume() {
        super.onResume()
        context?.let { context ->
            vin?.let { vin ->
                val bundle = VinRecordLoaderCallback.newArguments(vin)
                // restartLoader drops any earlier loader with this id and starts a new one, so
                // every resume reloads the recalls, for example after returning from the detail
                // screen.
                LoaderManager.getInstance(this).restartLoader(LOADER_ID_VIN_RECORDS, bundle, VinRecordLoaderCallback(context, this))
            }

            vehicleId?.let {
                // No arguments are passed; the vehicle is picked out of the loaded map by
                // vehicleId in onAssetDeviceMapLoaded.
                val bundle = Bundle.EMPTY
                LoaderManager.getInstance(this).restartLoader(LOADER_ID_VEHICLE, bundle, AssetDeviceMapLoaderCallbacks(context, this))
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_recalls_list, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
            = if (item.itemId == R.id.help_menu_item) {
                settingsActivity.onRecallHelpSelected()
                true
            } else {
                super.onOptionsItemSelected(item)
            }

    override fun onVinRecordLoaded(vinRecord: VinRecord?) {
        setVinData(vinRecord)

        // A null record skips this; otherwise the record's timestamp, converted to milliseconds,
        // is stored in RECALLS_READ_TIMESTAMP keyed by the record's own VIN.
        vinRecord?.let { Preference.RECALLS_READ_TIMESTAMP.setValue(requireContext(), TimeUtils.convertTimestampToMillis(it.timestamp), it.vin) }
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // A null map, a missing asset for this id, or a null nested vehicle all leave vehicle
        // null, which makes onItemClicked open nothing.
        vehicle = assetDeviceMap?.getAsset(vehicleId)?.vehicle?.vehicle
    }

    override fun onItemClicked(position: Int) {
        // The event is tracked before the vehicle check, so it is recorded even when no detail
        // screen opens.
        trackEvent(Event.CAR_OVERVIEW_RECALLS_RECALL_DETAIL_TAPPED)
        val recall = adapter.getItem(position)
        context?.let { context ->

            vehicle?.let { vehicle ->
                startActivity(NotificationDetailActivity.newIntentForRecall(
                        context,
                        vehicle.id,
                        getString(R.string.notification_details_recall_screen_title),
                        VehicleUtils.normalizeVehicleName(context, vehicle),
                        RecallUtils.getNotificationDateAsLong(recall),
                        recall.recalledComponentId,
                        recall.defectSummary,
                        recall.correctiveAction,
                        isNotification = false
                ))
            }
        }
    }

    override fun getBackTappedEvent(): Event = Event.CAR_OVERVIEW_RECALLS_BACK_TAPPED

    private fun setVinData(vinData: VinRecord?) {
        // Copying into a new ArrayList means the sort does not reorder the record's own list; a
        // null record or null recalls gives an empty list, which shows the empty view.
        val notifications = ArrayList<Recall>(vinData?.recalls ?: listOf())
        notifications.sortWith(comparator)

        adapter.setItems(notifications)
        adapter.notifyDataSetChanged()
        emptyContainer.visibility = if (notifications.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {

        private const val ARG_VIN = "ARG_VIN"
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        /**
         * Holds the vehicle display name, read back in onStart as the screen title.
         */
        private const val ARG_VEHICLE_MANE = "ARG_VEHICLE_MANE"

        private const val LOADER_ID_VIN_RECORDS = 0
        /**
         * The two ids must differ within this fragment's LoaderManager, otherwise restarting one
         * loader would replace the other.
         */
        private const val LOADER_ID_VEHICLE = LOADER_ID_VIN_RECORDS + 1

        /**
         * Requires a non-null VIN, while newArguments accepts null, which leads to the empty
         * state.
         */
        fun newInstance(vehicleId: String, vin: String, name: String?): RecallsListFragment {
            val fragment = RecallsListFragment()
            fragment.arguments = newArguments(vehicleId, vin, name)
            return fragment
        }

        fun newArguments(vehicleId: String, vin: String?, name: String?): Bundle {
            val arguments = Bundle()
            arguments.putString(ARG_VIN, vin)
            arguments.putString(ARG_VEHICLE_ID, vehicleId)
            arguments.putString(ARG_VEHICLE_MANE, name)
            return arguments
        }

        // Descending by notification date, recalls without a date first
        private val comparator =
                Comparator<Recall?> { left, right ->
                    val leftDate = getComparableDateFromRecall(left)
                    val rightDate = getComparableDateFromRecall(right)
                    when {
                        // Dates are compared as strings, ignoring case, with right against left to
                        // get descending order. For left "2020-05-01" and right "2019-01-01",
                        // "2019" compared to "2020" is negative, so the 2020 recall comes first. A
                        // null left date against a dated right gives -1, so undated recalls lead.
                        leftDate == null -> if (rightDate == null) 0 else -1
                        rightDate == null -> 1
                        else -> rightDate.compareTo(leftDate, true)
                    }
                }

        /**
         * A null recall and a recall with no notification date both yield null, so both sort to
         * the front.
         */
        private fun getComparableDateFromRecall(recall: Recall?): String? = recall?.run { RecallUtils.getNotificationDate(this) }
    }
}
