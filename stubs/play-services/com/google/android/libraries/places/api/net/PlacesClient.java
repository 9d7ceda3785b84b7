// Stand-in for com.google.android.libraries.places.api.net.PlacesClient (Google Places SDK); the
// stand-in's client (made by Places.createClient) hands on to android.location.Geocoder.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {
    /**
     * Only two calls here; the SDK's client has more.
     */
    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
