/*
 * Shows a vehicle's trip timeline with an optional first-use overlay and a filter button, feeding
 * view model data into a presenter that owns the list. onCreate reads the overlay flag from the
 * arguments. onCreateView takes the base class's view, places the filter button and builds the
 * presenter. executeBindings then pushes timeline, paging and tagging updates into that presenter.
 * A refresh resets the timestamps, clears the list and reloads, while paging only loads more. The
 * filter dialog is kept in a field so it can be dismissed when isBackPressed emits false.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.model.timeline.TimelineItemWithTrip
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.filterResults.CarTimelineBizExpensingFilterDialogFragment
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.module.utility.android.extension.visible
import io.moj.mobile.module.utility.android.view.ViewUtils

class CarTimelineBizExpensingFragment : CarTimelineBaseBizExpensingFragment() {
    private var selectedVehicles: List<String>? = null
    private var filterDialog: CarTimelineBizExpensingFilterDialogFragment? = null
    private lateinit var filterImageView: ImageView
    private var user: User? = null
    private var showOverlay: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if no Bundle was set; newInstance always sets one, and a missing
        // key reads as false.
        showOverlay = requireArguments().getBoolean(ARG_SHOW_OVERLAY)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // root must be assigned first, because setStatusBarHeight and the click listeners below
        // all look views up through it.
        root = super.onCreateView(inflater, container, savedInstanceState)!!
        setStatusBarHeight()

        val overlay = root.findViewById<View>(R.id.ll_overlay)
        overlay.visible(showOverlay)
        titleTextView = root.findViewById(R.id.txt_title)
        subTitleTextView = root.findViewById(R.id.txt_subtitle)
        subTitleTextView?.text = getString(R.string.home_tab_nav_car_timeline)

        viewModel.isBackPressed.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(backPressed: Boolean) {
                // Only a false value dismisses the dialog; when no dialog has been opened,
                // filterDialog is null and nothing happens.
                if (!backPressed) filterDialog?.dismiss()
            }
        })

        root.findViewById<Button>(R.id.btn_got_it).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                (activity as HomeActivity).showBottomNavigation(true)
                showOverlay = false
                root.findViewById<View>(R.id.ll_overlay).visible(showOverlay)
            }
        })

        filterImageView = root.findViewById(R.id.btn_filter)
        filterImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onFilterClicked()
            }
        })

        // This fragment acts as three of the presenter's collaborators: its Listener, its
        // trip-views click listener and its focus-change listener. Filtering is off.
        presenter = CarTimelineBizExpensingPresenter(
            root,
            this,
            this,
            false,
            this
        )

        // A swipe-to-refresh gesture reaches onRefresh, which does a full refreshTimeline.
        presenter.swipeRefreshLayout.setOnRefreshListener(this)
        return root
    }

    override fun onNextPage() {
        viewModel.loadApiTimeline()
    }

    override fun onRefresh() {
        refreshTimeline()
    }

    /**
     * The timestamps are reset before loadApiTimeline so that the reload starts from the new
     * range. The list is emptied and onPageComplete(true) stops the refresh spinner while marking
     * more pages as available.
     */
    override fun refreshTimeline() {
        viewModel.initTimestamps()
        presenter.setTimeline(emptyList<TimelineItemWithTrip>())
        presenter.onPageComplete(true)
        viewModel.loadApiTimeline()
    }

    override fun executeBindings(viewModel: TimelineVM) {
        super.executeBindings(viewModel)
        viewModel.timeline.observe(viewLifecycleOwner, object : Observer<List<TimelineItemWithTrip>?> {
            override fun onChanged(newItems: List<TimelineItemWithTrip>?) {
                // A null list is turned into an empty one, so the presenter clears its rows.
                presenter.setTimeline((newItems ?: java.util.ArrayList<TimelineItemWithTrip>()))
            }
        })
        viewModel.hasMore.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(hasMore: Boolean) {
                presenter.onPageComplete(hasMore)
            }
        })
        viewModel.taggingSuccess.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(tagged: Boolean) {
                // A false value leaves the list as it is; only a successful tag redraws every row.
                if (tagged) presenter.notifyAdapter()
            }
        })
    }

    // Places the filter button at the top end, below the status bar
    private fun setStatusBarHeight() {
        val ctx = requireContext()
        // The top margin is the status bar height plus 12dp, and the end margin is 24dp. For
        // example, at density 2 with a 48px status bar, that gives 72px on top and 48px at the
        // end.
        val statusBarHeight = ViewUtils.getStatusBarHeight(ctx)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.END
        params.setMargins(
            0,
            statusBarHeight + ViewUtils.dpToPx(resources, 12f).toInt(),
            ViewUtils.dpToPx(resources, 24f).toInt(),
            0
        )
        root.findViewById<View>(R.id.btn_filter).layoutParams = params
    }

    private fun onFilterClicked() {
        // Taps are ignored unless the fragment is resumed, so no dialog is shown during a state
        // change.
        if (!isResumed) return
        trackEvent(Event.CAR_TIMELINE_FILTER_OPTIONS_TAPPED)
        // The dialog is seeded with the vehicle id, a title, the vehicle creation time and the
        // view model's current start and end timestamps.
        filterDialog = CarTimelineBizExpensingFilterDialogFragment.newInstance(
            viewModel.vehicleId, getString(R.string.vehicle_timeline_filter_options),
            vehicleCreationTimestamp,
            viewModel.startTimestamp.value!!,
            viewModel.endTimestamp.value!!
        )
        // If dialogHelper is null, the dialog is created and stored but never shown.
        filterDialog?.let { dialogHelper?.show(it, TAG_FILTER) }
    }

    override fun fragmentLayout(): Int = R.layout.fragment_vehicle_timeline_biz_expensing
    companion object {
        private val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private val ARG_VEHICLE_CREATE_TIME = "ARG_VEHICLE_CREATE_TIME"
        private val ARG_SHOW_OVERLAY = "ARG_SHOW_OVERLAY"

        private val TAG_FILTER = "TAG_FILTER"

        var TAG: String = CarTimelineBizExpensingFragment::class.java.simpleName

        /**
         * The Bundle holds the vehicle id, the creation time and the overlay flag. onCreate here
         * reads only the overlay flag.
         */
        fun newArgument(vehicleId: String, vehicleCreateTime: Long, showOverlay: Boolean): Bundle {
            val arguments = Bundle()
            arguments.putString(ARG_VEHICLE_ID, vehicleId)
            arguments.putLong(ARG_VEHICLE_CREATE_TIME, vehicleCreateTime)
            arguments.putBoolean(ARG_SHOW_OVERLAY, showOverlay)
            return arguments
        }

        fun newInstance(
            vehicleId: String,
            vehicleCreateTime: Long,
            showOverlay: Boolean
        ): CarTimelineBizExpensingFragment {
            val fragment: CarTimelineBizExpensingFragment = CarTimelineBizExpensingFragment()
            fragment.arguments = newArgument(vehicleId, vehicleCreateTime, showOverlay)
            return fragment
        }
    }
}
