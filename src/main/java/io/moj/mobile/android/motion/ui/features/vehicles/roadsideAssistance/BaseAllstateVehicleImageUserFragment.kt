/*
 * Reads an AllstateRequest from the fragment arguments, takes its vehicle id, and puts one vehicle
 * marker on a map presenter. The marker needs two results that can come in either order: the
 * vehicle location from onDecoratedVehicleLoaded and the vehicle image from
 * onVehicleImageApiBitmapLoaded. Both are kept in fields, so whichever arrives second can build
 * the branded bubble marker through tryApplyFuelMarker. When that is not possible, the plain
 * decorated-vehicle marker is used. mapPresenter starts null, and until it is assigned every call
 * on it, including the forwarded lifecycle calls, is skipped.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.graphics.drawable.Drawable
import android.os.Bundle

import com.google.android.gms.maps.model.LatLng

import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequest
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location.VehicleMapPresenter
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location.toMarker
import io.moj.mobile.android.motion.ui.shared.OnVehicleImageApiBitmapLoaded
import io.moj.mobile.android.motion.util.MapMarkerUtils

abstract class BaseAllstateVehicleImageUserFragment : BaseAllstateVehicleUserFragment(), OnVehicleImageApiBitmapLoaded {
    protected lateinit var allstateRequest: AllstateRequest

    protected var mapPresenter: VehicleMapPresenter? = null

    protected var fuelMarkerDrawable: Drawable? = null
    protected var location: LatLng? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing request throws at once. If the arguments bundle itself is null,
            // allstateRequest stays uninitialized and vehicleId stays null, so a later read of
            // allstateRequest throws UninitializedPropertyAccessException.
            allstateRequest = it.getParcelable(ARG_ALLSTATE_REQUEST) ?: throw NullPointerException()
            // This has to run before the base class creates the vehicle loader in
            // onActivityCreated, because that loader reads vehicleId when it is created.
            vehicleId = allstateRequest.vehicleId
        }
    }

    override fun onDecoratedVehicleLoaded(decoratedVehicle: DecoratedVehicle) {
        // Each coordinate passes through Float, so it is rounded to single precision (about seven
        // significant digits) before it is widened back to Double.
        this.location = LatLng(
            decoratedVehicle.vehicle.location.lat.toFloat().toDouble(),
            decoratedVehicle.vehicle.location.lng.toFloat().toDouble()
        )

        // The image may already be here. The fuel marker can still fail, when there is no context
        // or no bitmap results, and the decorated marker is then the fallback.
        fuelMarkerDrawable?.let { drawable ->
            if (!tryApplyFuelMarker(drawable)) {
                applyDecoratedMarker(decoratedVehicle)
            }
        } ?: run {
            applyDecoratedMarker(decoratedVehicle)
        }
    }

    override fun onVehicleImageApiBitmapLoaded(bitmapDrawable: Drawable?) {
        // A null drawable is stored too. It clears any earlier image, so the next vehicle load
        // falls back to the decorated marker.
        fuelMarkerDrawable = bitmapDrawable
        bitmapDrawable?.let { tryApplyFuelMarker(it) }
    }

    /**
     * Does nothing when the fragment has no context or when toMarker returns null.
     */
    protected fun applyDecoratedMarker(decoratedVehicle: DecoratedVehicle) {
        context?.apply {
            decoratedVehicle.toMarker(this)?.let {
                mapPresenter?.appendMarker(it)
            }
        }
    }

    // Try to create fuel marker from drawable
    // If responds "true"
    //  * you won't need vehicle image anymore
    // If responds "false"
    //  * you can apply vehicle marker from elsewhere
    protected fun tryApplyFuelMarker(bitmapDrawable: Drawable): Boolean {
        // markerBitmap is null when no context is attached.
        val markerBitmap = context?.let {
            MapMarkerUtils.buildBubbleMarkerBranded(it, bitmapDrawable)
        }

        // Returns true only when the location, the context and a bitmap are all present. It also
        // returns true when mapPresenter is null and nothing was appended.
        location?.let { loc ->
            markerBitmap?.let {
                mapPresenter?.appendMarker(
                    VehicleMapPresenter.MarkerLocation(it, loc)
                )
                return true
            }
        }
        return false
    }

    override fun onStart() {
        super.onStart()
        mapPresenter?.onStart()
    }

    override fun onResume() {
        super.onResume()
        // The image URL comes from VehiclesStorage by vehicleId on every resume, and it is handed
        // to the presenter before the presenter itself resumes.
        val vehicle = VehiclesStorage.getVehicle(vehicleId)
        vehicle?.vehicleImage?.getUrl()?.let {
            mapPresenter?.setVehicleImage(it)
        }
        mapPresenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapPresenter?.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapPresenter?.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapPresenter?.onLowMemory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is destroyed with the fragment's view, not with the fragment.
        mapPresenter?.onDestroy()
    }

    companion object {
        const val ARG_ALLSTATE_REQUEST = "ARG_ALLSTATE_REQUEST"
    }
}
