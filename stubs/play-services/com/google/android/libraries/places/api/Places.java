// Stand-in for com.google.android.libraries.places.api.Places (Google Places SDK): the client it
// makes hands on to android.location.Geocoder - suggestions are the addresses the geocoder finds for
// the typed text (in the asked countries, nearest the bias area first), and a place is read back from
// its coordinates, which its id carries.
package com.google.android.libraries.places.api;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Places {
    private static final int MAX_PREDICTIONS = 5;
    private static final String ID_PREFIX = "geo:";

    private static String apiKey;
    private static Locale locale;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        initialize(context, apiKey, null);
    }

    public static synchronized void initialize(Context context, String apiKey, Locale locale) {
        if (apiKey == null || apiKey.isEmpty()) throw new IllegalArgumentException("API Key must not be null or empty.");
        // The key only marks initialization and the context goes unused. No lookup sends either,
        // so a wrong key never fails here, unlike the Places service.
        Places.apiKey = apiKey;
        Places.locale = locale;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (!isInitialized()) throw new IllegalStateException("Places must be initialized first.");
        return new GeocoderClient(context.getApplicationContext(), locale != null ? locale : Locale.getDefault());
    }

    private static final class GeocoderClient implements PlacesClient {
        private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "places-geocoder");
            t.setDaemon(true);
            return t;
        });

        private final Context context;
        private final Locale locale;

        GeocoderClient(Context context, Locale locale) {
            this.context = context;
            this.locale = locale;
        }

        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(final FindAutocompletePredictionsRequest request) {
            return Tasks.call(EXECUTOR, () -> {
                String query = request.getQuery() == null ? "" : request.getQuery().trim();
                List<AutocompletePrediction> predictions = new ArrayList<>();
                if (query.isEmpty()) return FindAutocompletePredictionsResponse.newInstance(predictions);
                List<Address> found = geocode(() -> new Geocoder(context, locale).getFromLocationName(query, MAX_PREDICTIONS * 2));
                List<Address> kept = new ArrayList<>();
                for (Address a : found) {
                    if (!a.hasLatitude() || !a.hasLongitude()) continue;
                    if (!request.getCountries().isEmpty() && !containsIgnoreCase(request.getCountries(), a.getCountryCode())) continue;
                    kept.add(a);
                }
                // Only a rectangular bias counts, and only for order. Type filter, location
                // restriction and origin, which the Places service uses, are ignored.
                if (request.getLocationBias() instanceof RectangularBounds) {
                    RectangularBounds bias = (RectangularBounds) request.getLocationBias();
                    final double lat = (bias.getSouthwest().latitude + bias.getNortheast().latitude) / 2;
                    final double lng = (bias.getSouthwest().longitude + bias.getNortheast().longitude) / 2;
                    Collections.sort(kept, (x, y) -> Float.compare(distance(lat, lng, x), distance(lat, lng, y)));
                }
                for (Address a : kept.subList(0, Math.min(MAX_PREDICTIONS, kept.size()))) {
                    String full = fullText(a);
                    String primary = a.getFeatureName() != null && full.startsWith(a.getFeatureName())
                            ? a.getFeatureName() : full.split(",", 2)[0].trim();
                    String secondary = full.length() > primary.length() ? full.substring(primary.length()).replaceFirst("^[,\\s]+", "") : "";
                    predictions.add(AutocompletePrediction.builder(placeId(a.getLatitude(), a.getLongitude()))
                            .setFullText(full).setPrimaryText(primary).setSecondaryText(secondary).setQuery(query).build());
                }
                return FindAutocompletePredictionsResponse.newInstance(predictions);
            });
        }

        @Override
        public Task<FetchPlaceResponse> fetchPlace(final FetchPlaceRequest request) {
            return Tasks.call(EXECUTOR, () -> {
                LatLng latLng = latLngOf(request.getPlaceId());
                if (latLng == null) {
                    throw new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND: unknown place id " + request.getPlaceId()));
                }
                List<Address> found = geocode(() -> new Geocoder(context, locale).getFromLocation(latLng.latitude, latLng.longitude, 1));
                Address address = found.isEmpty() ? null : found.get(0);
                // Only ID, LAT_LNG, NAME and ADDRESS are filled. Other asked fields stay unset,
                // where the Places service fills them.
                List<Place.Field> fields = request.getPlaceFields();
                Place.Builder place = Place.builder();
                if (fields.contains(Place.Field.ID)) place.setId(request.getPlaceId());
                if (fields.contains(Place.Field.LAT_LNG)) place.setLatLng(latLng);
                if (address != null) {
                    String full = fullText(address);
                    if (fields.contains(Place.Field.NAME)) {
                        place.setName(address.getFeatureName() != null ? address.getFeatureName() : full.split(",", 2)[0].trim());
                    }
                    if (fields.contains(Place.Field.ADDRESS)) place.setAddress(full);
                }
                return FetchPlaceResponse.newInstance(place.build());
            });
        }

        private interface Lookup {
            List<Address> run() throws IOException;
        }

        /** A geocoder answer; a failed lookup (no network, no backend) is the API's network error. */
        private static List<Address> geocode(Lookup lookup) throws ApiException {
            try {
                List<Address> found = lookup.run();
                return found == null ? Collections.<Address>emptyList() : found;
            } catch (IOException e) {
                throw new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage()));
            }
        }

        private static boolean containsIgnoreCase(List<String> values, String value) {
            if (value == null) return false;
            for (String v : values) {
                if (v.equalsIgnoreCase(value)) return true;
            }
            return false;
        }

        private static float distance(double lat, double lng, Address a) {
            float[] d = new float[1];
            Location.distanceBetween(lat, lng, a.getLatitude(), a.getLongitude(), d);
            return d[0];
        }

        private static String fullText(Address a) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                if (a.getAddressLine(i) == null) continue;
                if (text.length() > 0) text.append(", ");
                text.append(a.getAddressLine(i));
            }
            if (text.length() == 0 && a.getFeatureName() != null) text.append(a.getFeatureName());
            return text.toString();
        }

        /**
         * Ids from the Places service lack this form, so fetchPlace rejects them.
         */
        private static String placeId(double lat, double lng) {
            return ID_PREFIX + lat + "," + lng;
        }

        private static LatLng latLngOf(String placeId) {
            if (placeId == null || !placeId.startsWith(ID_PREFIX)) return null;
            String[] parts = placeId.substring(ID_PREFIX.length()).split(",");
            if (parts.length != 2) return null;
            try {
                return new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
