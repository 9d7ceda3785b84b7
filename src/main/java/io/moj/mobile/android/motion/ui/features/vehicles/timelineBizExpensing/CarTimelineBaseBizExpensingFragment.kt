/*
 * Base screen for a vehicle's business-expensing timeline. It reads the vehicle id and creation
 * time from its arguments, resolves a TimelineVM from a Koin scope and observes the view model's
 * LiveData to set the title, show error dialogs, redraw the presenter's list and hand the vehicle
 * to the presenter. Adapter callbacks turn item taps into analytics events and detail screens, and
 * tag or trip-detail edits raise the view model's refresh flag. Arguments from newArgument must be
 * present before onCreate runs. Subclasses must assign presenter before any failure or asset
 * observer fires, and they must supply paging and refresh.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.segment.analytics.Properties
import com.squareup.picasso.Picasso

import io.moj.java.sdk.model.stream.IconType
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.ModelStateError
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.model.timeline.TimelineType
import io.moj.mobile.android.motion.di.TIMELINE_QUALIFIER
import io.moj.mobile.android.motion.extension.getDetailViewIntent
import io.moj.mobile.android.motion.ui.BaseMVVMFragment
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate.OnFocusChangeListener
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.PicassoLoadBubbleIconsTarget
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.getTAG
import io.moj.mobile.module.utility.android.extension.hideKeyboard

import org.joda.time.DateTime
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

abstract class CarTimelineBaseBizExpensingFragment :
    BaseMVVMFragment<TimelineVM>(),
    CarTimelineBizExpensingPresenter.Listener,
    SwipeRefreshLayout.OnRefreshListener,
    BizExpensingTimelinePagerAdapter.OnTripViewsClickListener,
    OnFocusChangeListener {
    /**
     * Lateinit and never assigned here, so a subclass must set it first; the failure observers,
     * the asset observer and onEventsClicked all call it.
     */
    protected lateinit var presenter: CarTimelineBizExpensingPresenter
    private lateinit var vehicleId: String
    /**
     * Stays null until an emission of assetDeviceMap contains this vehicle's asset; the asset
     * observer also uses the null state as its "first time" flag.
     */
    private var asset: Asset? = null
    protected lateinit var root: View

    protected var titleTextView: TextView? = null
    protected var subTitleTextView: TextView? = null

    protected var vehicleCreationTimestamp = 0L

    private val picasso: Picasso by lazy {
        requireContext().app.get<Picasso>().apply {
            this.setIndicatorsEnabled(false)
        }
    }

    /**
     * The view model is built with two parameters: the vehicle id argument and the creation time
     * truncated to its day start. Both are read with requireArguments, so the first access must
     * come after the arguments are set.
     */
    override val viewModel: TimelineVM by lazy {
        getKoin().getOrCreateScope("filter", TIMELINE_QUALIFIER).get<TimelineVM> {
            // The creation time is cut to the first instant of its day in the device's default time
            // zone, so the timeline starts at the start of that day. For example, 14:30 on a given
            // day becomes 00:00 of the same day.
            val vehicleCreationDay =
                DateTime(requireArguments().getLong(ARG_VEHICLE_CREATE_TIME)).withTimeAtStartOfDay().millis
            parametersOf(requireArguments().getString(ARG_VEHICLE_ID), vehicleCreationDay)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertion throws when the bundle lacks the id, so the fragment must be
        // created with the bundle from newArgument.
        vehicleId = requireArguments().getString(ARG_VEHICLE_ID)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout comes from fragmentLayout(), so a subclass can swap it without overriding
        // this method.
        root = inflater.inflate(fragmentLayout(), container, false)
        return root
    }

    override fun executeBindings(vm: TimelineVM) {
        super.executeBindings(vm)
        vm.title.observe(viewLifecycleOwner, Observer {
            // The observer returns early when the fragment is detached, so a late title emission
            // does nothing.
            if (context == null) return@Observer
            titleTextView?.text = it
        })
        // This observer uses the fragment, not the view lifecycle, as its owner, so it stays
        // active while the view is destroyed. The flag is reset right after the dialog is
        // requested, not on dismissal, so a re-delivered value does not show the dialog again.
        vm.showError.observe(this, Observer {
            if (it) showErrorDialog {
                vm.showError.value = false
            }
        })
        vm.taggingFailure.observe(viewLifecycleOwner, Observer {
            if (it) {
                showTaggingErrorDialog {
                    vm.taggingFailure.value = false
                }
                // Redraws the adapter so rows are rendered again from the presenter's current data
                // after the failed tag.
                presenter.notifyAdapter()
            }
        })

        vm.updateTripDetailsFailure.observe(viewLifecycleOwner, Observer {
            if (it) {
                showUpdateTripDetailsErrorDialog {
                    vm.updateTripDetailsFailure.value = false
                }
                presenter.notifyAdapter()
            }
        })

        vm.assetDeviceMap.observe(viewLifecycleOwner, Observer {
            // For example, if the first emission lacks the asset, asset stays null, the second
            // emission that finds it still counts as the first time and calls setVehicle, and
            // later emissions only replace asset.
            val firstTime = asset == null
            asset = it?.getAsset(vehicleId)
            if (firstTime) {
                asset?.vehicle?.let { presenter.setVehicle(it.vehicle) }
            }
        })
    }

    /**
     * Closes the soft keyboard when an editable row field loses focus.
     */
    override fun onEditTextFocusLost() {
        activity?.hideKeyboard()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard when the screen pauses so it does not stay open over the next screen.
        activity?.hideKeyboard()
    }

    /**
     * Common call back of the adapter
     */
    override fun onItemClicked(timelineItem: TimelineItem) {

        // Runs only while attached, because both tracking and starting an activity need a context.
        context?.also { context ->
            val event = when (timelineItem.type) {
                TimelineType.TRIP_STARTED -> Event.CAR_TIMELINE_TRIP_STARTED_DETAIL_TAPPED
                TimelineType.TRIP_COMPLETED -> Event.CAR_TIMELINE_TRIP_DETAIL_TAPPED
                TimelineType.ENTERED_GEOFENCE -> Event.CAR_TIMELINE_ENTER_GEOFENCE_DETAIL_TAPPED
                TimelineType.EXITED_GEOFENCE -> Event.CAR_TIMELINE_EXIT_GEOFENCE_DETAIL_TAPPED
                TimelineType.SEATBELT -> Event.CAR_TIMELINE_SEATBELT_DETAIL_TAPPED
                TimelineType.OIL_LEVEL -> Event.CAR_TIMELINE_OIL_LEVEL_DETAIL_TAPPED
                TimelineType.OIL_PRESSURE -> Event.CAR_TIMELINE_OIL_PRESSURE_DETAIL_TAPPED
                TimelineType.DEVICE_UNPLUGGED -> Event.CAR_TIMELINE_DEVICE_UNPLUGGED_DETAIL_TAPPED
                TimelineType.CAR_ADDED -> Event.CAR_TIMELINE_CAR_CONNECTED_DETAIL_TAPPED
                TimelineType.RECALL -> Event.CAR_TIMELINE_NEW_RECALL_DETAIL_TAPPED
                TimelineType.LOW_FUEL -> Event.CAR_TIMELINE_FUEL_DETAIL_TAPPED
                // A DTC item with no obj or no name maps to Event.NULL, and an icon key that is
                // neither WARNING nor ALERT counts as minor.
                TimelineType.DTC -> timelineItem.obj?.name?.let {
                    // DTC severity comes from the icon key of the element name
                    when (IconType.fromKey(it)) {
                        IconType.WARNING -> Event.CAR_TIMELINE_MODERATE_DTC_DETAIL_TAPPED
                        IconType.ALERT -> Event.CAR_TIMELINE_SEVERE_DTC_DETAIL_TAPPED
                        else -> Event.CAR_TIMELINE_MINOR_DTC_DETAIL_TAPPED
                    }
                } ?: Event.NULL
                TimelineType.LOW_BATTERY -> Event.CAR_TIMELINE_LOW_BATTERY_DETAIL_TAPPED
                TimelineType.DISTURBANCE -> Event.CAR_TIMELINE_POSSIBLE_DISTURBANCE_TAPPED
                TimelineType.ACCIDENT -> Event.CAR_TIMELINE_POSSIBLE_ACCIDENT_TAPPED
                else -> Event.NULL
            }
            event.track(context)

            // Tire pressure falls into the else branch above, so it is tracked again here with the
            // vehicle id and the item's name as status code.
            if (timelineItem.type == TimelineType.TIRE_PRESSURE) {
                val properties =
                    Properties().apply {
                        putValue(
                            Event.PROPERTIES_VEHICLE_ID,
                            asset?.vehicle?.vehicle?.id
                        )
                        putValue(Event.PROPERTIES_TIRE_PRESSURE_STATUS_CODE, timelineItem.name)
                    }


                Event.CAR_TIMELINE_TIRE_PRESSURE_DETAIL_TAPPED.track(context, properties)
            }

            // Emergency incidents are tracked but never open a detail screen.
            if (timelineItem.type == TimelineType.EMERGENCY_INCIDENT) {
                return
            }

            // The intent can be null for types without a detail view, and then nothing starts. The
            // vehicle name is normalized even when asset is still null.
            timelineItem.getDetailViewIntent(
                context,
                vehicleId,
                VehicleUtils.normalizeVehicleName(context, asset?.vehicle?.vehicle)
            )?.let { startActivity(it) }
        }

    }

    /**
     * The position is ignored; the whole adapter is notified.
     */
    override fun onEventsClicked(position: Int) {
        presenter.notifyAdapter()
    }

    override fun onTripTagClicked() {
        // Tag taps and trip-detail edits both only raise this flag; the view model decides how the
        // filtered timeline reloads.
        viewModel.shouldRefreshFilteredTimeline.value = true
    }

    override fun onTripDetailsChanged() {
        viewModel.shouldRefreshFilteredTimeline.value = true
    }

    /**
     * Uses the title and message resources carried by the error itself.
     */
    override fun showError(error: ModelStateError) {
        showDialog(error.titleResId, error.resId)
    }

    /**
     * The callback runs synchronously right after the dialog is requested, whether or not it was
     * shown.
     */
    protected fun showErrorDialog(callback: () -> Unit) {
        showDialog(
            R.string.dialog_network_error_title,
            R.string.dialog_network_error_message
        )
        callback.invoke()
    }

    internal fun showTaggingErrorDialog(callback: () -> Unit) {
        showDialog(
            R.string.dialog_network_error_title,
            R.string.vehicle_trip_timeline_tag_trip_error_message
        )
        callback.invoke()
    }

    internal fun showUpdateTripDetailsErrorDialog(callback: () -> Unit) {
        showDialog(
            R.string.dialog_network_error_title,
            R.string.vehicle_trip_timeline_trip_details_update_error_message
        )
        callback.invoke()
    }

    /**
     * Does nothing when detached. Otherwise it shows a cancelable dialog with a single OK button
     * on the parent fragment manager, tagged with getTAG().
     */
    internal fun showDialog(titleResId: Int, messageResId: Int) {
        context?.let {
            AlertDialogFragment.Builder(it)
                .title(titleResId)
                .message(messageResId)
                .cancelable(true)
                .positiveButton(R.string.ok)
                .show(
                    parentFragmentManager,
                    getTAG()
                )
        }
    }

    /**
     * Get back tapped Event
     */
    override fun getBackTappedEvent(): Event = Event.CAR_TIMELINE_BACK_TAPPED

    /**
     * Default layout; subclasses may override it to inflate a different one.
     */
    open fun fragmentLayout() = R.layout.fragment_vehicle_timeline_biz_expensing

    companion object {
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_VEHICLE_CREATE_TIME = "ARG_VEHICLE_CREATE_TIME"
        /**
         * Holds the concrete subclass's simple name, not this base class's.
         */
        var TAG: String = CarTimelineBizExpensingFragment::class.java.simpleName
        private const val DATE_FORMAT_WITH_YEAR = 65556

        /**
         * Writes exactly the two keys that onCreate and the viewModel initializer read back.
         */
        fun newArgument(vehicleId: String, vehicleCreateTime: Long) = Bundle().apply {
            putString(
                ARG_VEHICLE_ID,
                vehicleId
            )
            putLong(ARG_VEHICLE_CREATE_TIME, vehicleCreateTime)
        }

        /**
         * Always returns the concrete CarTimelineBizExpensingFragment, configured with the
         * argument bundle above.
         */
        fun newInstance(vehicleId: String, vehicleCreateTime: Long): CarTimelineBizExpensingFragment {
            return CarTimelineBizExpensingFragment().apply {
                arguments = newArgument(
                    vehicleId,
                    vehicleCreateTime
                )
            }
        }
    }

    private var picassoImageTarget: PicassoLoadBubbleIconsTarget<*>? = null
    /**
     * Paging, pull-to-refresh and timeline reload are left to subclasses, which also own the
     * presenter setup.
     */
    abstract override fun onNextPage()
    abstract override fun onRefresh()
    abstract fun refreshTimeline()


}
