// Stand-in for com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
// (Google Places SDK): the typed text, the area to prefer and the countries to keep.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.LocationBias;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class FindAutocompletePredictionsRequest {
    private final String query;
    private final LocationBias locationBias;
    private final List<String> countries;
    private final AutocompleteSessionToken sessionToken;

    private FindAutocompletePredictionsRequest(String query, LocationBias locationBias, List<String> countries, AutocompleteSessionToken token) {
        this.query = query;
        this.locationBias = locationBias;
        this.countries = countries;
        this.sessionToken = token;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static FindAutocompletePredictionsRequest newInstance(String query) {
        return builder().setQuery(query).build();
    }

    public String getQuery() { return query; }
    public LocationBias getLocationBias() { return locationBias; }
    public List<String> getCountries() { return countries; }
    public AutocompleteSessionToken getSessionToken() { return sessionToken; }

    public static final class Builder {
        private String query;
        private LocationBias locationBias;
        private List<String> countries = Collections.emptyList();
        private AutocompleteSessionToken sessionToken;

        public Builder setQuery(String query) { this.query = query; return this; }
        public Builder setLocationBias(LocationBias bias) { locationBias = bias; return this; }
        public Builder setSessionToken(AutocompleteSessionToken token) { sessionToken = token; return this; }

        public Builder setCountry(String country) {
            countries = country == null ? Collections.<String>emptyList() : Collections.singletonList(country);
            return this;
        }

        public Builder setCountries(String... countries) {
            this.countries = new ArrayList<>(Arrays.asList(countries));
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(query, locationBias, Collections.unmodifiableList(countries), sessionToken);
        }
    }
}
