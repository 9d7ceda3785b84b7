/*
 * Wraps the Places SDK for two lookups: autocomplete predictions near a location, and one place's
 * details by ID. Both return an empty result without calling the SDK when no PlacesClient is
 * available. Both suspend on the SDK task with await, so a failed task reaches the caller as an
 * exception. Predictions lean toward a rectangle around the location and are limited to that
 * location's country.
 */
package io.moj.mobile.android.motion.data.feature.places

import android.content.Context
import android.location.Geocoder

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.util.LocationUtils

import java.util.Locale

import kotlinx.coroutines.tasks.await

import org.koin.android.ext.android.getKoin

class PlacesDataSource(
    private val context: Context,
    private val placesClient: PlacesClient? = (context
        .applicationContext as App)
        .getKoin()
        .get<GoogleApiClientHelper>()
        .placesClient,
) {
    /**
     * fetchPlace requests only these fields, so other Place getters on its result return null.
     */
    private val defaultPlaceFields = listOf(
        Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS
    )

    suspend fun fetchAutoCompletePredictions(
        query: String, latLng: LatLng, searchRadius: Double = 1.0
    ): List<AutocompletePrediction> {
        val client = placesClient ?: return emptyList()

        // A new token on each call means separate queries never share a session.
        val token = AutocompleteSessionToken.newInstance()
        // The same searchRadius is passed for both dimensions, in whatever unit LocationUtils
        // uses.
        val rect = LocationUtils.buildRectangularBounds(
            latLng,
            searchRadius,
            searchRadius
        )

        // Falls back to the US when the location's country can't be resolved.
        val country = getCountry(latLng) ?: Locale.US.country

        val filter = FindAutocompletePredictionsRequest.builder()
            .setLocationBias(rect)
            .setCountry(country)
            .setSessionToken(token)
            .setQuery(query).build()

        val response = client.findAutocompletePredictions(filter).await()

        return response.autocompletePredictions
    }

    suspend fun fetchPlace(placeId: String): Place? {
        val client = placesClient ?: return null

        val request = FetchPlaceRequest.builder(placeId, defaultPlaceFields).build()

        val response = client.fetchPlace(request).await()

        return response.place
    }

    @Suppress("DEPRECATION")
    private fun getCountry(latLng: LatLng): String? {
        val geoCoder = Geocoder(context, Locale.getDefault())

        val addresses = geoCoder.getFromLocation(
            latLng.latitude, latLng.longitude, 1
        )

        if (addresses != null && addresses.size > 0) {
            // At most one address is requested, and this takes its country code.
            return addresses[0].countryCode
        }

        return null
    }

}
