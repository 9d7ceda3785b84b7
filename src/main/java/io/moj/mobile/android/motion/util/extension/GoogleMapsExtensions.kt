/*
 * Extension functions on GoogleMap that draw and track markers and route polylines, keeping them
 * in GoogleMapCache under a source name so later calls can replace, select or remove them.
 * setSourceFeatures creates markers with the default point image and registers the features.
 * addBitmap later stores an image and refreshes every cached feature whose imageId matches, so an
 * image may arrive before or after its features. Selection calls only flip the selected flag on
 * cached features, and setFeatures draws markers that are never cached.
 */
package io.moj.mobile.android.motion.util.extension

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.google.maps.android.PolyUtil

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.MojioFeature
import io.moj.mobile.android.motion.ui.shared.ZPosition
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.image.toBitmapDescriptor

/**
 * A null bitmap is ignored, so it never clears an existing entry, and features from every source
 * are scanned, not just one source.
 */
internal fun GoogleMap.addBitmap(id: String, bitmap: Bitmap?) {
	if (bitmap != null) {
		GoogleMapCache.imageCache[id] = bitmap
		GoogleMapCache.featureCache.forEach {
			it.value.forEach {
				if (it.imageId == id) {
					it.updateMapMarker()
				}
			}
		}
	}
}

/**
 * Clears the selected flag on every cached feature of the named sources, and skips source names
 * that have no cached list.
 */
internal fun GoogleMap.deselectAllMarkers(vararg sourceNames: String) {
	sourceNames.forEach { sourceName ->
		GoogleMapCache.featureCache[sourceName]?.forEachIndexed { _, feature ->
			if (feature.selected) {
				feature.selected = false
			}
		}
	}
}

/**
 * Selects the cached feature whose marker equals the given marker. The feature with
 * assetIdToDeselect is deselected only when such a match was found. Returns null for a null or
 * unmatched marker.
 */
internal fun GoogleMap.onMarkerSelected(marker: Marker?, assetIdToDeselect: String?, vararg sourceNames: String): MojioFeature? {
	var featureToSelect: MojioFeature? = null
	if (marker != null) {
		var featureToUnselect: MojioFeature? = null
		sourceNames.forEach {
			GoogleMapCache.featureCache[it]?.forEach { feature ->
				if (feature.googleMapMarker == marker) {
					featureToSelect = feature
					// return@forEach leaves only the current inner lambda call, acting as
					// continue: the remaining features and sources are still scanned, and the
					// assetId check is skipped for the matched feature.
					return@forEach
				}
				if (feature.assetId == assetIdToDeselect) {
					featureToUnselect = feature
				}
			}
		}

		if (featureToSelect != null) {
			(featureToSelect)?.selected = true
			featureToUnselect?.selected = false
		}
	}
	return (featureToSelect)
}

/**
 * Draws an encoded polyline in the accent colour at ROUTE z-order and caches it under the source
 * name. A null polyline with removePrevious true only clears the old route. With removePrevious
 * false the old line stays on the map, but its cache entry is overwritten, so it can no longer be
 * removed through the cache.
 */
internal fun GoogleMap.setSourcePolyline(sourceName: String, polyline: String? = null, context: Context? = null, removePrevious: Boolean = true) {
	// only remove the previous polyline if removePrevious flag is set
	if (removePrevious) {
		GoogleMapCache.polylineCache[sourceName]?.remove()
	}

	if (polyline != null) {
		val routeLine =
			addPolyline(
				PolylineOptions()
					.addAll(PolyUtil.decode(polyline))
					.color(
						if (context != null) {
							// Without a context the line is transparent, and its width falls back
							// to 4.
							context.resolveColorAttr(R.attr.accentThreeColor)
						} else {
							Color.TRANSPARENT
						}
					)
					.width(
						if (context != null && context.resources != null) {
							context.resources.getInteger(R.integer.trip_route_polyline_width).toFloat()
						} else {
							4f
						}
					)
					.startCap(RoundCap())
					.endCap(RoundCap())
					.jointType(JointType.ROUND)
					.zIndex(ZPosition.ROUTE.z)
			)

		GoogleMapCache.polylineCache[sourceName] = routeLine
	}
}

