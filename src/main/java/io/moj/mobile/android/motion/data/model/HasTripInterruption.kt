package io.moj.mobile.android.motion.data.model

/**
 * Implemented by models that expose TripInterruption through a non-null getter.
 */
interface HasTripInterruption {
    fun getTripInterruption(): TripInterruption
}
