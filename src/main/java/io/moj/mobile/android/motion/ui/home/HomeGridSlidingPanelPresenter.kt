/*
 * Sliding-panel presenter that adds a collapse indicator, a car image area and vehicle-specific
 * subtitle and state text to the base panel. HomeFragment passes in the slide offsets, panel
 * states and selected asset. This class answers by notifying the listener on expand and collapse,
 * refreshing the subtitle, and switching between the vehicle photo and a placeholder that can be
 * tapped.
 */
package io.moj.mobile.android.motion.ui.home

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.squareup.picasso.Picasso
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.vehicles.VehicleState
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.helper.supportsVehicleImageApi
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.common.TimeUtils
import org.koin.android.ext.android.getKoin

class HomeGridSlidingPanelPresenter(
    val root: View,
    listener: HomeSlidingPanelPresenter.OnSlidingPanelEventListener,
    toolbarListener: HomeToolbarPresenter.OnClickListener,
    slidingUpPanelLayout: SlidingUpPanelLayout
) : HomeSlidingPanelPresenter(root, listener, toolbarListener, slidingUpPanelLayout) {

    private val collapseIndicator = root.findViewById<View>(R.id.view_collapse_indicator)
    private val carImageView: ImageView? = root.findViewById(R.id.img_car_image)
    private val carImageContainer: View = root.findViewById(R.id.container_car_image)
    private val carPlusImageView: ImageView? = root.findViewById(R.id.img_car_plus)

    init {
        // The down arrow collapses the panel, which then reaches setPanelState as COLLAPSED
        // through the fragment.
        downArrowImageView.setOnClickListener { slidingUpPanelLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED }
    }

    /**
     * The indicator shows only above 0.85 and fades linearly up to 1 at full expansion; for
     * example, 0.925 gives 0.5. Both other branches give 0.
     */
    override fun onPanelSlide(slideOffset: Float) {
        when {
            slideOffset < 0.15F -> collapseIndicator.alpha = 0F
            slideOffset > 0.85F -> collapseIndicator.alpha = (slideOffset - 0.85F) / 0.15F
            else -> collapseIndicator.alpha = 0F
        }
    }

    @SuppressLint("SwitchIntDef")
    override fun setPanelState(panel: SlidingUpPanelLayout, previousState: SlidingUpPanelLayout.PanelState?, newState: SlidingUpPanelLayout.PanelState?) {
        // EXPANDED notifies the listener and refreshes the subtitle. COLLAPSED tracks the map-view
        // event and notifies the listener. Every state updates the background.
        when (newState) {
            SlidingUpPanelLayout.PanelState.EXPANDED -> {
                listener.onPanelExpanded()

                setSubtitle(asset)
            }
            SlidingUpPanelLayout.PanelState.COLLAPSED -> {
                Event.SHOW_MAP_VIEW_DROP_DOWN_TAPPED.track(context)
                listener.onPanelCollapsed()
            }
            else -> { }
        }
        showBackground(newState)
    }

    /**
     * Without vehicle image support the whole image area is hidden. Otherwise a stored image URL
     * shows the photo, which cannot be clicked and is hidden from accessibility, and a missing URL
     * shows a placeholder that opens the picker through the listener.
     */
    override fun refreshVehicleImage() {
        if(!root.context.supportsVehicleImageApi()) {
            carImageContainer.visibility = View.GONE
        } else {
            val vehicleImage = VehiclesStorage.getVehicle(asset?.id)?.vehicleImage
            if (vehicleImage?.getUrl() != null) {
                carPlusImageView?.visibility = View.GONE

                carImageView?.apply {
                    // Make sure that image is not accessible by voice over users
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    setOnClickListener(null)

                    val picasso = root.context.app.getKoin().get<Picasso>()
                    // fit waits for the view to be measured, and centerCrop fills it.
                    picasso.load(VehiclesStorage.getVehicle(asset?.id)?.vehicleImage?.getUrl())
                        .fit()
                        .centerCrop()
                        .into(this)
                }
            } else {
                carPlusImageView?.visibility = View.VISIBLE

                carImageView?.apply {
                    setOnClickListener { listener.onCarImagePlaceholderPressed() }
                    setImageDrawable(DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.img_no_car_image_dashboard)!!))

                    // Make sure that image is accessible by voice over users
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    contentDescription = context.getString(R.string.car_image_picker_title)
                }
            }
        }
    }

    /**
     * Vehicles get the location line and the state line built here, while other assets use the
     * base behaviour. A null asset leaves everything as it is.
     */
    override fun setSubtitle(asset: Asset?) {

        asset ?: return


        if(asset.isVehicle) {
            // Address subtitle
            when {
                asset.location == null -> {
                    // Before first location message is received
                    setSubtitle(context.getString(R.string.unknown_location))
                }
                VehicleUtils.isAssetVehicleUnplugged(context, asset) -> {
                    // Do nothing, as it will get set right after with state message
                }
                else -> {
                    // put location name if we have
                    getLocationSubtitleFromTrip(asset.vehicle, currentTrip)?.let {
                        setSubtitle(it)
                    }
                }
            }

            // Vehicle state
            val vehicleState = VehicleState.fromVehicle(context, asset.vehicle?.vehicle)
            titleOfflineTextView.visibility = View.VISIBLE
            // UNPLUGGED, DRIVING and OFFLINE show the state alone and hide the updated time. Any
            // other state shows the hyphenated state plus the time since the gateway time, using 0
            // when that is unknown.
            titleOfflineTextView.text = when(vehicleState) {

                VehicleState.UNPLUGGED,
                VehicleState.DRIVING,
                VehicleState.OFFLINE-> {
                    lastUpdatedTextView.visibility = View.GONE
                    lastUpdatedTextView.text = ""
                    context.getString(vehicleState.textResId)
                }
                else -> {
                    lastUpdatedTextView.visibility = View.VISIBLE
                    lastUpdatedTextView.text = context.getString(
                        R.string.home_bottom_updated,
                        TimeUtils.getRelativeTimeSpanString(
                            context,
                            asset.vehicle?.vehicle?.gatewayTime ?: 0
                        )
                    )
                    context.getString(R.string.vehicle_state_with_hyphen,
                            context.getString(vehicleState.textResId))
                }
            }
            descriptionPanelRefresher()
        } else {
            super.setSubtitle(asset)
        }
    }

    override fun onAssetSelected(asset: Asset?, device: Device?) {
        super.onAssetSelected(asset, device)

        // After the base handles the selection, the image area is cleared until
        // refreshVehicleImage runs again.
        carPlusImageView?.visibility = View.GONE
        carImageView?.setOnClickListener(null)
        carImageView?.setImageDrawable(null)
    }
}
