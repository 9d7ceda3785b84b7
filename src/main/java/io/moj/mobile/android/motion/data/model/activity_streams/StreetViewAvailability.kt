/*
 * Three-way street view availability, where NOT_DEFINED is kept separate from NOT_AVAILABLE.
 */
package io.moj.mobile.android.motion.data.model.activity_streams

enum class StreetViewAvailability {
    NOT_DEFINED,
    NOT_AVAILABLE,
    AVAILABLE
}
