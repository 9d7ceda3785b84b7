/*
 * Loads one trip for a details screen and reports everything to the view as one-shot events on a
 * single LiveData. initialize starts a collector on the repository's cached-trip flow, whose
 * successful emissions go through renderTrip, and separately launches a refresh call that renders
 * nothing itself. isInitialized and lastTrip let a repeated initialize replay the last trip
 * instead of starting a second collector. Each tag method runs one repository call on the
 * background dispatcher, between ShowProgress and HideProgress events.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tripDetails

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.moj.java.sdk.model.Trip
import io.moj.mobile.android.motion.migration.domain.TripRepository
import io.moj.mobile.android.motion.util.livedata.ConsumableEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn

class TripDetailsViewModel(
        private val tripRepository: TripRepository,
        private val backgroundDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Each value is wrapped in a ConsumableEvent. Assignments made inside viewModelScope
     * coroutines run on the main thread, as the LiveData value setter requires.
     */
    val eventsLiveData = MutableLiveData<ConsumableEvent<out Event>>()

    private var isInitialized = false
    /**
     * Set only by renderTrip, so it stays null until the first successful emission; a repeat
     * initialize before then renders nothing.
     */
    private var lastTrip: Trip? = null

    /**
     * Only the first call starts the collector and refresh; a later call, from a recreated view or
     * fragment on this view model, renders the trip already loaded.
     */
    fun initialize(tripId: String) {
        if (isInitialized) {
            lastTrip?.let { renderTrip(it) }
            return
        }
        isInitialized = true
        viewModelScope.launch {
            tripRepository.getCachedTripByIdFlow(tripId)
                .flowOn(backgroundDispatcher)
                .collect {
                    // Only the success callback renders; other results from the flow post no
                    // event.
                    it.success { trip ->
                        renderTrip(trip)
                    }
                }
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                tripRepository.fetchTripAndCache(tripId)
            } catch (e: Exception) {
                // Refresh errors are ignored; the cached trip stays shown
            }
        }
    }

    fun onAddBusinessTripTag(vehicleId: String, tripId: String) {

        viewModelScope.launch {
            eventsLiveData.value = ConsumableEvent(Event.ShowProgress)

            // The tag call runs on the injected dispatcher, and the coroutine then resumes on the
            // main thread to post the result events.
            val result = withContext(backgroundDispatcher) {
                tripRepository.addTripTag(vehicleId, tripId, "business")
            }

            result.failure {
                eventsLiveData.value = ConsumableEvent(Event.AddTagFailure)
            }

            result.success {
                eventsLiveData.value = ConsumableEvent(Event.AddTagSuccess)
            }

            // Posted last, so the view sees ShowProgress, then any result event, then
            // HideProgress.
            eventsLiveData.value = ConsumableEvent(Event.HideProgress)
        }

    }

    fun onRemoveBusinessTripTag(vehicleId: String, tripId: String) {
        viewModelScope.launch {
            eventsLiveData.value = ConsumableEvent(Event.ShowProgress)

            val result = withContext(backgroundDispatcher) {
                tripRepository.removeTripTag(vehicleId, tripId, "business")
            }

            result.failure {
                eventsLiveData.value = ConsumableEvent(Event.RemoveTagFailure)
            }

            result.success {
                eventsLiveData.value = ConsumableEvent(Event.RemoveTagSuccess)
            }

            eventsLiveData.value = ConsumableEvent(Event.HideProgress)
        }
    }

    private fun renderTrip(trip: Trip) {
        lastTrip = trip
        eventsLiveData.value = ConsumableEvent(Event.RenderTrip(trip))
    }

    /**
     * RenderTrip carries the trip to show; the other cases only signal tag results or progress
     * state.
     */
    sealed class Event {
        data class RenderTrip(val trip: Trip) : Event()
        object AddTagSuccess : Event()
        object AddTagFailure : Event()
        object RemoveTagSuccess : Event()
        object RemoveTagFailure : Event()
        object ShowProgress : Event()
        object HideProgress : Event()
    }

}
