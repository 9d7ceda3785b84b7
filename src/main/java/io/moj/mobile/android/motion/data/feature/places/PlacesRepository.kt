package io.moj.mobile.android.motion.data.feature.places

import android.content.Context
import android.location.Location

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs the place lookups of PlacesDataSource off the main thread and reports each result to the
 * listener on the main thread. Each call returns its Job so the caller can cancel it.
 */
class PlacesRepository(
    context: Context,
    private val listener: PlacesRepositoryListener,
    private val dataSource: PlacesDataSource = PlacesDataSource(context)
) {
    /**
     * Main dispatcher: listener callbacks always run on the main thread, while the lookups switch
     * to IO.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    fun fetchAutoCompletePredictions(query: String, latLng: LatLng): Job = scope.launch {
        try {
            val predictions = withContext(Dispatchers.IO) { dataSource.fetchAutoCompletePredictions(query, latLng) }
            listener.onAutoCompletePredictionSuccess(predictions)
        } catch (e: Exception) {
            // Cancellation is rethrown rather than reported to the listener as an error.
            if (e is CancellationException) throw e
            listener.onAutoCompletePredictionError(e.message ?: e.toString())
        }
    }

    fun fetchPlace(placeId: String): Job = scope.launch {
        try {
            val place = withContext(Dispatchers.IO) { dataSource.fetchPlace(placeId) }
            if (place != null) {
                listener.onPlaceLookupSuccess(place)
            } else {
                // A missing place is reported as an error, not as success with null.
                listener.onPlaceLookupError("No place found for $placeId")
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            listener.onPlaceLookupError(e.message ?: e.toString())
        }
    }

    /**
     * Looks up each prediction's place and sets its position and its distance in meters from
     * latLng; predictions whose place can't be found are left out.
     */
    fun batchPlaces(predictions: List<WrappedAutocompletePrediction>, latLng: LatLng): Job = scope.launch {
        try {
            val found = withContext(Dispatchers.IO) {
                predictions.filter { prediction ->
                    val place = prediction.placeId?.let { dataSource.fetchPlace(it) }
                    val placeLatLng = place?.latLng ?: return@filter false
                    val result = FloatArray(1)
                    Location.distanceBetween(latLng.latitude, latLng.longitude,
                        placeLatLng.latitude, placeLatLng.longitude, result)
                    // Changes the caller's prediction objects in place before the filtered list is
                    // delivered.
                    prediction.latLng = placeLatLng
                    // Straight-line distance in meters, the first element Location.distanceBetween
                    // fills.
                    prediction.distance = result[0].toDouble()
                    true
                }
            }
            listener.onBatchPlaceLookupSuccess(found)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Any failure aborts the whole batch and is reported through onPlaceLookupError, with
            // no partial results.
            listener.onPlaceLookupError(e.message ?: e.toString())
        }
    }

    interface PlacesRepositoryListener {
        fun onAutoCompletePredictionSuccess(addresses: List<AutocompletePrediction>)
        fun onAutoCompletePredictionError(error: String)
        fun onPlaceLookupSuccess(place: Place)
        fun onPlaceLookupError(error: String)
        fun onBatchPlaceLookupSuccess(places: List<WrappedAutocompletePrediction>)
    }
}
