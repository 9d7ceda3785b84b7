/*
 * Extension on TimelineVM that removes a tag from a trip by running the timeline interactor's
 * delete call on the IO context.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

import io.moj.mobile.module.utility.android.arch.coroutines.CoroutineContextProvider
import kotlinx.coroutines.withContext

internal suspend fun TimelineVM.runDeleteTripTag(tripId: String, tag: String, vehicleId: String) {
    withContext(CoroutineContextProvider.io) {
        timelineInteractor.deleteTripTag(tripId, tag, vehicleId)
    }
}
