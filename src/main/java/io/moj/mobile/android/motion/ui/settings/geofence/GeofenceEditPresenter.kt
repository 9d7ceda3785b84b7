/*
 * Drives a geofence add/edit screen: it finds its views under root, keeps a working Geofence, and
 * reports edits to an OnSettingsChangedListener, while a GeofenceEditMapPresenter draws the shape.
 * Data comes in through updateGeofence and updateAssets. Each of these sets state, refreshes the
 * labels and, for the geofence, hands it to the map presenter. setState switches between a locked
 * detail view and a full-map edit mode, and isMapLocked then gates the shape buttons and the
 * slider. The radius slider maps positions to meters in two linear halves around a mid radius, and
 * the lifecycle methods only pass through to the map presenter.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import android.content.Context
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.google.android.gms.maps.model.LatLng

import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.task.ReverseGeocoderAsyncTask
import io.moj.mobile.android.motion.ui.settings.geofence.GeofenceAddEditFragment.StateGeofenceScreen
import io.moj.mobile.android.motion.ui.settings.geofence.GeofenceEditMapPresenter.GeofenceChangedListener
import io.moj.mobile.android.motion.ui.settings.geofence.GeofenceEditMapPresenter.GeofenceMapInteractionListener
import io.moj.mobile.android.motion.ui.shared.NotificationSound
import io.moj.mobile.android.motion.ui.widget.Slider
import io.moj.mobile.android.motion.ui.widget.Slider.ValueDescriptionProvider
import io.moj.mobile.android.motion.util.AssetDeviceUtils
import io.moj.mobile.android.motion.util.ContentUtils
import io.moj.mobile.android.motion.util.GeofenceUtils
import io.moj.mobile.android.motion.util.isPolygonal
import io.moj.mobile.android.motion.util.isRound

import org.koin.android.ext.android.getKoin

/**
 * Acts as click listener, slider label provider, slider listener, map change listener and reverse
 * geocoder listener, so one instance receives all of those callbacks.
 */
