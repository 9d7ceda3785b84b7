/*
 * Fetches a trip by id on the IO context and ignores the result. Callers suspend until it
 * finishes.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

import io.moj.mobile.module.utility.android.arch.coroutines.CoroutineContextProvider

import kotlinx.coroutines.withContext

internal suspend fun TimelineVM.refreshTripData(tripId: String) {
  withContext(CoroutineContextProvider.io) {
    tripInteractor.getTrip(tripId)
  }
}
