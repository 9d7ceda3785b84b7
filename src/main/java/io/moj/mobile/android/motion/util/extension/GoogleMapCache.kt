/*
 * Holds process-wide mutable maps shared by the GoogleMap extensions: bitmaps keyed by image id,
 * and feature lists and polylines keyed by source name.
 */
package io.moj.mobile.android.motion.util.extension

import android.graphics.Bitmap

import com.google.android.gms.maps.model.Polyline

import io.moj.mobile.android.motion.ui.shared.MojioFeature

internal object GoogleMapCache {
	const val DEFAULT_POINT_IMAGE = "DEFAULT_POINT_IMAGE"

	var imageCache: HashMap<String, Bitmap?> = HashMap()
	var featureCache: HashMap<String, MutableList<MojioFeature>> = HashMap()
	var polylineCache: HashMap<String, Polyline?> = HashMap()
}
