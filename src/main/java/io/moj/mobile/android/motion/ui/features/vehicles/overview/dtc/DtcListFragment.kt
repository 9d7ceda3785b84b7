/*
 * Shows a vehicle's diagnostic trouble codes as a list, opens a matching detail screen when one is
 * tapped, and toggles a code's ignored flag on the server. The vehicle id comes from the fragment
 * arguments, and onResume starts a vehicle loader whose onVehicleLoaded callback fills the adapter
 * and shows or hides the empty-state view. Tapping ignore first marks the code as updating in the
 * adapter and then sends the update request. PutDtcStatusCallback handles the reply: on success it
 * fetches the vehicle again; on failure it clears the updating marker, and on a 403 it also shows
 * an error dialog and restarts the loader.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.dtc

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.segment.analytics.Properties
import io.moj.java.sdk.MojioRestApi
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.values.DiagnosticCode
import io.moj.java.sdk.model.values.DtcStatusUpdate
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.callback.GetVehicleDtcCollectionCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.VehicleLoaderCallbacks
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.settings.notifications.details.NotificationDetailActivity
import io.moj.mobile.android.motion.util.ErrorUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.getApp
import io.moj.mobile.module.utility.android.extension.getTAG
import io.moj.mobile.module.utility.android.extension.resolveColorId
import io.moj.mobile.module.utility.android.validation.SanityUtils
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import org.koin.android.ext.android.getKoin
import retrofit2.Call
import retrofit2.Response

class DtcListFragment : SettingsFragment(),
        DtcCarStatusAdapter.OnItemClickListener,
        VehicleLoaderCallbacks.Listener {

    /**
     * Handles the reply to one ignore or unignore request. It keeps the vehicle id and the code so
     * it can reload that vehicle and clear the adapter's updating marker for exactly this code.
     */
    class PutDtcStatusCallback(parent: DtcListFragment,
                               private val vehicleId: String,
                               private val code: DiagnosticCode)
        : LoggingCallback<MessageResponse>(parent.context, getTAG(parent)) {

        /**
         * A weak reference lets a pending request finish without keeping a closed fragment alive;
         * each handler returns early once the fragment has been collected.
         */
        private val parentRef = WeakReference(parent)

        override fun onCallbackResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
            // When the fragment is gone, the response is dropped and no adapter state is touched.
            val parent = parentRef.get() ?: return

            if (response.isSuccessful) {
                // Reload the vehicle's dtcs
                val context = parent.context
                if (context != null) {
                    val app = context.getApp()
                    // The fresh vehicle is fetched through the Koin-provided REST API and handed
                    // to GetVehicleDtcCollectionCallback, with an EmptyCallback tagged
                    // "GetVehicle" as the next step.
                    val getVehicle = app.getKoin().get<MojioRestApi>().getVehicle(vehicleId)
                    getVehicle.enqueue(GetVehicleDtcCollectionCallback(context, context.getApp(), EmptyCallback(context, getTAG(this), "GetVehicle")))
                }
            } else {
                // A 403 gets its own path with a dialog and a reload. Every other failed status
                // only clears the updating marker.
                if (response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                    // Once the fragment is detached there is no context; the dialog and reload are
                    // then skipped and only the pending marker is cleared.
                    val context = parent.context
                    if (context != null) {
                        parent.dialogHelper?.apply {
                            val gson = context.getApp().getKoin().get<Gson>()
                            // The message is taken from the error response through ErrorUtils and
                            // falls back to R.string.error_unauthorized; the final true argument
                            // is passed straight to dialogHelper.
                            showErrorMessageDialog(R.string.dialog_title_network_error, context.getString(ErrorUtils.getErrorResId(gson, response, R.string.error_unauthorized)), true)
                        }

                        // restartLoader is used instead of initLoader because a loader with this
                        // id already exists from onResume, and only a restart forces a fresh load
                        // of the server's current state.
                        LoaderManager.getInstance(parent).restartLoader(LOADER_ID_VEHICLE, VehicleLoaderCallbacks.newArguments(vehicleId), VehicleLoaderCallbacks.newInstance(context, parent))
                    }
                    // This runs even without a context, so the row never stays stuck in its
                    // updating state.
                    parent.adapter.clearUpdatingStatus(code.code)
                } else {
                    parent.adapter.clearUpdatingStatus(code.code)
                }
            }
        }

        /**
         * Reached when no HTTP response arrived at all; only the updating marker for this code is
         * cleared.
         */
        override fun onCallbackFailure(call: Call<MessageResponse>, t: Throwable) {
            val parent = parentRef.get() ?: return
            parent.adapter?.clearUpdatingStatus(code.code)
        }

    }

    /**
     * Created in onCreateView, so it must not be used before the view exists.
     */
    private lateinit var adapter: DtcCarStatusAdapter
    private lateinit var emptyContainer: View
    /**
     * Read from the arguments in onCreate; when it is null, onResume never starts the loader.
     */
    private var vehicleId: String? = null
    /**
     * Only the first loaded vehicle is kept here; onItemClicked relies on it for the vehicle id
     * and display name.
     */
    private var vehicle: Vehicle? = null

    override fun getBackTappedEvent(): Event = Event.CAR_OVERVIEW_DTC_BACK_TAPPED


    /**
     * No string resource is used for the title; onVehicleLoaded sets it from the vehicle's name
     * instead.
     */
    @StringRes
    override val titleResId: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vehicleId = arguments?.getString(ARG_VEHICLE_ID)
        subtitle = getString(R.string.vehicle_overview_dtc_screen_subtitle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_car_status_list, container, false)

        // The root view is tinted white whatever the layout's own background tint is.
        view.backgroundTintList = ColorStateList.valueOf(view.context.resolveColorId(android.R.color.white))

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)

        emptyContainer = view.findViewById(R.id.container_empty)

        emptyContainer.findViewById<TextView>(R.id.txt_empty_description).setText(R.string.vehicle_overview_empty_dtc_description)

        // The fragment is passed as the adapter's listener, so row taps arrive at onItemClicked
        // and onIgnoreDtcClicked.
        adapter = DtcCarStatusAdapter(this)
        recyclerView.adapter = adapter

        // Needed so onCreateOptionsMenu is called and the help item appears.
        setHasOptionsMenu(true)

        return view
    }

    override fun onResume() {
        super.onResume()

        val context = context
        if (context != null && vehicleId != null) {
            // initLoader reuses an existing loader with this id, so resuming again delivers the
            // cached result instead of loading anew.
            LoaderManager.getInstance(this).initLoader(LOADER_ID_VEHICLE,
                    VehicleLoaderCallbacks.newArguments(vehicleId!!),
                    VehicleLoaderCallbacks.newInstance(context, this))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_dtc_list, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.help_menu_item -> {
                // Help is handled by the hosting settings activity, not by this fragment.
                settingsActivity.onDtcHelpSelected()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Each load refreshes the title and the list, but the stored vehicle is set only once. A null
     * vehicle clears the title and shows the empty state.
     */
    override fun onVehicleLoaded(vehicle: Vehicle?) {
        if (this.vehicle == null) {
            this.vehicle = vehicle
        }

        title = if (vehicle != null) VehicleUtils.normalizeVehicleName(requireContext(), vehicle) else null

        val normalizeDtcList = if (vehicle?.diagnosticCodes != null)
                vehicle.diagnosticCodes.asList()
            else
                emptyList()

        // The list is copied into a new ArrayList before it goes to the adapter.
        adapter.setItems(ArrayList(normalizeDtcList))

        // For example, a vehicle with null or zero diagnostic codes shows the empty-state
        // container and hides nothing else.
        emptyContainer.visibility = if (normalizeDtcList.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The analytics event is tracked before any check, so it fires even when no screen opens. Each
     * branch converts the code's timestamp to milliseconds, using 0 when the timestamp is missing.
     */
    override fun onItemClicked(position: Int) {
        /// Track Analytics
        trackEvent(Event.CAR_OVERVIEW_DTC_DTC_DETAIL_TAPPED)

        val dtcItem = adapter.getDtcItem(position)
        val context = context
        // Nothing opens unless the context, the stored vehicle and the item at this position are
        // all present.
        if (context != null && vehicle != null && dtcItem != null) {
            // The display name comes from the vehicle stored at first load, not from the latest
            // one.
            val title = VehicleUtils.normalizeVehicleName(context, vehicle!!)

            /// Create a new Oil Level Notification Details Screen
            if (dtcItem.code.contains(context.getString(R.string.vehicle_timeline_type_oil_level))) {
                // Detail screens are chosen by substring tests on dtcItem.code against localized
                // strings, tried in order with the first match winning. A code containing the
                // oil-level text opens this oil screen even if it also contains another keyword.
                startActivity(NotificationDetailActivity.newIntentForOilEvent(context,
                        vehicle!!.id, getString(R.string.vehicle_timeline_type_oil_level),
                        title, dtcItem.timestamp?.let { TimeUtils.convertTimestampToMillis(it) } ?: 0L,
                        dtcItem.instructions, false))
            } else
            /// Create a new Oil Pressure Notification Details Screen
            if (dtcItem.code.contains(context.getString(R.string.vehicle_timeline_type_oil_pressure))) {
                startActivity(NotificationDetailActivity.newIntentForOilEvent(context,
                        vehicle!!.id, getString(R.string.vehicle_timeline_type_oil_pressure),
                        title, dtcItem.timestamp?.let { TimeUtils.convertTimestampToMillis(it) } ?: 0L,
                        dtcItem.instructions, false))
            } else
            /// Create a new filter notification details screen
            if (dtcItem.code.contains(context.getString(R.string.card_air_title))) {
                // The air filter and battery screens get only the vehicle id, name and timestamp,
                // with no code text or instructions.
                startActivity(NotificationDetailActivity.newIntentForAirFilterPrediction(context,
                        vehicle!!.id, assetName = title,
                        timestamp = dtcItem.timestamp?.let { TimeUtils.convertTimestampToMillis(it) } ?: 0L, isNotification = false))
            } else
            /// Create a new battery notification details screen
            if (dtcItem.code.contains(context.getString(R.string.card_battery_title))) {
                startActivity(NotificationDetailActivity.newIntentForBatteryPrediction(context,
                        vehicle!!.id, assetName = title,
                        timestamp = dtcItem.timestamp?.let { TimeUtils.convertTimestampToMillis(it) } ?: 0L, isNotification = false))
            } else
            /// Create a new tire pressure notification details screen
            if (dtcItem.code.contains(context.getString(R.string.vehicle_dtc_tire_pressure_low)) ||
                    dtcItem.code.contains(context.getString(R.string.vehicle_dtc_tire_pressure_very_low)) ||
                    dtcItem.code.contains(context.getString(R.string.vehicle_dtc_tire_pressure_sensor_error)) ||
                    dtcItem.code.contains(context.getString(R.string.vehicle_dtc_tire_pressure_issue))) {

                /// Track Analytics for Alert Tire Pressure Tap Event
                val properties = Properties()
                // Four different tire-pressure strings all lead here, so the exact code is
                // recorded to tell them apart.
                properties.putValue(Event.PROPERTIES_VEHICLE_ID, vehicle?.id)
                properties.putValue(Event.PROPERTIES_TIRE_PRESSURE_STATUS_CODE, dtcItem.code)
                trackEvent(Event.ALERTS_TIRE_PRESSURE_TAPPED, properties)

                // The tire-pressure type string is passed twice, as the screen type and again as
                // the final text argument.
                startActivity(NotificationDetailActivity.newIntentForTirePressureEvent(context,
                        vehicle!!.id, getString(R.string.vehicle_timeline_type_tire_pressure),
                        title, dtcItem.timestamp?.let { TimeUtils.convertTimestampToMillis(it) } ?: 0L,
                        getString(R.string.vehicle_timeline_type_tire_pressure), false))
            } else
            /// Create a new dtc notification details screen
            {
                // Any code matching none of the keywords above falls through to the generic DTC
                // screen, which gets the code, severity and description.
                startActivity(NotificationDetailActivity.newIntentForDtc(context,
                        vehicle!!.id, getString(R.string.notification_details_dtc_screen_title),
                        title, dtcItem.timestamp?.let { TimeUtils.convertTimestampToMillis(it) } ?: 0L,
                        dtcItem.code,
                        dtcItem.severity, dtcItem.description,
                        isNotification = false))
            }
        }
    }

    /**
     * The event and the requested value both come from the item's current ignored flag; when
     * isTrue reports false, the tap counts as an ignore.
     */
    override fun onIgnoreDtcClicked(position: Int) {
        val dtcItem = adapter.getDtcItem(position)

        if (dtcItem != null) {
            //track analytics
            trackEvent(if (!SanityUtils.isTrue(dtcItem.ignored))
                Event.CAR_OVERVIEW_DTC_TAP_IGNORE
            else
                Event.CAR_OVERVIEW_DTC_TAP_UNIGNORE)

            //optimistically apply change to UI
            adapter.updatingDtcs.put(dtcItem.code, dtcItem.ignored)
            // updatingDtcs maps the code to its value before the change. The whole list is redrawn
            // so the row shows its pending state before the server replies.
            adapter.notifyDataSetChanged()

            //send request to update dtc ignored status
            val update = DtcStatusUpdate()
            // The request asks for the opposite of the current flag; for example, an ignored code
            // is sent with ignored = false.
            update.ignored = !SanityUtils.isTrue(dtcItem.ignored)
            val putDtcStatus = getKoin().get<MojioClient>()
                    .rest()
                    .updateDtc(vehicleId, dtcItem.code, update)
            // The item itself is passed as the DiagnosticCode, so the callback clears the marker
            // under the same code that was put into updatingDtcs.
            putDtcStatus.enqueue(PutDtcStatusCallback(this, vehicleId!!, dtcItem))
        }
    }

    companion object {
        /**
         * onResume and the 403 restart share this id, which makes them address the same loader.
         */
        private val LOADER_ID_VEHICLE = 0

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private val TAG = DtcListFragment::class.java.simpleName

        /**
         * Creating the fragment through this method puts ARG_VEHICLE_ID into its arguments;
         * without it the vehicle id stays null and nothing loads.
         */
        fun newInstance(vehicleId: String): DtcListFragment
        {
            val fragment = DtcListFragment()
            fragment.arguments =  newArguments(vehicleId)
            return fragment
        }

        fun newArguments(vehicleId: String): Bundle
        {
            val args = Bundle()
            args.putString(ARG_VEHICLE_ID, vehicleId)
            return args
        }
    }
}