/**
 * Works like setSourcePolyline, but red and at EVENTS z-order. It shares polylineCache, so a
 * speeding line under the same source name as a route removes that route.
 */
internal fun GoogleMap.setSpeedingPolyline(sourceName: String, polyline: String? = null, context: Context? = null, removePrevious: Boolean = true) {
	// only remove the previous polyline if removePrevious flag is set
	if (removePrevious) {
		GoogleMapCache.polylineCache[sourceName]?.remove()
	}

	if (polyline != null) {
		val speedingLine =
			addPolyline(
				PolylineOptions()
					.addAll(PolyUtil.decode(polyline))
					.color(if (context != null) ContextCompat.getColor(context, R.color.red) else Color.TRANSPARENT)
					.width(
						if (context != null && context.resources != null) {
							context.resources.getInteger(R.integer.trip_route_polyline_width).toFloat()
						} else {
							4f
						}
					)
					.startCap(RoundCap())
					.endCap(RoundCap())
					.jointType(JointType.ROUND)
					.zIndex(ZPosition.EVENTS.z)
			)

		GoogleMapCache.polylineCache[sourceName] = speedingLine
	}
}

/**
 * Replaces a source's features: removes the old markers from the map, then creates or empties the
 * cached list, then adds one marker per feature and registers it. Calling it with the default
 * empty list clears the source.
 */
internal fun GoogleMap.setSourceFeatures(sourceName: String, features: List<MojioFeature> = ArrayList()) {
	GoogleMapCache.featureCache[sourceName]?.forEach {
		it.googleMapMarker?.remove()
	} ?: run {
		// create it if it's not found
		GoogleMapCache.featureCache[sourceName] = mutableListOf()
	}

	GoogleMapCache.featureCache[sourceName]?.clear()

	features.forEach {
		// create markers
		it.googleMapMarker =
			addMarker(
				MarkerOptions()
					.position(it.latLng)
					.icon(GoogleMapCache.imageCache[GoogleMapCache.DEFAULT_POINT_IMAGE]?.toBitmapDescriptor())
					.title(it.infoText)
			)

		// update image from cache if available
		GoogleMapCache.imageCache[it.imageId]?.let { _ ->
			it.updateMapMarker()
		}

		GoogleMapCache.featureCache[sourceName]?.add(it)
	}
}

internal fun GoogleMap.setSourceFeature(sourceName: String, feature: MojioFeature) {
	setSourceFeatures(sourceName, listOf(feature))
}

/**
 * Draws one marker per feature with a shared bitmap, anchor and rotation. These markers are
 * neither stored on the feature nor cached, so removeFeature and setSourceFeatures cannot remove
 * them.
 */
internal fun GoogleMap.setFeatures(features: List<MojioFeature> = ArrayList(), bitmap: Bitmap) {
	features.forEach {
		addMarker(
			MarkerOptions()
				.position(it.latLng)
				.icon(bitmap.toBitmapDescriptor())
				.anchor(it.anchorPos.x, it.anchorPos.y)
				.rotation(it.rotation)
				.title(it.infoText)
		)
	}
}

internal fun GoogleMap.setFeature(feature: MojioFeature, bitmap: Bitmap) {
	setFeatures(listOf(feature), bitmap)
}

/**
 * The marker is removed only if the feature was in that source's cached list, matched by equals.
 */
internal fun GoogleMap.removeFeature(sourceName: String, feature: MojioFeature) {
	if (GoogleMapCache.featureCache[sourceName]?.remove(feature) == true) {
		feature.googleMapMarker?.remove()
	}
}

internal fun GoogleMap.removeFeatures(sourceName: String, features: List<MojioFeature>) {
	features.forEach {
		if (GoogleMapCache.featureCache[sourceName]?.remove(it) == true) {
			it.googleMapMarker?.remove()
		}
	}
}
