/*
 * Wraps a LatLng, or each one in a list, as a MojioFeature with the given anchor, centered by
 * default.
 */
@file:JvmName("MojioFeatureKt")

package io.moj.mobile.android.motion.ui.shared

import com.google.android.gms.maps.model.LatLng

fun LatLng.toMojioFeature(anchorPos: AnchorPos = AnchorPos.CENTER) = MojioFeature("", this, "", anchorPos)

fun List<LatLng>.toMojioFeatures(anchorPos: AnchorPos = AnchorPos.CENTER) = map { MojioFeature("", it, "", anchorPos) }
