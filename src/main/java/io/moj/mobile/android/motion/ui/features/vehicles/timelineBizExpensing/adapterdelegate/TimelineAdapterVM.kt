/*
 * Saves trip details and tags for one vehicle's timeline and loads trips, launching each operation
 * in viewModelScope and running interactor calls inside the IO context. Failures from detail
 * updates and tag setting become a ModelStateError posted to the shared error LiveData, while trip
 * results reach callers through listener callbacks. updateTripTags runs its steps strictly in
 * order: details, tag removals, tag set, then a fresh trip fetch. getTrip returns the cached trip
 * when one exists and fetches only otherwise.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate

import android.content.Context
import android.text.format.DateUtils
import androidx.lifecycle.MutableLiveData
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Trip
import io.moj.mobile.android.motion.data.interactor.trips.TripInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.TimelineInteractor
import io.moj.mobile.android.motion.data.model.ModelStateError
import io.moj.mobile.android.motion.data.model.timeline.TripDetails
import io.moj.mobile.android.motion.ui.BaseVM
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate.error.TripDetailsUpdateError
import io.moj.mobile.module.utility.android.arch.coroutines.CoroutineContextProvider
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.extension.getTitleAndMessage
import io.moj.mobile.module.utility.android.io.network.NetworkException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.context.KoinContextHandler

class TimelineAdapterVM(
    val vehicleId: String,
    private val timelineInteractor: TimelineInteractor,
    private val tripInteractor: TripInteractor
) : BaseVM() {
    companion object {
        /**
         * OR-ed DateUtils flags that ask for a date with abbreviated month and year.
         */
        private const val DATE_FORMAT_WITH_YEAR = DateUtils.FORMAT_SHOW_DATE or
                DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_YEAR
        /**
         * The 30L literal keeps the product Long: 2,592,000,000 would overflow Int.
         */
        private const val MILLIS_IN_30_DAYS: Long = 30L * 24 * 60 * 60 * 1000
    }

    /**
     * Starts as null, so observers see a value only after a failure, and each later failure
     * replaces it.
     */
    val error = MutableLiveData<ModelStateError>(null)

    fun updateTripDetails(tripId: String, details: TripDetails) {
        viewModelScope.launch {
            val result = withContext(CoroutineContextProvider.io) {
                tripInteractor.updateTripDetails(tripId, details)
            }
            // Success posts nothing; on Error only the first message of a TripDetailsUpdateError
            // body from an HTTP failure is used, and any other exception or an empty errors list
            // yields null, which maps to GENERAL_NETWORK_ERROR.
            if (result is BaseResult.Error) {
                val errorException = result.exception
                error.value =
                    ((((errorException as? NetworkException.HttpCallException)
                        ?.errorResponse
                        ?.errorObject
                            as? TripDetailsUpdateError)
                        ?.errors
                        ?.firstOrNull()
                        ?.message))
                            .mapErrorToModelStateError()
            }
        }
    }

    /**
     * A null message, or one fromError does not recognise, falls back to GENERAL_NETWORK_ERROR.
     */
    private fun String?.mapErrorToModelStateError(): ModelStateError =
        if (this != null) {
            ModelStateError.fromError(this) ?: ModelStateError.GENERAL_NETWORK_ERROR
        } else {
            ModelStateError.GENERAL_NETWORK_ERROR
        }

    fun updateTripTags(
        tripId: String,
        vehicleId: String,
        tagsToRemove: List<String>,
        tagToSet: String?,
        tripDetails: TripDetails?,
        listener: (Trip?) -> Unit,
    ) {
        viewModelScope.launch {
            // Skipped when tripDetails is null; a failed update posts an error but does not stop
            // the tag steps below.
            tripDetails?.let {
                val result = withContext(CoroutineContextProvider.io) {
                    tripInteractor.updateTripDetails(tripId, it)
                }
                if (result is BaseResult.Error) {
                    error.value = ((((result.exception
                            as? NetworkException.HttpCallException)
                        ?.errorResponse
                        ?.errorObject
                            as? TripDetailsUpdateError)
                        ?.errors
                        ?.firstOrNull()
                        ?.message)).mapErrorToModelStateError()
                }
            }

            // Removals run one by one in list order, and their results are not checked.
            withContext(CoroutineContextProvider.io) {
                for (tagToRemove in tagsToRemove) {
                    timelineInteractor.deleteTripTag(tripId, tagToRemove, vehicleId)
                }
            }

            // A null tagToSet makes the whole result null, which the when below ignores.
            val setTagResult = withContext(CoroutineContextProvider.io) {
                tagToSet?.let {
                    timelineInteractor.setTripTag(tripId, it, vehicleId)
                }
            }
            when (setTagResult) {
                is BaseResult.Error -> {
                    Log.d(TAG, "Tagging Error for trip $tripId is ${setTagResult.exception.localizedMessage}")
                    // HTTP failures take the message half of the title/message pair, built with a
                    // Context fetched from Koin; other exceptions use localizedMessage, and either
                    // is then mapped.
                    val errorMessage = if (setTagResult.exception is NetworkException.HttpCallException) {
                        (setTagResult.exception as NetworkException)
                            .getTitleAndMessage(KoinContextHandler.get().get<Context>())?.second
                    } else {
                        setTagResult.exception.localizedMessage
                    }
                    error.value = (errorMessage).mapErrorToModelStateError()
                }
                is BaseResult.Success -> {
                    Log.d(TAG, "New tag for trip $tripId is ${setTagResult.data}")
                }
                null -> Unit
            }

            // The trip is fetched again even after failed steps, so the listener gets the server's
            // current state, or null if the fetch fails.
            val updatedTrip = withContext(CoroutineContextProvider.io) {
                tripInteractor.getTrip(tripId)
            }
            if (updatedTrip is BaseResult.Success) {
                listener.invoke(updatedTrip.data)
            } else if (updatedTrip is BaseResult.Error) {
                listener.invoke(null)
            }
        }
    }

    fun getTrip(tripId: String, listener: (Trip?) -> Unit) {
        viewModelScope.launch {
            val cachedTrip = withContext(CoroutineContextProvider.io) {
                tripInteractor.getCachedTrip(tripId)
            }
            // A non-null cached value is returned at once and no network fetch happens.
            if (cachedTrip.value != null) {
                listener.invoke(cachedTrip.value)
                return@launch
            }
            // Reached only on a cache miss; an Error result makes the listener receive null.
            val newResult = tripInteractor.getTrip(tripId)
            if (newResult is BaseResult.Success) {
                listener.invoke(newResult.data)
            } else if (newResult is BaseResult.Error) {
                listener.invoke(null)
            }
        }
    }
}
