package io.moj.mobile.android.motion.data.model

/**
 * Implemented by models that expose TripInterruption through a non-null property.
 */
interface HasTripInterruption {
    val tripInterruption: TripInterruption
}
