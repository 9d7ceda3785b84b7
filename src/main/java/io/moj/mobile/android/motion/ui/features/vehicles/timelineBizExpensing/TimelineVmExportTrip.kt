/*
 * Exports the vehicle's trip history between the start and end timestamps in the chosen format,
 * running the interactor on the IO context, then reports the outcome through the view model's
 * fields.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.data.model.ExportFormat
import io.moj.mobile.android.motion.data.model.ModelStateError
import io.moj.mobile.module.utility.android.arch.coroutines.CoroutineContextProvider
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import kotlinx.coroutines.withContext

internal suspend fun TimelineVM.runExportTrip(format: ExportFormat) {
    val result = withContext(CoroutineContextProvider.io) {
        // Millisecond bounds become timestamps, and null tags are sent as an empty list.
        tripInteractor.exportTripsHistory(
            TimeUtils.convertMillisToTimestamp(startTimestamp.value),
            TimeUtils.convertMillisToTimestamp(endTimestamp.value),
            tags.value ?: ArrayList(),
            vehicleId,
            format
        )
    }
    // Success sets exportSuccess, and an error sets the trip export error.
    when (result) {
        is BaseResult.Success -> exportSuccess.value = true
        is BaseResult.Error -> error.value = ModelStateError.TRIP_EXPORT_ERROR
    }
}
