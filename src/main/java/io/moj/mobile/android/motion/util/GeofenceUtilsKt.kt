@file:JvmName("GeofenceUtilsKt")

package io.moj.mobile.android.motion.util

import io.moj.mobile.android.motion.data.model.Geofence

/**
 * A geofence is treated as polygonal whenever its region carries an encoded polygon.
 * */
val Geofence.isPolygonal: Boolean
    get() = this.region?.polygon != null

/**
 * A geofence is treated as round whenever its region carries no encoded polygon.
 * */
val Geofence.isRound: Boolean
    get() = this.region?.polygon == null
