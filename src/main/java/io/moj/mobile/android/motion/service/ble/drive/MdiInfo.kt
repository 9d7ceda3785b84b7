/*
 * Holds a squishVin string and three status flags as one immutable value.
 */
package io.moj.mobile.android.motion.service.ble.drive

data class MdiInfo(
        val squishVin: String,
        val gpsStatus: Boolean,
        val networkStatus: Boolean,
        val syncUpDriveStatus: Boolean)
