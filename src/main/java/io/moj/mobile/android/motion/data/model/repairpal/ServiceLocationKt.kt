/*
 * Converts to a map LatLng, throwing NullPointerException if either coordinate is null.
 */
@file:JvmName("ServiceLocationKt")

package io.moj.mobile.android.motion.data.model.repairpal

import com.google.android.gms.maps.model.LatLng

fun ServiceLocation.toLatLng(): LatLng = LatLng(latitude!!, longitude!!)
