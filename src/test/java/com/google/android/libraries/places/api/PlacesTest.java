package com.google.android.libraries.places.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesTest.ShadowGeocoderWithAnswers.class)
public class PlacesTest {
    /** A geocoder backend: every Geocoder answers with the addresses the test gives it. */
    @Implements(Geocoder.class)
    public static class ShadowGeocoderWithAnswers {
        static List<Address> answers;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return answers.subList(0, Math.min(max, answers.size()));
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return answers.subList(0, Math.min(max, answers.size()));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private static Address address(String line, String country, double lat, double lng) {
        Address a = new Address(Locale.US);
        a.setAddressLine(0, line);
        a.setCountryCode(country);
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    private static <T> T await(Task<T> task) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!task.isComplete() && System.currentTimeMillis() < end) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
        if (task.getException() != null) throw task.getException();
        return task.getResult();
    }

    @Test
    public void autocompleteAndPlaceDetailsComeFromTheGeocoder() throws Exception {
        Places.initialize(app, "test-key");
        PlacesClient client = Places.createClient(app);
        List<Address> found = Arrays.asList(
                address("100 Main St, Seattle, WA", "US", 47.60, -122.33),
                address("100 Main St, Vancouver, BC", "CA", 49.28, -123.10),
                address("100 Main St, Portland, OR", "US", 45.52, -122.68));
        ShadowGeocoderWithAnswers.answers = found;

        RectangularBounds nearPortland = RectangularBounds.newInstance(new LatLng(45.4, -122.8), new LatLng(45.6, -122.6));
        List<AutocompletePrediction> predictions = await(client.findAutocompletePredictions(
                FindAutocompletePredictionsRequest.builder().setQuery("100 Main").setCountry("US")
                        .setLocationBias(nearPortland).build())).getAutocompletePredictions();

        assertEquals(2, predictions.size());
        assertEquals("100 Main St, Portland, OR", predictions.get(0).getFullText(null).toString());
        assertEquals("100 Main St", predictions.get(0).getPrimaryText(null).toString());
        assertEquals("Portland, OR", predictions.get(0).getSecondaryText(null).toString());

        ShadowGeocoderWithAnswers.answers = found.subList(2, 3);
        Place place = await(client.fetchPlace(FetchPlaceRequest.newInstance(predictions.get(0).getPlaceId(),
                Arrays.asList(Place.Field.LAT_LNG, Place.Field.ADDRESS)))).getPlace();
        assertEquals(new LatLng(45.52, -122.68), place.getLatLng());
        assertEquals("100 Main St, Portland, OR", place.getAddress());
        assertNull(place.getName());
    }
}