class GeofenceEditPresenter(
        val root: View,
        val fragmentManager: FragmentManager,
        val listener: OnSettingsChangedListener,
        mapInteractionListener: GeofenceMapInteractionListener,
        state: StateGeofenceScreen,
        val isOnboarding: Boolean
) : OnClickListener, ValueDescriptionProvider, Slider.OnPositionChangeListener, GeofenceChangedListener,
        ReverseGeocoderAsyncTask.Listener {
    /**
     * Assigned near the end of init, after every view field, because setState needs both the map
     * presenter and the views.
     */
    val mapPresenter: GeofenceEditMapPresenter
    private val geofenceBottomInfoContainer: View = root.findViewById(R.id.container_geofence_bottom_info)
    private val geofenceModeContainer: View = root.findViewById(R.id.container_geofence_mode)
    private val sliderContainer: View = root.findViewById(R.id.container_slider)
    private val sliderTextView: TextView = sliderContainer.findViewById(R.id.txt_slider_radius_distance)
    private val slider: Slider = sliderContainer.findViewById(R.id.slider_radius)
    private val circularModeButton: View = geofenceModeContainer.findViewById(R.id.img_geofence_shape_round)
    private val sixPointModeButton: View = geofenceModeContainer.findViewById(R.id.img_geofence_shape_sixpoint)
    private val geofenceTooltipView: View = root.findViewById(R.id.container_geofence_tooltip)
    private val geofenceTooltipCloseBtn: View = root.findViewById(R.id.container_geofence_tooltip_close)

    /**
     * True when the current state disallows editing; the shape buttons then ignore taps and the
     * slider stays hidden.
     */
    private var isMapLocked = false
    /**
     * Working geofence that the slider, switch and shape buttons mutate; updateGeofence replaces
     * it with Geofence(geofence) built from the caller's value.
     */
    var geofence = Geofence()
    /**
     * Null until updateAssets gets a non-null list; used only to build the "apply to" label.
     */
    var assets: List<Asset>? = null
    private var screenState: StateGeofenceScreen =
            StateGeofenceScreen.DEFAULT_GEOFENCE_STATE

    private val geofenceNameTextView: TextView
    private val geofenceSoundTextView: TextView
    val geofenceAddressTextView: TextView
    private val addressContainer: View
    private val searchIcon: ImageView
    private val switch: Switch
    private val assetNamesTextView: TextView

    /**
     * Loaded from a stored preference and set true when the tooltip is closed, so
     * enableFullMapMode keeps the tooltip hidden from then on.
     */
    private var isGeofenceTooltipClosed: Boolean

    init {

        // Tapping the name row reports the current name to the listener; the subtitle shows the
        // name once updateGeofence runs.
        root.findViewById<View>(R.id.container_geofence_name).let {
            it.setOnClickListener(this)
            (it.findViewById<View>(R.id.txt_title) as TextView).text = root.context.getString(R.string.geofence_name_title)
            geofenceNameTextView = it.findViewById<View>(R.id.txt_subtitle) as TextView
            geofenceNameTextView.visibility = View.VISIBLE
        }
        root.findViewById<View>(R.id.container_geofence_sound).let {
            it.setOnClickListener(this)
            (it.findViewById<View>(R.id.txt_title) as TextView).text = root.context.getString(R.string.geofence_sound_title)
            (it.findViewById<View>(R.id.txt_subtitle) as TextView).let { soundName ->
                soundName.visibility = View.VISIBLE
                // Placeholder until updateGeofence shows the geofence's own sound.
                soundName.text = root.context.getString(R.string.settings_notifications_sound_default)
                geofenceSoundTextView = soundName
            }
        }
        addressContainer = root.findViewById<View>(R.id.container_geofence_address).apply {
            // Inside apply, this is the view, so the presenter has to be named explicitly.
            setOnClickListener(this@GeofenceEditPresenter)
            searchIcon = findViewById<View>(R.id.img_icon_search) as ImageView
            geofenceAddressTextView = (findViewById<View>(R.id.txt_geofence_address) as TextView).apply {
                visibility = View.VISIBLE
            }
        }
        geofenceBottomInfoContainer
                .findViewById<View>(R.id.enable_geofence_checkbox).let { checkBox ->
                    (checkBox.findViewById<View>(R.id.txt_title) as TextView).text =
                            root.context.getString(R.string.geofence_enable_geofence)
                    switch = checkBox.findViewById<View>(R.id.switch_geofence) as Switch
                    switch.setOnClickListener(this)
                }
        geofenceBottomInfoContainer
                .findViewById<View>(R.id.apply_to_layout).let { applyTo ->
                    (applyTo.findViewById<View>(R.id.txt_title) as TextView).text =
                            root.context.getString(R.string.geofence_apply_to)
                    val assetNames = applyTo.findViewById<View>(R.id.txt_subtitle) as TextView
                    assetNames.visibility = View.VISIBLE
                    assetNames.setText(R.string.devices_all)

                    assetNamesTextView = assetNames
                }
        root.findViewById<View>(R.id.apply_to_layout).setOnClickListener(this)

        circularModeButton.setOnClickListener(this)
        sixPointModeButton.setOnClickListener(this)
        slider.setValueDescriptionProvider(this)
        slider.setOnPositionChangeListener(this)

        // Defaults to false, so the tooltip shows in edit mode until the user closes it once.
        isGeofenceTooltipClosed = Preference.CREATE_GEOFENCE_TOOLTIP_CLOSED.getBooleanValue(context, false)
        geofenceTooltipCloseBtn.setOnClickListener(this@GeofenceEditPresenter)

        val configuration = GeofenceEditMapConfiguration.Builder().build()
        // Passes this as the change listener, so map edits come back through onGeofenceChanged and
        // reverseGeocodeGeofence.
        mapPresenter = GeofenceEditMapPresenter(fragmentManager, root.findViewById(R.id.container_map), root.findViewById(R.id.container_map_overflow), configuration,
                this, mapInteractionListener)

        // Runs last because it clears the map and reads several views set above.
        setState(state)
    }


    fun onResume() {
        mapPresenter.onResume()
    }

    fun onPause() {
        mapPresenter.onPause()
    }

    fun onStart() {
        mapPresenter.onStart()
    }

    fun onStop() {
        mapPresenter.onStop()
    }

    fun onLowMemory() {
        mapPresenter.onLowMemory()
    }

    fun onDestroyView() {
        mapPresenter.onDestroyView()
    }

    override fun onClick(v: View?) {
        // Dispatches on view id; a null view matches no branch and does nothing.
        when (v?.id) {
            R.id.container_geofence_name -> {
                listener.onNameChanged(geofence.name)
            }
            R.id.container_geofence_address -> {
                // Opens the location picker only when the map reports a center; with no center the
                // tap is ignored.
                mapPresenter.center?.let {
                    listener.onLocationPickerClicked(it)
                }
            }
            R.id.switch_geofence -> {
                // Creates the notification when it is missing; entering and exiting alerts both
                // follow the single switch.
                geofence.notification = geofence.notification ?: Geofence.Notification()
                geofence.notification?.onEnter = switch.isChecked
                geofence.notification?.onExit = switch.isChecked
                listener.onAlertChanged(switch.isChecked)
            }
            R.id.img_geofence_shape_round -> {
                if (isMapLocked) return
                Event.GEOFENCES_DRAW_GEOFENCE_CIRCLE_DRAW_TAPPED.track(root.context)
                sliderContainer.visibility = View.VISIBLE
                mapPresenter.setMode(GeofenceEditMapPresenter.GeofenceMode.ROUND)
                refreshSliderAndModeButtons()
                setCircularGeofenceMode()
                // Restores the slider to the existing radius when switching back to a circle;
                // setSliderRadius silences the slider listener, so this does not write the radius
                // back.
                if (geofence.isRound && geofence.region?.radius != null) {
                    sliderTextView.text = getFormattedRadius(geofence.region!!.radius!!)
                    setSliderRadius(geofence.region!!.radius!!.toInt())
                }

            }
            R.id.img_geofence_shape_sixpoint -> {
                if (isMapLocked) return
                Event.GEOFENCES_DRAW_GEOFENCE_HEXAGON_DRAW_TAPPED.track(root.context)
                // Hides the slider because only circular geofences have a radius.
                sliderContainer.visibility = View.GONE
                mapPresenter.setMode(GeofenceEditMapPresenter.GeofenceMode.SIX_POINT)
                refreshSliderAndModeButtons()
                setSixPointGeofenceMode()
            }
            R.id.apply_to_layout -> {
                listener.onApplyToClicked()
            }
            R.id.container_geofence_sound -> {
                listener.onNotificationSoundClicked()
            }
            R.id.container_geofence_tooltip_close -> {
                isGeofenceTooltipClosed = true
                Preference.CREATE_GEOFENCE_TOOLTIP_CLOSED.setValue(context, isGeofenceTooltipClosed)
                // Fades out over the platform's short animation time, then sets GONE so the
                // tooltip stops taking space and touches.
                geofenceTooltipView.animate()
                        .alpha(0f)
                        .setDuration(context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                        .withEndAction {
                            geofenceTooltipView.visibility = View.GONE
                        }
            }
        }
    }

    // Converts a slider position to a formatted radius
    override fun getDescription(value: Int): String {
        return getFormattedRadius(getValueFromSlider(
                context, value).toFloat())
    }

    /**
     * Does nothing when the geofence has no radius, as with a polygon. Only user drags change the
     * geofence, while programmatic moves are already silenced by setSliderRadius.
     */
    override fun onPositionChanged(view: Slider, fromUser: Boolean, oldPos: Float, newPos: Float, oldValue: Int, newValue: Int) {
        if (geofence.region?.radius == null) {
            return
        }
        if (fromUser) {
            val radiusFinal = getValueFromSlider(context, newValue).toFloat()
            GeofenceUtils.setRadius(geofence, radiusFinal)
            sliderTextView.text = getFormattedRadius(radiusFinal)
            mapPresenter.setGeofence(geofence, oldValue != newValue, true)
            listener.onGeofenceChanged()
        }
    }

    override fun onPositionSettled(view: Slider, newValue: Int) {
        // Notifies once more when the slider comes to rest, even when no radius was set.
        listener.onGeofenceChanged()
    }

    override fun onGeofenceChanged() {
        listener.onGeofenceChanged()
    }

    /**
     * A null geofence leaves every field and view unchanged.
     */
    fun updateGeofence(geofence: Geofence?) {
        if (geofence == null) return
        this.geofence = Geofence(geofence)
        // The switch reflects onEnter only; a missing notification shows as off.
        switch.isChecked = this.geofence.notification?.onEnter == true

        // Reads the radius from the argument, not from the working copy, to place the slider.
        if (geofence.isRound && geofence.region?.radius != null) {
            sliderTextView.text = getFormattedRadius(geofence.region!!.radius!!)
            setSliderRadius(geofence.region!!.radius!!.toInt())
        }

        if (this.geofence.name != null) {
            geofenceNameTextView.text = this.geofence.name
        } else {
            geofenceNameTextView.text = context.getString(R.string.geofence_enter_name)
        }
        updateSelectedAssetNames()

        // An unknown or missing sound key falls back to the default sound's name.
        geofenceSoundTextView.text = context.getString(NotificationSound.fromKey(geofence.notification?.sound, NotificationSound.DEFAULT).nameResId)

        // A stored description wins; otherwise the address is filled in later by the asynchronous
        // reverse geocode.
        if (geofence.description != null) {
            geofenceAddressTextView.text = geofence.description
        } else {
            reverseGeocodeGeofence(geofence)
        }
        refreshSliderAndModeButtons()
        mapPresenter.setGeofence(this.geofence)
    }

    /**
     * Starts a background lookup at the geofence's center; with no center the address text stays
     * as it was.
     */
    override fun reverseGeocodeGeofence(geofence: Geofence) {
        val center = GeofenceUtils.getCenter(geofence)
        if (center != null) {
            ReverseGeocoderAsyncTask(this, root.context, center).execute()
        }
    }

    override fun onReverseGeocodeCompleted(address: String?, latLng: LatLng?) {
        // A null result shows the unknown-location string rather than an empty label.
        geofenceAddressTextView.text =
                if (address == null)
                    root.context.getString(R.string.unknown_location) else address
    }

    fun setState(newState: StateGeofenceScreen) {
        screenState = newState
        mapPresenter.clearMap()
        // enableFullMapMode below sets this container's visibility again, so in edit mode it ends
        // up GONE whatever detailViewVisibility says.
        geofenceBottomInfoContainer.setVisibilityByBoolean(newState.screenUIConfig.detailViewVisibility)
        searchIcon.setVisibilityByBoolean(newState.screenUIConfig.searchIconVisibility)
        // The address row is tappable exactly when the search icon shows.
        addressContainer.isClickable = newState.screenUIConfig.searchIconVisibility
        enableFullMapMode(newState.screenUIConfig.activateMapToEdit)
        // Layouts are not measured yet, so wait before reading their heights
        geofenceBottomInfoContainer.post {
            refreshSliderAndModeButtons()
        }
    }

    fun updateSelectedAssetNames() {
        // A saved geofence, or one with chosen asset ids, lists those ids against the known
        // assets; a new geofence with no ids lists all assets.
        if (geofence.id != null || geofence.assetIds != null) {
            assetNamesTextView.text =
                    AssetDeviceUtils.getFormattedAssetNameString(context, geofence.assetIds?.toList(), assets)
        } else {
            assetNamesTextView.text =
                    AssetDeviceUtils.getFormattedAssetNameString(context, assets)
        }
    }

    fun updateAssets(assets: List<Asset>?) {
        // A null list leaves the stored assets and ids untouched.
        if (assets == null) return

        this.assets = assets
        // For newly created geofence write all asset ids into geofence
        if (geofence.id == null) geofence.assetIds = assets.map { it.id!! }.toMutableList()
        updateSelectedAssetNames()
    }

    private fun refreshSliderAndModeButtons() {
        // The mode container is always hidden here; the shape is still shown through the activated
        // state of the buttons.
        geofenceModeContainer.setVisibilityByBoolean(false)
        sliderContainer.setVisibilityByBoolean(
                (!isMapLocked
                        && geofence.isRound))
        // Get sizes of the UI before setting the map paddings
        val bottomPadding = if (geofenceBottomInfoContainer.visibility == View.VISIBLE) geofenceBottomInfoContainer.height.toFloat() else 0f
        val topPadding = if (sliderContainer.visibility == View.VISIBLE) sliderContainer.height.toFloat() else 0f

        mapPresenter.setMapPaddings(0, bottomPadding.toInt(), 0, topPadding.toInt())

        // For a geofence that is neither round nor polygonal, the buttons keep their previous
        // state.
        if (geofence.isRound) {
            setCircularGeofenceMode()
        } else if (geofence.isPolygonal) {
            setSixPointGeofenceMode()
        }
    }

    private fun setSixPointGeofenceMode() {
        circularModeButton.isActivated = false
        sixPointModeButton.isActivated = true
    }

    private fun setCircularGeofenceMode() {
        circularModeButton.isActivated = true
        sixPointModeButton.isActivated = false
    }

    /**
     * allowEdit unlocks the shape controls, hides the detail panel, enables map gestures and shows
     * the tooltip unless it was closed before.
     */
    private fun enableFullMapMode(allowEdit: Boolean) {
        isMapLocked = !allowEdit
        geofenceBottomInfoContainer.visibility = if (allowEdit) {
            View.GONE
        } else {
            View.VISIBLE
        }
        mapPresenter.allowMapGestures(allowEdit)
        geofenceTooltipView.setVisibilityByBoolean(allowEdit && !isGeofenceTooltipClosed)
    }

    private fun View.setVisibilityByBoolean(isVisible: Boolean) {
        visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    // Lower half of the slider: from minimum to mid radius
    // Upper half of the slider: from mid to maximum radius
    private fun getValueFromSlider(context: Context, input: Int): Int {
        val multiplier = input.toFloat() / context.resources.getInteger(R.integer.geofence_radius_scale)
        val min: Float
        val max: Float
        val percentage: Float
        if (multiplier <= 0.5) {
            min = context.resources.getInteger(GeofenceUtils.getConfMinRadiusValue(Preference.MEASUREMENT_UNIT.getValue(context))).toFloat()
            max = context.resources.getInteger(R.integer.geofence_mid_radius_meters).toFloat()
            percentage = multiplier * 2
        } else {
            min = context.resources.getInteger(R.integer.geofence_mid_radius_meters).toFloat()
            max = context.resources.getInteger(GeofenceUtils.getConfMaxRadiusValue(Preference.MEASUREMENT_UNIT.getValue(context))).toFloat()
            percentage = (multiplier - 0.5f) * 2
        }
        val result = min + percentage * (max - min)
        return result.toInt()
    }

    // Minimum to mid radius: lower half of the slider
    // Mid to maximum radius: upper half of the slider
    private fun getValueToSlider(context: Context, meters: Int): Int {
        val maxValue = context.resources.getInteger(R.integer.geofence_radius_scale)
        val min = context.resources.getInteger(GeofenceUtils.getConfMinRadiusValue(Preference.MEASUREMENT_UNIT.getValue(context)))
        val mid = context.resources.getInteger(R.integer.geofence_mid_radius_meters)
        val max = context.resources.getInteger(GeofenceUtils.getConfMaxRadiusValue(Preference.MEASUREMENT_UNIT.getValue(context)))
        val result = when {
            meters < min -> {
                0.toFloat()
            }
            meters <= mid && meters <= max -> {
                (meters - min) / (mid - min.toFloat()) * maxValue / 2
            }
            meters <= max -> {
                (maxValue / 2).toFloat() + (meters - mid) / (max - mid.toFloat()) * maxValue / 2
            }
            else -> {
                maxValue.toFloat()
            }
        }

        return result.toInt()
    }

    private fun setSliderRadius(meters: Int) {
        val percentageValue = getValueToSlider(context, meters)
        // Detaching the listener stops this programmatic move from rewriting the radius and
        // notifying the host; it is reattached right after.
        slider.setOnPositionChangeListener(null)
        slider.setValue(percentageValue, false)
        slider.setOnPositionChangeListener(this)
    }

    private fun getFormattedRadius(meters: Float): String {
        // Fetches the unit manager from Koin through the App instance on every call.
        val unitConversionManager = (context.applicationContext as App).getKoin().get<UnitConversionManager>()

        val unitToUse: DistanceUnit
        // In kilometers, radii under 1000 are shown as raw meters, so 550 renders as "550.0"; all
        // other cases convert meters into the user's unit.
        val value = if (unitConversionManager.distanceUnit == DistanceUnit.KILOMETERS && meters < 1000) {
            unitToUse = DistanceUnit.METERS
            "$meters"
        } else {
            unitToUse = unitConversionManager.distanceUnit
            val converter = unitConversionManager.getConverter(DistanceUnit.METERS)
            val doubleValue = converter.convert(meters)
            // Very small mile values get different rounding arguments from the general case.
            if (unitConversionManager.distanceUnit == DistanceUnit.MILES && doubleValue < 0.11) {
                ContentUtils.roundForSignificance(doubleValue, 2, 2, 5.0).toString()
            } else {
                ContentUtils.roundForSignificance(doubleValue, 2, 1, 5.0).toString()
            }
        }

        val label = ContentUtils.getLabel(context, unitToUse)
        return context.getString(R.string.geofence_radius_slider_format, value, label)
    }

    /**
     * Callbacks the host implements. The presenter only reports taps and edits, passing the
     * current name on a name tap and the map center on an address tap.
     */
    interface OnSettingsChangedListener {
        fun onAlertChanged(enabled: Boolean)
        fun onGeofenceChanged()
        fun onNameChanged(name: String?)
        fun onNotificationSoundClicked()
        fun onApplyToClicked()
        fun onLocationPickerClicked(centerLocation: LatLng)
    }

    /**
     * Resolved from root on each access rather than stored.
     */
    private val context get() = root.context
}
