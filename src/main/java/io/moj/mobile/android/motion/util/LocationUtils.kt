/*
 * Converts and tests geographic positions: it turns geocoder and SDK records into strings, LatLng
 * points or the app's Location model, and checks them for validity, distance, polygon membership,
 * segment crossing and GPS lock. Distances, headings and offsets go through SphericalUtil, so they
 * are great-circle values in metres and degrees, while the two bounds builders do plain degree
 * arithmetic. The object keeps no state, so its helpers can be called in any order; the two
 * location-manager checks query the system service on every call.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import android.location.Address
import android.location.LocationManager
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import io.moj.java.sdk.model.enums.GPSStatus
import io.moj.mobile.android.motion.data.model.Location
import io.moj.mobile.android.motion.data.model.values.Region
import java.util.Locale
import kotlin.math.abs

object LocationUtils {

    fun getFormattedAddress(geoAddress: Address?): String? {
        var mailingAddress: String? = null
        geoAddress?.also {
            mailingAddress = if (geoAddress.maxAddressLineIndex > 0) {
                val tmpAddress = StringBuilder(geoAddress.getAddressLine(0))
                for (i in 1..geoAddress.maxAddressLineIndex) {
                    tmpAddress.append(", ").append(geoAddress.getAddressLine(i))
                }
                tmpAddress.toString()
            } else {
                geoAddress.getAddressLine(0)
            }
        }
        return mailingAddress
    }

    fun toLatLng(location: Location?): LatLng? {
        // The non-null assertions run only after both coordinates have been checked for null.
        return if (location?.lat == null || location.lng == null) null else LatLng(location.lat!!, location.lng!!)
    }

    fun toLatLng(region: Region?): LatLng? {
        return if (region == null) null else LatLng(region.lat, region.lng)
    }

    fun isValid(location: Location?): Boolean {
        // Zero counts as missing, so a location with latitude or longitude exactly 0.0 is rejected
        // even when both are set.
        return (location?.lat != null && location.lng != null && location.lat != 0.0 && location.lng != 0.0)
    }

    fun isValid(latLng: LatLng?): Boolean {
        return (latLng != null && latLng.longitude != 0.0 && latLng.latitude != 0.0)
    }

    fun isWithinRadius(target: Location?, center: Location?, radius: Float): Boolean {
        // Any null or zero coordinate makes the result false instead of throwing. The distance is
        // in metres and the comparison is inclusive, so points 100 m apart with radius 100f give
        // true.
        if (isValid(target) && isValid(center)) {
            val distance = distanceBetween(target!!.lat!!, target.lng!!, center!!.lat!!, center.lng!!)
            return distance.toFloat() <= radius
        }

        return false
    }

    fun isWithinShape(target: Location?, shape: List<LatLng>): Boolean {
        // A null target or latitude gives false; the true argument makes PolyUtil treat polygon
        // edges as geodesic (great-circle) lines.
        return if (target == null || target.lat == null) false else PolyUtil.containsLocation(
            LatLng(target.lat!!, target.lng!!),
            shape,
            true
        )
    }

    private fun moveLatLng(point: LatLng, distance: Double, heading: Double): LatLng {
        // Offsets a copy of point by distance metres along heading, measured in degrees clockwise
        // from north.
        val mutableLatLng = LatLng(point.latitude, point.longitude)
        return SphericalUtil.computeOffset(mutableLatLng, distance, heading)
    }

    fun moveLatLngWithBasePoints(point: LatLng, oldBase: LatLng, newBase: LatLng): LatLng {
        // Measures the point's distance and bearing from oldBase and re-applies them from newBase.
        // A point 50 m north-east of oldBase therefore ends up 50 m north-east of newBase, moved
        // on the sphere rather than by adding degree differences.
        return moveLatLng(
            newBase,
            SphericalUtil.computeDistanceBetween(oldBase, point),
            SphericalUtil.computeHeading(oldBase, point)
        )
    }

    fun distanceBetween(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        return SphericalUtil.computeDistanceBetween(LatLng(lat1, lng1), LatLng(lat2, lng2))
    }

    fun distanceBetween(loc1: LatLng?, loc2: LatLng?): Double {
        // Returns 0.0 when either point is null, so callers cannot tell a missing point from two
        // identical points.
        return loc1?.let { loc1Param ->
            loc2?.let { loc2Param ->
                distanceBetween(
                    loc1Param.latitude, loc1Param.longitude,
                    loc2Param.latitude, loc2Param.longitude
                )
            } ?: 0.0
        } ?: 0.0
    }

    fun fromMojioLocation(mojioLocation: io.moj.java.sdk.model.values.Location?): Location? {
        // Null in, null out.
        if (mojioLocation == null) {
            return null
        }
        return Location().apply {
            address = mojioLocation.address?.formattedAddress
            timestampAsLong = mojioLocation.timestamp
            lat = mojioLocation.lat?.toDouble()
            lng = mojioLocation.lng?.toDouble()
            status = mojioLocation.status
        }
    }


    /**
     * Builds [LatLngBounds] spanning the given latitude and longitude radius (in degrees)
     * around [center].
     */
    fun buildBoundsAroundPoint(center: LatLng?, latitudeRadius: Double, longitudeRadius: Double): LatLngBounds? {
        // Null center yields null. Radii are made positive and reduced modulo 90 or 180 degrees,
        // so a latitude radius of 100 becomes 10. Edges past ±180 longitude wrap by 360: center
        // 170 with radius 20 gives west 150 and east -170. Latitude past 90 wraps by 180, so
        // center 80 with radius 20 gives north -80.
        if (center == null) return null
        var latSweep = abs(latitudeRadius)
        var lngSweep = abs(longitudeRadius)
        if (latSweep > 90.0f) {
            latSweep %= 90.0f
        }
        if (lngSweep > 180.0f) {
            lngSweep %= 180.0f
        }

        val north = if (center.latitude + latSweep > 90.0f) {
            center.latitude + latSweep - 180.0f
        } else center.latitude + latSweep

        val south = if (center.latitude - latSweep < -90.0f) {
            center.latitude - latSweep + 180.0f
        } else center.latitude - latSweep

        val west = if (center.longitude - lngSweep < -180.0f) {
            center.longitude - lngSweep + 360.0f
        } else center.longitude - lngSweep

        val east = if (center.longitude + lngSweep > 180.0f) {
            center.longitude + lngSweep - 360.0f
        } else center.longitude + lngSweep


        // The two opposite corners are fed to LatLngBounds.Builder through include, not passed as
        // fixed south-west and north-east corners.
        val topNorth = LatLng(north, west)
        val bottomSouth = LatLng(south, east)

        return LatLngBounds.Builder()
            .include(topNorth)
            .include(bottomSouth)
            .build()
    }

    /**
     * Builds [RectangularBounds] spanning the given latitude and longitude radius (in degrees)
     * around [center].
     */
    fun buildRectangularBounds(center: LatLng?, latitudeRadius: Double, longitudeRadius: Double): RectangularBounds? {
        if (center == null) return null
        var latSweep = abs(latitudeRadius)
        var lngSweep = abs(longitudeRadius)
        // These steps match buildBoundsAroundPoint, except that latitude is clamped at the poles
        // here; a change to the wrapping rules here should be made in both.
        if (latSweep > 90.0f) {
            latSweep %= 90.0f
        }
        if (lngSweep > 180.0f) {
            lngSweep %= 180.0f
        }

        val north = if (center.latitude + latSweep > 90.0f) {
            // Latitude is clamped at the poles here, so center 80 with radius 20 gives north 90.
            90.0
        } else center.latitude + latSweep

        val south = if (center.latitude - latSweep < -90.0f) {
            -90.0
        } else center.latitude - latSweep

        val west = if (center.longitude - lngSweep < -180.0f) {
            center.longitude - lngSweep + 360.0f
        } else center.longitude - lngSweep

        val east = if (center.longitude + lngSweep > 180.0f) {
            center.longitude + lngSweep - 360.0f
        } else center.longitude + lngSweep


        // With a wrapped longitude, west can be greater than east: center 170 with radius 20 gives
        // west 150 and east -170.
        val southWest = LatLng(south, west)
        val northEast = LatLng(north, east)

        return RectangularBounds.newInstance(southWest, northEast)
    }

    fun isGPSLocked(location: io.moj.java.sdk.model.values.Location): Boolean {
        // status is a collection, and one LOCKED entry is enough; a null status gives false.
        return location.status?.any { it == GPSStatus.LOCKED } ?: false
    }

    fun isGPSLocked(location: Location): Boolean {
        // Applies the same rule to the app's Location model.
        return location.status?.any { it == GPSStatus.LOCKED } ?: false
    }

    /**
     * Tests whether two segments cross, treating latitude and longitude as flat plane coordinates.
     * Each segment becomes the line dx*lng + dy*lat = d, where dx is the latitude change and dy is
     * minus the longitude change. The branches then split on whether either segment has a constant
     * longitude (dy equal to 0).
     */
    fun intersects(start1: LatLng, end1: LatLng, start2: LatLng, end2: LatLng): Boolean {
        val dx1: Double = end1.latitude - start1.latitude
        val dy1: Double = start1.longitude - end1.longitude
        val d1: Double = start1.longitude * dx1 + start1.latitude * dy1

        val dx2: Double = end2.latitude - start2.latitude
        val dy2: Double = start2.longitude - end2.longitude
        val d2: Double = start2.longitude * dx2 + start2.latitude * dy2

        // The X names hold latitude ranges and the Y names hold longitude ranges; only the
        // constant-longitude branches use them.
        val minX1 = start1.latitude.coerceAtMost(end1.latitude)
        val maxX1 = start1.latitude.coerceAtLeast(end1.latitude)
        val minX2 = start2.latitude.coerceAtMost(end2.latitude)
        val maxX2 = start2.latitude.coerceAtLeast(end2.latitude)

        val minY1 = start1.longitude.coerceAtMost(end1.longitude)
        val maxY1 = start1.longitude.coerceAtLeast(end1.longitude)
        val minY2 = start2.longitude.coerceAtMost(end2.longitude)
        val maxY2 = start2.longitude.coerceAtLeast(end2.longitude)

        return if (dy1 != 0.0 && dy2 != 0.0) { // if the lines aren't vertical
            // m is the determinant of the two line equations, and zero means the segments are
            // parallel.
            val m = dx1 * dy2 - dx2 * dy1
            // Parallel segments count only if they are collinear (exact floating-point equality)
            // and an endpoint of segment 2 lies strictly inside segment 1's longitude span, so a
            // shared endpoint alone gives false.
            if (m == 0.0) { // Lines parallel
                (dx1 * start2.longitude + dy1 * start2.latitude == d1) && // check if lines are collinear
                        ((start1.longitude.coerceAtMost(end1.longitude) < start2.longitude && start1.longitude.coerceAtLeast(end1.longitude) > start2.longitude) ||
                                (start1.longitude.coerceAtMost(end1.longitude) < end2.longitude && start1.longitude.coerceAtLeast(
                                    end1.longitude
                                ) > end2.longitude)) // check if any end points occur in both lines
            } else {
                // Cramer's rule gives x as the crossing longitude and y as the crossing latitude.
                // For example, (lat,lng) segments (0,0)-(2,2) and (0,2)-(2,0) give m=8, x=1 and
                // y=1. Each value is then checked inclusively against both segments' ranges.
                val x: Double = (d1 * dy2 - d2 * dy1) / m
                val y: Double = (dx1 * d2 - dx2 * d1) / m
                (x >= start1.longitude.coerceAtMost(end1.longitude) && x <= start1.longitude.coerceAtLeast(end1.longitude) && // check if point lies between
                        y >= start1.latitude.coerceAtMost(end1.latitude) && y <= start1.latitude.coerceAtLeast(
                    end1.latitude
                ) &&    // points on line 1
                        x >= start2.longitude.coerceAtMost(end2.longitude) && x <= start2.longitude.coerceAtLeast(end2.longitude) && // check if point lies between
                        y >= start2.latitude.coerceAtMost(end2.latitude) && y <= start2.latitude.coerceAtLeast(
                    end2.latitude
                ))     // points on line 2
            }
        } else if (dy1 == 0.0 && dy2 != 0.0) {
            // no point defined by formula if line is vertical
            if ((start1.longitude >= minY2 && start1.longitude <= maxY2)) {
                // Segment 1 has constant longitude, so segment 2's equation is solved at that
                // longitude for a latitude, which must fall within segment 1's latitude range.
                val y = (d2 - dx2 * start1.longitude) / dy2
                y >= minX1 && y <= maxX1
            } else
                false
        } else if (dy1 != 0.0 && dy2 == 0.0) {
            // no point defined by formula if line is vertical
            if ((start2.longitude >= minY1 && start2.longitude <= maxY1)) {
                // This mirrors the branch above, with segment 2 at constant longitude.
                val y = (d1 - dx1 * start2.longitude) / dy1
                y >= minX2 && y <= maxX2
            } else
                false
        } else if (start1.longitude == start2.longitude) { // lines are vertical
            (start2.latitude in minX1..maxX1) || (end2.latitude in minX1..maxX1) // check if the segments overlap
        } else { // lines are vertical, parallel but not the same x
            false
        }
    }

    fun formatAddress(location: io.moj.java.sdk.model.values.Location?): String? {
        location?.apply {
            this.address?.let {
                // The labelled return exits from inside the lambdas. A null location or address
                // falls through to null.
                return this@LocationUtils.formatAddress(it)
            }
        }
        return null
    }

    private fun formatAddress(address: io.moj.java.sdk.model.values.Address?): String? {
        val streetAddress = address?.formattedAddress
        if (address == null || streetAddress == null) return null
        // For Canadian and US addresses only, the string is cut at the first occurrence of the
        // post code. "Street, City ST 12345, Country" with post code "12345" becomes "Street, City
        // ST ", trailing space included. Other countries, and empty or unmatched post codes,
        // return the string unchanged.
        when (address.countryCode) {
            Locale.CANADA.country, Locale.US.country -> {
                val postalCode = address.postCode
                if (postalCode != null && (postalCode.isNotEmpty())) {
                    val indexOfPostalCode = streetAddress.indexOf(postalCode)
                    if (indexOfPostalCode > -1) {
                        return streetAddress.substring(0, indexOfPostalCode)
                    }
                }
            }
        }
        return streetAddress
    }

    fun computeHeading(userLocation: android.location.Location, location: Location): Float {
        // Returns the bearing in degrees from the user toward location, in SphericalUtil's -180 to
        // 180 range clockwise from north. A null lat or lng on location throws
        // NullPointerException.
        return SphericalUtil.computeHeading(
            LatLng(userLocation.latitude, userLocation.longitude),
            LatLng(location.lat!!, location.lng!!)
        ).toFloat()
    }

    fun isLocationManagerEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either the GPS or the network provider is enough here.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER
        )
    }

    fun isLocationManagerEnabledWithHighAccuracy(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Both providers must be enabled, unlike isLocationManagerEnabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER
        )
    }
}
