/*
 * Presents the home screen's sliding-up panel for the selected asset: it fills in the title,
 * subtitle, offline mark and last-updated text, and it re-styles the header as the panel slides.
 * Map events from HomeMapPresenter.TouchListener move the panel between anchored and collapsed.
 * Panel state changes pause or resume the map through the listener and refresh the text. Assigning
 * an asset for the first time adds the OverviewFragment. Later asset changes go to that fragment,
 * which is found by tag through the listener's FragmentManager. setSubtitle ends by invoking a
 * SlidingPanelRefresher, whose callback calls setSubtitle again, so onStop must reset it.
 */
package io.moj.mobile.android.motion.ui.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.model.LatLng
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.enums.UnnamedRoadTranslation
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.vehicles.VehicleState
import io.moj.mobile.android.motion.task.ReverseGeocoderAsyncTask
import io.moj.mobile.android.motion.ui.features.common.overview.OverviewFragment
import io.moj.mobile.android.motion.ui.features.common.overview.OverviewScreen
import io.moj.mobile.android.motion.util.AssetDeviceUtils
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.getBrandedDashboardAddress
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.view.ViewUtils

/**
 * Handles the behavior of the home screen's sliding panel. This includes making sure the listening
 * fragments have the data they need on initialization.
 */
open class HomeSlidingPanelPresenter(
    root: View,
    protected val listener: OnSlidingPanelEventListener,
    toolbarListener: HomeToolbarPresenter.OnClickListener,
    protected val slidingUpPanelLayout: SlidingUpPanelLayout
) : HomeMapPresenter.TouchListener, ViewPager.OnPageChangeListener, SlidingRefresherCallback,
    ReverseGeocoderAsyncTask.Listener {

    protected val context: Context = root.context

    /**
     * Its height runs from zero up to the status bar allowance, as computed in onPanelSlide, so
     * the header clears the status bar only when the panel is nearly fully open.
     */
    protected val statusBarSpace: View = root.findViewById(R.id.view_status_bar_buffer)

    protected val dragHandleView: View = root.findViewById(R.id.view_drag_handle)

    protected val downArrowImageView: View = root.findViewById(R.id.back_button)

    protected val titleOfflineTextView: TextView = root.findViewById(R.id.txt_title_offline_mark)

    protected val lastUpdatedTextView: TextView = root.findViewById(R.id.txt_title_last_updated)

    private val descriptionContainer: View = root.findViewById(R.id.container_description)

    private val titleTextView: TextView = root.findViewById(R.id.txt_title)

    protected val subtitleTextView: TextView = root.findViewById(R.id.txt_subtitle)

    private val menuButton: View = root.findViewById(R.id.btn_menu)

    private val selectorButton: View = root.findViewById(R.id.btn_selector)

    private val pagerContentContainer: View = root.findViewById(R.id.container_pager_content)

    /**
     * Ensures the OverviewFragment is added at most once, whatever the number of later asset
     * assignments.
     */
    private var overviewShown: Boolean = false

    /**
     * Extra cutout height in dp beyond the standard 24dp, stored by setCutoutTopPadding; any
     * positive value also shifts the slide thresholds in onPanelSlide down by 0.1.
     */
    private var cutoutTopPadding: Int = 0

    /**
     * Built with this presenter as its callback, so each refresh comes back through
     * updateSlidingPanel.
     */
    protected val descriptionPanelRefresher: SlidingPanelRefresher = SlidingPanelRefresher(this)

    /**
     * Every assignment calls showOverview, which adds the fragment only on the first non-null
     * asset; callers set device before asset so that the fragment is created with the new device
     * id.
     */
    protected var asset: Asset? = null
        set(value) {
            field = value
            showOverview()
        }

    /**
     * Changing the trip re-renders the subtitle straight away if an asset is present.
     */
    var currentTrip: Trip? = null
        set(value) {
            field = value
            asset?.apply {
                setSubtitle(this)
            }
        }

    protected var device: Device? = null

    /**
     * Looked up on every access, so it is null when the listener has no FragmentManager or the
     * tagged fragment is missing or is not an OverviewScreen.
     */
    private val overviewScreen: OverviewScreen?
        get() {
            val overviewFragment =
                listener.fragmentManager()?.findFragmentByTag(OverviewFragment.TAG)
            return overviewFragment as? OverviewScreen
        }

    /**
     * The down arrow brings the panel back to ANCHORED, and dragging is limited to the collapsed
     * header container.
     */
    init {
        downArrowImageView.setOnClickListener {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED)
        }

        slidingUpPanelLayout.setDragView(R.id.container_collapsed_view)
        slidingUpPanelLayout.setCoveredFadeColor(ContextCompat.getColor(context, R.color.dark_grey))
    }

    /**
     * Tapping empty map collapses the panel and tracks the event, unless the panel is already
     * collapsed.
     */
    override fun onMapNoMarkerTouched() {
        if (slidingUpPanelLayout.panelState != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            Event.HOME_SCREEN_MAP_FULLSCREEN_TAPPED.track(context)
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
        }
    }

    /**
     * A null asset is ignored. When the same asset and device ids arrive while the panel is
     * anchored, only the text is refreshed and the stored objects stay as they were.
     */
    override fun onAssetSelected(asset: Asset?, device: Device?) {
        if (asset != null) {
            if (this.asset != null && this.device != null && device != null && this.asset!!.id == asset.id && this.device!!.id == device.id && slidingUpPanelLayout.panelState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                setTitle(asset)
                setSubtitle(asset)
                return
            }

            // Device is assigned first because the asset setter may create the OverviewFragment
            // from the current device id.
            this.device = device
            this.asset = asset
            setTitle(asset)
            setSubtitle(asset)
        }
    }

    @CallSuper
    override fun onMapMarkerTouched(asset: Asset?, device: Device?) {
        if (asset != null) {
            // Toggles the panel: any state other than ANCHORED goes to ANCHORED, and ANCHORED goes
            // to COLLAPSED with the event tracked; the else-if condition therefore always holds.
            if (slidingUpPanelLayout.panelState != SlidingUpPanelLayout.PanelState.ANCHORED)
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED)
            else if (slidingUpPanelLayout.panelState != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                Event.HOME_SCREEN_MAP_FULLSCREEN_TAPPED.track(context)
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
            }
        }
    }

    override fun isSlidingCollapsed(): Boolean {
        return slidingUpPanelLayout.panelState == SlidingUpPanelLayout.PanelState.COLLAPSED
    }

    /**
     * Calculates the alpha for all views that need to be updated on sliding
     */
    @CallSuper
    open fun onPanelSlide(slideOffset: Float) {
        // The drag handle hides once the panel is more than 95% open.
        if (slideOffset > 0.95f) {
            dragHandleView.visibility = View.INVISIBLE

        } else {
            dragHandleView.visibility = View.VISIBLE
        }

        // With a cutout, every threshold below moves 0.1 earlier so the taller status bar space
        // has more slide distance to grow in.
        val additionalOffset = (if (cutoutTopPadding > 0) 0.1f else 0).toFloat()
        val statusBarSlideUp = 0.95f - additionalOffset
        val statusBarTranslationYInterval = 1.0f - statusBarSlideUp

        val contentOffsetTranslationXInterval = 0.1f
        val downArrowSlideDown = 0.8f - additionalOffset
        val contentOffsetTranslationX = 0.100000024f - additionalOffset

        // Rises linearly from 0 to 1 over the last part of the slide. Without a cutout the
        // threshold is 0.95 and the interval 0.05, so an offset of 0.975 gives 1 - 0.025/0.05 =
        // 0.5.
        val statusBarTranslationY = when {
            slideOffset < statusBarSlideUp -> 0f
            slideOffset >= 1f -> 1f
            else -> 1f - (1f - slideOffset) / statusBarTranslationYInterval
        }
        // Below downArrowSlideDown this is 0. Because contentOffsetTranslationX sits below that
        // threshold, every larger offset gives 1, so the value is effectively a step.
        val contentOffsetTranslationY = when {
            slideOffset < downArrowSlideDown -> 0f
            slideOffset >= contentOffsetTranslationX -> 1f
            else -> 1f - (contentOffsetTranslationX - slideOffset) / contentOffsetTranslationXInterval
        }

        // Without a cutout, an offset of 0.95 gives 1 - 0.05/0.1 = 0.5. Offsets from 0.1 up to 0.9
        // give a non-positive value, which leaves the arrow GONE.
        val titleTranslationY = when {
            slideOffset < contentOffsetTranslationX -> 0f
            slideOffset >= 1f -> 1f
            else -> 1f - (1f - slideOffset) / contentOffsetTranslationXInterval
        }

        // Down arrow
        downArrowImageView.alpha = titleTranslationY
        downArrowImageView.visibility =
            if (titleTranslationY > 0) View.VISIBLE else View.GONE

        // Menu and selector button
        menuButton.alpha = 1 - contentOffsetTranslationY
        // Menu and selector fade out together and are removed from layout once fully transparent.
        menuButton.visibility =
            if (contentOffsetTranslationY < 1) View.VISIBLE else View.GONE

        selectorButton.alpha = 1 - contentOffsetTranslationY
        selectorButton.visibility =
            if (contentOffsetTranslationY < 1) View.VISIBLE else View.GONE

        // Text margin
        val params = descriptionContainer.layoutParams as FrameLayout.LayoutParams
        // The left margin is contentOffsetTranslationY times 32dp, so in practice either 0 or
        // 32dp.
        params.setMargins(
            (contentOffsetTranslationY * ViewUtils.dpToPx(context.resources, 32f)).toInt(),
            params.topMargin,
            params.rightMargin,
            params.bottomMargin
        )
        descriptionContainer.layoutParams = params

        // Status bar transform
        val statusBarParams = statusBarSpace.layoutParams
        // Without a cutout the maximum is 24dp. A stored cutout of 16 gives up to 40dp.
        statusBarParams.height =
            (statusBarTranslationY * (ViewUtils.dpToPx(context.resources, cutoutTopPadding + 24f))).toInt()
        statusBarSpace.layoutParams = statusBarParams
    }

    /**
     * Called when the sliding panel fully collapses or opens.
     */
    @CallSuper
    open fun setPanelState(
        panel: SlidingUpPanelLayout,
        previousState: SlidingUpPanelLayout.PanelState?,
        newState: SlidingUpPanelLayout.PanelState?
    ) {
        // Expanding pauses the map. Leaving EXPANDED for any state resumes it. Only a non-expanded
        // transition into COLLAPSED is tracked as an event.
        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            listener.pauseMap()
            listener.onPanelExpanded()
            setSubtitle(asset)
        } else if (previousState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            listener.resumeMap()
            listener.onPanelCollapsed()
            setStatusLevelIcon(asset)
            setSubtitle(asset)
        } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED)               Event.SHOW_MAP_VIEW_DROP_DOWN_TAPPED.track(context)

        // Runs for every transition; it ignores DRAGGING and otherwise refreshes the subtitle and
        // icon once more.
        showBackground(newState)
    }

    /**
     * Device is assigned before asset for the same reason as in onAssetSelected.
     */
    fun setSelectedAsset(asset: Asset?, device: Device?) {
        this.device = device
        this.asset = asset

        asset?.apply {
            // Throws if the asset id is null; a missing device id is passed as an empty string.
            overviewScreen?.onAssetChanged(this.id!!, device?.id ?: "")
        }
    }

    /**
     * Updates the information on the panel. This should NOT make a network call to update the information.
     */
    fun updateData(asset: Asset?, device: Device?) {
        // Assets without an id are ignored entirely. Unlike setSelectedAsset, this also refreshes
        // the title, subtitle and icon.
        if (asset != null && asset.id != null) {
            this.device = device
            this.asset = asset
            overviewScreen?.onAssetChanged(asset.id!!, device?.id ?: "")
            setTitle(asset)
            setSubtitle(asset)
            setStatusLevelIcon(asset)
        }
    }

    fun onTripCompleted(vehicleId: String) {
        this.overviewScreen?.onTripCompleted(vehicleId)
    }

    /**
     * Resets the refresher's callbacks, which stops the setSubtitle → refresher →
     * updateSlidingPanel cycle from reaching this presenter after stop.
     */
    fun onStop() {
        descriptionPanelRefresher.resetCallbacks()
    }

    fun setSubtitle(subtitleStr: String) {
        subtitleTextView.text = subtitleStr
    }

    /**
     * Sets the subtitle of the bottom panel. Uses the Default subtitle setup as a fallback.
     */
    @CallSuper
    open fun setSubtitle(asset: Asset?) {

        // A null asset leaves every text view untouched and does not trigger the refresher.
        if (asset == null) {
            return
        }

        val subtitle = AssetDeviceUtils.getSubtitleText(context, asset, device, currentTrip)

        // For an unplugged vehicle, or when no subtitle can be built, the previous subtitle text
        // stays on screen.
        if (!VehicleUtils.isAssetVehicleUnplugged(context, asset) && subtitle != null) {
            setSubtitle(subtitle)
        }

        val vehicleState = VehicleState.fromVehicle(context, asset.vehicle?.vehicle)

        // Throws if the asset has no vehicle. The offline mark needs both the stale-offline check
        // and an OFFLINE or DRIVING_BUT_OFFLINE state.
        if (VehicleUtils.isStaleOffline(
                context,
                asset.vehicle!!.vehicle
            ) && (vehicleState == VehicleState.OFFLINE || vehicleState == VehicleState.DRIVING_BUT_OFFLINE)
        ) {
            titleOfflineTextView.visibility = View.VISIBLE
            titleOfflineTextView.setText(R.string.vehicle_state_offline_with_divider)
        } else {
            titleOfflineTextView.visibility = View.GONE
        }

        // A missing contact time falls back to 0 before it is formatted as relative time.
        val lastUpdateTime = asset.vehicle?.vehicle?.lastContactTime ?: 0

        lastUpdatedTextView.text = context.getString(R.string.home_bottom_last_updated, TimeUtils.getRelativeTimeSpanString(context, lastUpdateTime))

        // Runs on each subtitle refresh, including those the refresher itself triggers through
        // updateSlidingPanel.
        descriptionPanelRefresher.invoke()
    }

    override fun updateSlidingPanel() {
        setSubtitle(asset)
    }

    /**
     * Receives results from the lookup started in getLocationSubtitleFromTrip and overwrites
     * whatever subtitle is shown. A null address leaves the text unchanged.
     */
    override fun onReverseGeocodeCompleted(address: String?, latLng: LatLng?) {
        if (address != null) {
            subtitleTextView.text = address
        }
    }

    private fun setTitle(asset: Asset?) {
        if (asset == null) {
            return
        }

        titleTextView.text = VehicleUtils.normalizeVehicleName(context, asset.vehicle?.vehicle)
    }

    /**
     * Updates the icon to be shown on the panel.
     */
    @CallSuper
    protected open fun setStatusLevelIcon(asset: Asset?) {

    }

    /**
     * Does nothing mid-drag, so text and icon are refreshed only when the panel settles.
     */
    protected fun showBackground(panelState: SlidingUpPanelLayout.PanelState?) {
        if (panelState == SlidingUpPanelLayout.PanelState.DRAGGING) {
            return
        }

        setSubtitle(asset)
        setStatusLevelIcon(asset)
    }

    private fun showOverview() {
        // Throws if the asset id is null. The device id may be null here.
        if (!overviewShown && asset != null) {
            overviewShown = true
            addFragment(OverviewFragment.newInstance(asset!!.id!!, device?.id), OverviewFragment.TAG)
        }
    }

    /**
     * Makes the container visible before the transaction, even when no FragmentManager is
     * available. commitAllowingStateLoss lets the replace go through after the activity state has
     * been saved.
     */
    private fun addFragment(fragment: Fragment, tag: String = fragment.javaClass.simpleName) {
        pagerContentContainer.visibility = View.VISIBLE
        listener.fragmentManager()
            ?.beginTransaction()
            ?.replace(R.id.container_pager_content, fragment, tag)
            ?.commitAllowingStateLoss()
    }

    /**
     * Falls back to the unknown-location text whenever the lookup below returns null, including
     * while a reverse geocode is still pending.
     */
    fun getLocationSubtitleFromCurrentVehicleAndTrip(): String {
        return getLocationSubtitleFromTrip(asset?.vehicle, currentTrip) ?: context.getString(
            R.string.unknown_location
        )
    }

    /**
     * Returns the start address of the vehicle's current trip (if it is driving) else returns the
     * address of the vehicle. When the vehicle address is unknown, a reverse geocoding lookup is
     * started and null is returned.
     */
    protected fun getLocationSubtitleFromTrip(
        vehicle: DecoratedVehicle?,
        currentTrip: Trip?
    ): String? {
        val vehicleState = VehicleState.fromVehicle(context, vehicle?.vehicle)

        // Only DRIVING prefers a trip address; every other state, including offline ones, uses the
        // vehicle's own location.
        when (vehicleState) {
            VehicleState.DRIVING -> {
                // The vehicle's own trip only decides whether this branch applies. The address
                // comes from the currentTrip parameter, which shadows both the receiver and the
                // property.
                vehicle?.vehicle?.currentTrip?.apply {
                    val tripAddress =
                        currentTrip?.startLocation?.address?.getBrandedDashboardAddress(context)
                    return if (tripAddress == null) context.getString(R.string.unknown_location)
                    else context.getString(
                        R.string.vehicle_start_trip_location,
                        tripAddress
                    )
                }
                // Reached when a driving vehicle has no trip of its own; its current location is
                // shown with the same start-trip wording.
                val vehicleAddress =
                    vehicle?.vehicle?.location?.address?.getBrandedDashboardAddress(context)
                return if (vehicleAddress == null) context.getString(R.string.unknown_location)
                else context.getString(
                    R.string.vehicle_start_trip_location,
                    vehicleAddress
                )
            }
            else -> {
                val vehicleAddress =
                    vehicle?.vehicle?.location?.address?.getBrandedDashboardAddress(context)
                if (vehicleAddress != null) {
                    // Returns the address with unnamed roads replaced by localized text. If the
                    // replacement yields null, a reverse geocode is started instead.
                    UnnamedRoadTranslation.replaceAnyUnnamedRoadWithLocalizedString(
                        vehicleAddress
                    )?.let { return it }
                }
                // Runs asynchronously with this presenter as listener, and the LatLng may be null.
                // The result arrives later through onReverseGeocodeCompleted.
                ReverseGeocoderAsyncTask(
                    this@HomeSlidingPanelPresenter,
                    context,
                    LocationUtils.fromMojioLocation(vehicle?.vehicle?.location)?.toLatLng()
                ).execute()
            }
        }

        return null
    }

    /**
     * Public methods.
     */
    fun setCutoutTopPadding(cutoutTopPadding: Int) {
        // Keeps only the part above the standard 24dp. For example, 40 is stored as 16, while a
        // value of 24 or less leaves the previous value unchanged.
        if (cutoutTopPadding > 24) {
            this.cutoutTopPadding = cutoutTopPadding - 24
        }
    }

    fun onPanelExpanded() {
        overviewScreen?.onPanelExpanded()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    open fun refreshVehicleImage() {

    }

    /**
     * Interfaces.
     */

    interface OnSlidingPanelEventListener {

        /**
         * Called on user clicking on the back arrow.
         */
        fun onArrowBackPressed()

        /**
         * Called on user clicking on the car image placeholder.
         */
        fun onCarImagePlaceholderPressed()

        /**
         * Called when the user is fully expanding the sliding panel.
         */
        fun onPanelExpanded()

        /**
         * Called when the user is fully collapsing the sliding panel.
         */
        fun onPanelCollapsed()

        /**
         * Called when the map should pause itself.
         */
        fun pauseMap()

        /**
         * Called when the map should resume itself.
         */
        fun resumeMap()

        /**
         * May return null, in which case overview lookups and fragment adds do nothing.
         */
        fun fragmentManager(): FragmentManager?
    }
}
