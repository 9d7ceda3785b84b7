/*
 * Converts and edits app geofences, whose region is either a circle (center plus radius) or a
 * polygon stored as an encoded polyline string. The setters replace or patch the region in place.
 * isPolygonal and isRound decide the shape only by whether the polygon string is set. getCenter
 * and getRadius reduce either shape to a circle, and toMojioGeofence uses them to build the SDK
 * geofence, whose region is always of type CIRCLE. The config functions pick integer resource IDs
 * by unit system.
 */
package io.moj.mobile.android.motion.util

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.java.sdk.model.values.Distance
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.data.model.MeasurementUnit
import io.moj.mobile.android.motion.data.model.values.Region

object GeofenceUtils {

    /**
     * Creates a round geofence centered on the given location; a missing coordinate defaults to 0.
     */
    fun fromLocation(lat: Float?, lng: Float?, meters: Float) = Geofence().apply {
        region = Region().apply {
            this.lat = lat?.toDouble() ?: 0.0
            this.lng = lng?.toDouble() ?: 0.0
            radius = meters
        }
    }

    /**
     * Creates an empty region when missing but leaves any polygon in place, so for a polygonal
     * geofence getRadius and getCenter ignore the stored radius.
     */
    fun setRadius(geofence: Geofence, meters: Float) {
        if (geofence.region == null) {
            geofence.region = Region()
        }
        geofence.region!!.radius = meters
    }

    /**
     * Approximates a circle with six vertices spaced 60 degrees apart around the center.
     * */
    fun createSixPointGeofence(lat: Double, lng: Double, radius: Float): List<LatLng> {
        val center = LatLng(lat, lng)
        val vertices = ArrayList<LatLng>()

        // Headings 0, 60, ..., 300 degrees are measured clockwise from north, and radius is passed
        // to computeOffset as a distance in meters.
        for (i in 0..5) {
            var pt = SphericalUtil.computeOffset(
                    LatLng(center.latitude, center.longitude), radius.toDouble(), (i * 60).toDouble())
            pt = LatLng(pt.latitude, pt.longitude)
            vertices.add(pt)
        }
        return vertices
    }

    fun toMojioGeofence(geofence: Geofence): io.moj.java.sdk.model.Geofence {
        val mojioGeofence = io.moj.java.sdk.model.Geofence()
        mojioGeofence.id = geofence.id
        mojioGeofence.name = geofence.name
        mojioGeofence.description = geofence.description
        if (geofence.region != null) {
            val region = io.moj.java.sdk.model.values.Region()
            region.type = io.moj.java.sdk.model.values.Region.Type.CIRCLE
            val center = getCenter(geofence)
            // A polygon is sent as its vertex-average center. If no center can be derived, for
            // example for a round region with a null or zero radius, the stored coordinates are
            // used.
            region.lat = (center?.latitude ?: geofence.region!!.lat).toFloat()
            region.lng = (center?.longitude ?: geofence.region!!.lng).toFloat()
            val distance = Distance()
            distance.baseDistanceUnit = DistanceUnit.METERS
            distance.distanceUnit = DistanceUnit.METERS
            // A polygon gets its largest vertex distance from that center, so the SDK circle
            // reaches every vertex.
            val radius = getRadius(geofence) ?: geofence.region!!.radius
            distance.baseValue = radius
            distance.value = radius
            region.radius = distance
            mojioGeofence.region = region
        } else {
            mojioGeofence.region = null
        }
        mojioGeofence.vehicleIds = if (geofence.assetIds != null) geofence.assetIds!!.toTypedArray() else null
        // Both flags map to ALWAYS and a single flag maps to ON_ENTER or ON_EXIT. No flags, or no
        // notification, maps to NEVER.
        mojioGeofence.notificationSetting = when {
            (geofence.notification == null) -> io.moj.java.sdk.model.Geofence.State.NEVER
            (geofence.notification!!.onExit && geofence.notification!!.onEnter) -> io.moj.java.sdk.model.Geofence.State.ALWAYS
            (!geofence.notification!!.onExit && geofence.notification!!.onEnter) -> io.moj.java.sdk.model.Geofence.State.ON_ENTER
            (geofence.notification!!.onExit && !geofence.notification!!.onEnter) -> io.moj.java.sdk.model.Geofence.State.ON_EXIT
            else -> io.moj.java.sdk.model.Geofence.State.NEVER
        }
        return mojioGeofence
    }

