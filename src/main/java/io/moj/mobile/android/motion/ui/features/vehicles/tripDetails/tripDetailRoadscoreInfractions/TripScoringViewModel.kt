/*
 * Loads a trip's speeding violations and publishes them, along with the total minutes spent over
 * the limit, as a single render event. The repository call runs on the injected
 * backgroundDispatcher. The result is then handled back in viewModelScope, where eventsLiveData is
 * assigned directly. Only the success branch emits an event.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.tripDetailRoadscoreInfractions

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.values.SpeedingViolation
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.migration.domain.TripRepository
import io.moj.mobile.android.motion.util.livedata.ConsumableEvent

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TripScoringViewModel(
    private val tripRepository: TripRepository,
    private val backgroundDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Observers get Event.RenderInfractions wrapped in a ConsumableEvent; the value is set with
     * .value, not postValue.
     */
    val eventsLiveData = MutableLiveData<ConsumableEvent<out Event>>()

    fun initialize(trip: Trip, vehicleId: String){
        viewModelScope.launch {
            withContext(backgroundDispatcher) {
                // Runs on backgroundDispatcher; withContext then returns its result to the
                // viewModelScope coroutine before success is handled.
                tripRepository.getSpeedingViolations(vehicleId, trip.id)
            }.success { result ->
                val minutesOverSpeedLimit = calculateMinutesOverSpeedLimit(result)
                eventsLiveData.value = ConsumableEvent(Event.RenderInfractions(trip, minutesOverSpeedLimit, result))
            }
        }
    }

    /**
     * Adds up each violation's end minus start in milliseconds and divides by 60000. For example,
     * violations lasting 90000 ms and 30000 ms give 120000 / 60000 = 2.0f.
     */
    private fun calculateMinutesOverSpeedLimit(speedingViolations: List<SpeedingViolation>): Float {
        // An empty list returns 0f directly.
        if(speedingViolations.isEmpty()) return 0f
        val minutes = speedingViolations
            .map { speedingViolation ->
                TimeUtils.convertTimestampToMillis(speedingViolation.endTimestamp) - TimeUtils.convertTimestampToMillis(speedingViolation.startTimestamp)
            }
            .sum()
            .toFloat() / 60000

        return minutes

    }

    sealed class Event {
        data class RenderInfractions(val trip: Trip, val minutesOverSpeedLimit: Float, val speedingViolations: List<SpeedingViolation>) : Event()
    }
}
