/*
 * Collects stateless helpers for the map screens: spherical geometry (destination points from a
 * start, heading and distance, bounds around a circle, distances, a zoom-to-radius rule), marker
 * bitmaps drawn onto canvases, and intents that open or share a location in Google Maps. Marker
 * building turns a drawable into a bitmap, optionally tints it, then places an icon using a
 * MarkerSpec that sets the icon's centre and size as fractions of the canvas. Intent builders
 * format coordinates with Locale.US and all end in one private helper that pins the Maps package.
 * A one-shot layout listener, holding only weak references, notifies a MapLayoutListener once a
 * map view has been laid out.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.values.Heading
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.MeasurementUnit
import io.moj.mobile.android.motion.data.model.vehicles.VehicleState
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.shared.AnchorPos
import io.moj.mobile.android.motion.ui.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.MojioFeature
import io.moj.mobile.android.motion.ui.widget.DynamicImageView
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

object MapUtils {

    /**
     * Size of the text pin in dp; buildPricePinMarker converts it to pixels and measures the view
     * to exactly this size.
     */
    private const val TEXT_PIN_HEIGHT_DP = 50
    private const val TEXT_PIN_WIDTH_DP = 50

    /**
     * Padding added on each side of a touch point, so the touch rectangle is 48dp wide before
     * conversion to pixels.
     */
    private const val TOUCH_PADDING_DP = 24f

    private const val PACKAGE_GOOGLE_MAPS = "com.google.android.apps.maps"

    /**
     * Divides a distance in meters to get an angular distance in radians in computeOffset.
     */
    private const val EARTH_RADIUS = 6371009f // in meters
    /**
     * Radii in km returned by getDefaultSearchRadiusByMeasurementUnitInKM; 8.04672 equals 5 ×
     * 1.609344.
     */
    const val MAP_INITIAL_ZOOM_RADIUS_5_KM = 5.toDouble()
    const val MAP_INITIAL_ZOOM_RADIUS_5_MILES_IN_KM = 8.04672
    private const val MAX_LAT_DIFFERENCE_SUPPORTED = 100.0
    private const val MAX_LNG_DIFFERENCE_SUPPORTED = 120.0

    /**
     * The listener is removed after its first call, which happens on the first global layout pass
     * where both the view and the parent are still reachable.
     */
    fun initializeMapLayout(mapView: View, parent: MapLayoutListener) {
        val listener = MapViewLayoutListener(mapView, parent)
        mapView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Computes the smallest rectangular bounds allowing to contain the full given circle.
     */
    fun getBoundsForCircle(center: LatLng, radiusMeters: Double): LatLngBounds {
        // Offsets at headings 0, 90, 180 and 270 give the circle's north, east, south and west
        // extremes, and the builder grows a box over those four points.
        return LatLngBounds.Builder()
            .include(MapUtils.computeOffset(center, radiusMeters, 0.0))
            .include(MapUtils.computeOffset(center, radiusMeters, 90.0))
            .include(MapUtils.computeOffset(center, radiusMeters, 180.0))
            .include(MapUtils.computeOffset(center, radiusMeters, 270.0))
            .build()
    }

    /**
     * default search radius by the measurement unit preference.
     * -> Metric: 5km
     * OR
     * -> Otherwise: 5miles in km
     */
    fun getDefaultSearchRadiusByMeasurementUnitInKM(context: Context): Double {
        // Any unit other than METRIC, including null for a missing or unknown key, falls through
        // to the miles-based radius.
        val unit: MeasurementUnit? = MeasurementUnit.fromKey(Preference.MEASUREMENT_UNIT.getValue(context))
        return when (unit) {
            MeasurementUnit.METRIC -> MAP_INITIAL_ZOOM_RADIUS_5_KM
            else                   -> MAP_INITIAL_ZOOM_RADIUS_5_MILES_IN_KM
        }
    }

    /**
     * Computes the destination point from the current position, heading and
     * distance.
     */
    fun computeOffset(from: LatLng, meters: Double, heading: Double): LatLng {
        // Example: 6371.009 m becomes 0.001 rad.
        val distance: Double = meters / EARTH_RADIUS
        val offsetHeading: Double = Math.toRadians(heading)
        val fromLatRad: Double = Math.toRadians(from.latitude)
        val fromLngRad: Double = Math.toRadians(from.longitude)
        val cosDistance: Double = Math.cos(distance)
        val sinDistance: Double = Math.sin(distance)
        val sinFromLatRad: Double = Math.sin(fromLatRad)
        val cosFromLatRad: Double = Math.cos(fromLatRad)
        // Spherical destination formula: sin(lat2) = cos(lat1)sin(d)cos(θ) + cos(d)sin(lat1), and
        // the longitude change is atan2(sin(d)cos(lat1)sin(θ), cos(d) − sin(lat1)sin(lat2)). From
        // (0,0) with heading 0 and d = 0.001 rad, y is 0, so the longitude stays 0 and the
        // latitude becomes about 0.0573°.
        val sinAsinFromLatRad: Double = cosFromLatRad * sinDistance
        val sinLatitude: Double = sinAsinFromLatRad * Math.cos(offsetHeading) + cosDistance * sinFromLatRad
        val y: Double = sinDistance * cosFromLatRad * Math.sin(offsetHeading)
        val x: Double = cosDistance - sinFromLatRad * sinLatitude
        val longitude: Double = fromLngRad + Math.atan2(y, x)

        // Latitude comes from asin, so it stays within −90..90 degrees.
        return LatLng(Math.toDegrees(Math.asin(sinLatitude)), Math.toDegrees(longitude))
    }

    /**
     * A null heading value yields 0, which getVehicleFeature then uses as the marker rotation.
     */
    fun getBearing(heading: Heading): Float {
        val value = SanityUtils.getValue(heading)
        return if (value != null) value else 0F
    }

    /**
     * Delegates to SphericalUtil, which returns the great-circle distance in meters.
     */
    fun computeDistance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        return SphericalUtil.computeDistanceBetween(LatLng(lat1, lng1), LatLng(lat2, lng2))
    }

    /**
     * The padding is converted to pixels first, so the square has the same physical size on every
     * screen density.
     */
    fun buildTouchRectFromPoint(context: Context, point: Point): RectF {
        val touchPadding = ViewUtils.dpToPx(context.resources, TOUCH_PADDING_DP)
        return RectF(
            point.x - touchPadding, point.y - touchPadding,
            point.x + touchPadding, point.y + touchPadding
        )
    }

    fun newGoogleMapsNavigationIntent(destLat: Double, destLng: Double, destTag: String): Intent {
        // Locale.US keeps a dot as the decimal separator; %f prints six decimals, so 1.5 becomes
        // 1.500000, and the tag follows in parentheses.
        val base = "http://maps.google.com/maps?daddr=%f,%f (%s)"
        val uri = Uri.parse(String.format(Locale.US, base, destLat, destLng, destTag))
        return newGoogleMapsIntent(uri)
    }

    fun newGoogleMapsNavigationIntent(
        sourceLat: Double, sourceLng: Double, sourceTag: String,
        destLat: Double, destLng: Double, destTag: String
    ): Intent {
        // Same form as the destination-only version, with the start point and its tag placed
        // before the destination.
        val base = "http://maps.google.com/maps?saddr=%f,%f(%s)&daddr=%f,%f (%s)"
        val uri =
            Uri.parse(String.format(Locale.US, base, sourceLat, sourceLng, sourceTag, destLat, destLng, destTag))
        return newGoogleMapsIntent(uri)
    }

    fun getSearchRadiusInMetersByZoomLevel(zoomLevel: Float, minRadius: Float): Double {
        // Each zoom level below 20 doubles the radius: zoom 15 gives 5, and 2^5 × 31.25 = 1000 m.
        // Fractions round up, so zoom 14.3 gives ceil(5.7) = 6 and 2000 m, while zoom 20 or more
        // gives 31.25 m.
        val expToZoomInFromMax = 20 - min(zoomLevel, 20f)

        val newRadius = (2.0.pow(ceil(expToZoomInFromMax.toDouble())) * 31.25)

        // minRadius is a floor: zoom 18 gives 125 m, so with minRadius 500 the result is 500.
        return max(newRadius, minRadius.toDouble())
    }

    /**
     * mk_parking_search is the base marker, tinted with markerColor, and the solid circle shape is
     * the icon, tinted greyish_brown_50 and placed by SEARCH_PIN at 30% of the canvas size,
     * centred horizontally and 30% down.
     */
    fun buildSearchPinMarker(context: Context, markerColor: Int): Bitmap {
        return buildMarker(
            context,
            R.drawable.mk_parking_search,
            R.drawable.shape_circle_solid_black,
            markerColor,
            ContextCompat.getColor(context, R.color.greyish_brown_50),
            MarkerSpec.SEARCH_PIN
        )
    }

    /**
     * DRIVING yields DRIVING status, a centred anchor and rotation from the heading. PARKED yields
     * ONLINE, and the remaining listed states yield OFFLINE, each anchored at the bottom with no
     * rotation. imageId joins the asset id and the status suffix, so each asset and status pair
     * has its own image key. A null asset id, location or vehicle throws at the !! operators.
     */
    fun getVehicleFeature(context: Context, asset: Asset): MojioFeature {
        val status: AssetStatus
        val vehicleState: VehicleState = VehicleState.fromVehicle(context, asset.vehicle!!.vehicle)
        val isDriving = vehicleState == VehicleState.DRIVING

        status = when (vehicleState) {
            VehicleState.DRIVING        -> {
                if (isDriving) AssetStatus.DRIVING else AssetStatus.ONLINE
            }
            VehicleState.PARKED         -> AssetStatus.ONLINE
            VehicleState.DRIVING_BUT_OFFLINE,
            VehicleState.OFFLINE_SEARCHING,
            VehicleState.OFFLINE,
            VehicleState.UNPLUGGED      -> AssetStatus.OFFLINE
        }

        return MojioFeature(
            assetId = asset.id!!,
            latLng = asset.location!!.toLatLng(),
            imageId = asset.id + status.suffix,
            anchorPos = if (isDriving) AnchorPos.CENTER else AnchorPos.BOTTOM,
            rotation = if (isDriving) getBearing(asset.vehicle!!.vehicle.heading) else 0F
        )
    }

    /**
     * A BitmapDrawable returns its own bitmap; any other drawable is rendered at its intrinsic
     * size into a new ARGB_8888 bitmap, so it must report a positive intrinsic width and height. A
     * colorInt of 0 means no tint.
     */
    private fun getBitmapFromDrawable(context: Context, drawableId: Int, colorInt: Int): Bitmap {
        var wrapDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableId)!!)
        if (colorInt != 0) {
            DrawableCompat.setTint(wrapDrawable, colorInt)
        }

        return if (wrapDrawable is BitmapDrawable) {
            // This is the drawable's own bitmap, not a copy; buildMarker draws only into a copy of
            // it or into a fresh bitmap.
            wrapDrawable.bitmap
        } else {
            val width = wrapDrawable.intrinsicWidth
            val height = wrapDrawable.intrinsicHeight
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            wrapDrawable.setBounds(0, 0, canvas.width, canvas.height)
            wrapDrawable.draw(canvas)
            bitmap
        }
    }

    /**
     * The base drawable becomes an untinted bitmap. Overlay specs start from a copy of it, the
     * others from a blank bitmap of the same size and config. A non-zero markerColor redraws the
     * base through an SRC_ATOP filter, which keeps each pixel's alpha but replaces its colour. A
     * non-zero iconResId adds the icon at bounds set by the spec. With overlay false and
     * markerColor 0, only the icon appears.
     */
    private fun buildMarker(
        context: Context,
        markerResId: Int,
        iconResId: Int,
        markerColor: Int,
        iconColor: Int,
        spec: MarkerSpec
    ): Bitmap {
        val markerBitmap = getBitmapFromDrawable(context, markerResId, 0)
        // copy with true returns a mutable bitmap, which Canvas needs in order to draw on it.
        val bitmap = if (spec.overlay) markerBitmap.copy(
            markerBitmap.config, true
        ) else Bitmap.createBitmap(markerBitmap.width, markerBitmap.height, markerBitmap.config)
        val paint = Paint()
        val canvas = Canvas(bitmap)

        if (markerColor != 0) {
            paint.colorFilter = PorterDuffColorFilter(markerColor, PorterDuff.Mode.SRC_ATOP)
            canvas.drawBitmap(markerBitmap, 0f, 0f, paint)
        }

        if (iconResId != 0) {
            val iconDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconResId)!!)
            if (iconColor != 0) {
                DrawableCompat.setTint(iconDrawable, iconColor)
            }
            // apply sets the icon's bounds and must run before draw, because a drawable draws into
            // its bounds.
            spec.apply(canvas, iconDrawable)
            iconDrawable.draw(canvas)
        }
        return bitmap
    }
    /**
     * Build a marker pin with an image background and the given text inside.
     */
    fun buildPricePinMarker(context: Context, markerColor: Int, text: String): Bitmap {
        // Renders a layout offscreen: the pin drawable, tinted when markerColor is non-zero,
        // becomes the background image, and the text goes into txt_info. The view is then measured
        // to exactly 50×50 dp, laid out at the origin and drawn into a bitmap of that size.
        var wrapDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.mk_pin)!!)
        if (markerColor != 0) {
            DrawableCompat.setTint(wrapDrawable, markerColor)
        }

        // The null parent means no container layout params are applied; the cast requires the
        // layout root to be a FrameLayout.
        val inflate = LayoutInflater.from(context).inflate(R.layout.view_map_marker_text, null)
        val viewMapMarkerText = inflate as FrameLayout
        val txtInfo = viewMapMarkerText.findViewById<TextView>(R.id.txt_info)
        txtInfo.text = text

        viewMapMarkerText.findViewById<DynamicImageView>(R.id.img_background).setImageDrawable(wrapDrawable)
        // measure and layout must run before drawing; otherwise measuredWidth is 0 and
        // createBitmap throws.
        viewMapMarkerText.measure(
            View.MeasureSpec.makeMeasureSpec(
                ViewUtils.dpToPx(context.resources, TEXT_PIN_WIDTH_DP.toFloat()).toInt(), View.MeasureSpec.EXACTLY
            ), View.MeasureSpec.makeMeasureSpec(
                ViewUtils.dpToPx(context.resources, TEXT_PIN_HEIGHT_DP.toFloat()).toInt(), View.MeasureSpec.EXACTLY
            )
        )

        val viewWidth = viewMapMarkerText.measuredWidth
        val viewHeight = viewMapMarkerText.measuredHeight
        viewMapMarkerText.layout(0, 0, viewWidth, viewHeight)

        val bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        viewMapMarkerText.draw(canvas)

        return bitmap
    }


    fun newGoogleMapShareIntent(context: Context, name: String, lat: Float, lng: Float): Intent {
        // For lat 1.5, lng 2.25 and name Home this gives 1.500000,2.250000 (Home), which
        // Uri.Builder encodes as the q parameter.
        val locationText = String.format(Locale.US, "%1\$.6f,%2\$.6f (%3\$s)", lat, lng, name)
        val webUrl =
            Uri.Builder().scheme("http").authority("maps.google.com").appendPath("maps").appendQueryParameter(
                "q", locationText
            ).toString()

        // The plain-text share carries the web link, and the chooser also offers the Maps view
        // intent through EXTRA_INITIAL_INTENTS.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, webUrl)

        var chooser = Intent.createChooser(intent, context.getString(R.string.share_location))
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(newGoogleMapsIntent(name, lat, lng)))

        return chooser
    }

    /**
     * %1$ and %2$ reuse the same latitude and longitude arguments in both the geo point and the
     * query.
     */
    private fun newGoogleMapsIntent(name: String, lat: Float, lng: Float): Intent {
        val uri = Uri.parse(
            String.format(
                Locale.US, "geo:%1\$.6f,%2\$.6f?q=%1\$.6f,%2\$.6f (%3\$s)", lat, lng, name
            )
        )
        return newGoogleMapsIntent(uri)
    }

    /**
     * Centres the search query on the given point.
     */
    private fun newGoogleMapsSearchIntent(lat: Float, lng: Float, searchQuery: String): Intent {
        val uri = Uri.parse(
            String.format(Locale.US, "geo:%1\$.6f,%2\$.6f?q=%3\$s", lat, lng, searchQuery)
        )

        return newGoogleMapsIntent(uri)
    }

    /**
     * @param query the Uri to open in Google Maps
     */
    private fun newGoogleMapsIntent(query: Uri): Intent {
        // setPackage limits resolution to the Maps app package, so no other app can handle this
        // intent.
        val intent = Intent(Intent.ACTION_VIEW, query)
        intent.setPackage(PACKAGE_GOOGLE_MAPS)
        return intent
    }

    /**
     * Picks the search centre: the user's location first, then the vehicle's location when
     * present, otherwise 0,0. Doubles are narrowed to Float. If the location passes the null check
     * but lat or lng is null, !! throws.
     */
    fun newGoogleMapsSearchIntent(userLocation: android.location.Location?, vehicle: Vehicle?, searchQuery: String): Intent {
        var lat = 0.0f
        var lng = 0.0f

        if (userLocation != null) {
            lat = userLocation.latitude.toFloat()
            lng = userLocation.longitude.toFloat()
        } else if (vehicle != null && !SanityUtils.isNull(vehicle.location)) {
            lat = vehicle.location.lat!!.toFloat()
            lng = vehicle.location.lng!!.toFloat()
        }

        return newGoogleMapsSearchIntent(lat, lng, searchQuery)
    }

    /**
     * Called once, after the map view finishes a layout pass; see initializeMapLayout.
     */
    interface MapLayoutListener {
        fun onMapLayout(mapView: View)
    }

    /**
     * Weak references let the view and the callback owner be collected while this listener is
     * still registered.
     */
    private class MapViewLayoutListener(mapView: View, parent: MapLayoutListener) :
        ViewTreeObserver.OnGlobalLayoutListener {
        private val mapViewRef = WeakReference(mapView)
        private val parentRef = WeakReference(parent)

        override fun onGlobalLayout() {
            val parent = parentRef.get()
            val mapView = mapViewRef.get()
            // Removing the listener before the callback makes it fire at most once; if either
            // reference is cleared, the listener stays registered and does nothing.
            if (mapView != null && parent != null) {
                mapView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                parent.onMapLayout(mapView)
            }
        }
    }

    /**
     * centerX and centerY place the icon's centre as fractions of the canvas width and height.
     * fillRatio sizes the icon's longer side against a canvas side. overlay decides whether the
     * base marker's pixels stay under the drawing.
     */
    private enum class MarkerSpec(
        private val centerX: Float,
        private val centerY: Float,
        private val fillRatio: Float,
        internal val overlay: Boolean
    ) {
        CUSTOM_PIN(0.5f, 0.3f, 0.4f, true),
        PIN(0.5f, 0.3f, 0.46f, true),
        SEARCH_PIN(0.5f, 0.3f, 0.30f, true),
        CIRCLE(0.5f, 0.45f, 0.5f, false),
        PLAIN_CIRCLE(0.5f, 0.5f, 0.7f, false),
        POINT(0.5f, 0.5f, 0.25f, true),
        BUBBLE_LARGE(0.5f, 0.4f, 0.7f, true),
        BUBBLE_SMALL(0.5f, 0.4f, 0.7f, true),
        DRAWABLE(0.5f, 0.5f, 0.5f, false),
        CENTER_FILL(0.5f, 0.5f, 1.0f, false);

        fun apply(canvas: Canvas, iconDrawable: Drawable) {
            val cx = (canvas.width * centerX).toInt()
            val cy = (canvas.height * centerY).toInt()
            val w = canvas.width
            val h = canvas.height
            val iw = iconDrawable.intrinsicWidth
            val ih = iconDrawable.intrinsicHeight
            // fw and fh scale the icon's aspect so its longer side is 1; a square icon gives 1 and
            // 1 and uses the canvas height. Example: a 100×120 canvas with SEARCH_PIN and a 20×10
            // icon gives max 100, dw 30/2 = 15 and dh 15/2 = 7 by integer division. With cx 50 and
            // cy 36, the bounds are 35,29 to 65,43.
            val fw = if (iw > ih) 1f else iw.toFloat() / ih.toFloat()
            val fh = if (iw >= ih) ih.toFloat() / iw.toFloat() else 1f
            val max = if (fw > fh) w.toFloat() else h.toFloat()
            val dw = (max * fillRatio * fw).toInt() / 2
            val dh = (max * fillRatio * fh).toInt() / 2
            iconDrawable.setBounds(cx - dw, cy - dh, cx + dw, cy + dh)
        }
    }
}