    fun getPolygonCoordinates(geofence: Geofence?): List<LatLng> {
        // Requires a non-null geofence, region and polygon, or a NullPointerException is thrown,
        // so check isPolygonal first.
        return PolyUtil.decode(geofence?.region!!.polygon!!)
    }

    fun setCoordinateAtIndex(geofence: Geofence?, index: Int, coordinate: LatLng) {
        // Does nothing when there is no polygon. The index must fall within the decoded vertex
        // list, or the assignment throws.
        geofence?.region?.polygon ?: return
        val coordinates = PolyUtil.decode(geofence.region!!.polygon!!).apply {
            this[index] = coordinate
        }
        geofence.region!!.polygon = PolyUtil.encode(coordinates)
    }

    /**
     * Replaces the whole region, and clearing polygon makes the geofence round. A null geofence is
     * ignored.
     */
    fun setRound(geofence: Geofence?, center: LatLng, radius: Float) {
        geofence?.let {
            it.region = Region().apply {
                lat = center.latitude
                lng = center.longitude
                this.radius = radius
                polygon = null
            }
        }
    }

    /**
     * Stores zero coordinates and no radius, because getCenter and getRadius later derive the
     * center and radius from the vertices.
     */
    fun setPolygon(geofence: Geofence?, edges: List<LatLng>) {
        geofence?.let {
            it.region = Region().apply {
                lat = 0.0
                lng = 0.0
                radius = null
                polygon = PolyUtil.encode(edges)
            }
        }
    }

    fun getCenter(geofence: Geofence?): LatLng? {
        if (geofence?.region == null || (geofence.region!!.radius == null && geofence.region!!.polygon == null)) {
            return null
        }
        // A round region with a zero radius fails this test and, having no polygon, falls through
        // to return null.
        if (geofence.isRound && geofence.region!!.radius != null && geofence.region!!.radius != 0F) {
            return LatLng(geofence.region!!.lat, geofence.region!!.lng)
        }
        if (geofence.isPolygonal) {
            val polygonEdges = PolyUtil.decode(geofence.region!!.polygon!!)
            var latitude = 0.0
            var longitude = 0.0
            for (edge in polygonEdges) {
                latitude += edge.latitude
                longitude += edge.longitude
            }
            // The center is the plain average of the decoded vertices, e.g. (0,0), (0,2), (2,2),
            // (2,0) give (1,1).
            return LatLng(latitude / polygonEdges.size, longitude / polygonEdges.size)
        }
        return null
    }

    fun getRadius(geofence: Geofence?): Float? {
        if (geofence?.region == null || (geofence.region!!.radius == null && geofence.region!!.polygon == null)) {
            return null
        }

        if (geofence.isRound && geofence.region!!.radius != null && geofence.region!!.radius != 0F) {
            return geofence.region!!.radius
        }

        if (geofence.isPolygonal) {
            val polygonEdges = PolyUtil.decode(geofence.region!!.polygon!!)
            val center = getCenter(geofence)
            var radius = 0.toFloat()
            for (edge in polygonEdges) {
                // Keeps the largest center-to-vertex distance as computed by
                // MapUtils.computeDistance. The center is non-null here because the geofence is
                // polygonal.
                val distance = MapUtils.computeDistance(edge.latitude, edge.longitude, center!!.latitude, center.longitude).toFloat()
                if (distance > radius) radius = distance
            }
            return radius
        }
        return null
    }


    /**
     * These three functions return resource IDs, not values, so callers must resolve them through
     * resources. Any unit key other than the metric key, including null, selects the imperial
     * resource.
     */
    fun getConfDefaultRadiusValue(measurementUnit: String?): Int {
        return if (measurementUnit == MeasurementUnit.METRIC.key)
            R.integer.geofence_vehicles_default_radius_for_metric
        else
            R.integer.geofence_vehicles_default_radius_for_imperial
    }

    fun getConfMinRadiusValue(measurementUnit: String?): Int {
        return if (measurementUnit == MeasurementUnit.METRIC.key)
            R.integer.geofence_min_radius_meters
        else
            R.integer.geofence_min_radius_imperial
    }

    fun getConfMaxRadiusValue(measurementUnit: String?): Int {
        return if (measurementUnit == MeasurementUnit.METRIC.key)
            R.integer.geofence_max_radius_meters
        else
            R.integer.geofence_max_radius_imperial
    }
}
