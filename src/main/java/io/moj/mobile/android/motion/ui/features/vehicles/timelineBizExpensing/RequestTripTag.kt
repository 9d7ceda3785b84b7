/*
 * Passes a trip's tag and its vehicle to the timeline interactor and returns the result.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

internal suspend fun TimelineVM.requestTripTag(tripId: String, tag: String, vehicleId: String) =
  timelineInteractor.setTripTag(tripId, tag, vehicleId)
