package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

import io.moj.mobile.module.utility.android.arch.coroutines.CoroutineContextProvider
import kotlinx.coroutines.withContext

// Runs the trip tag update on the IO dispatcher.
private suspend fun TimelineVM.setTripTag(tripId: String, tag: String, vehicleId: String) {
    // setTripTagIo is called inside withContext, so any blocking work it does stays off the
    // calling dispatcher; the caller suspends until it returns.
    withContext(CoroutineContextProvider.io) { setTripTagIo(tripId, tag, vehicleId) }
}
