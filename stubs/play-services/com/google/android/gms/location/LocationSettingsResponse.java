// Stand-in for com.google.android.gms.location.LocationSettingsResponse (Google Play services
// location): a settings check that passed, with the providers' states.
package com.google.android.gms.location;

public class LocationSettingsResponse {
    private final LocationSettingsStates states;

    LocationSettingsResponse(LocationSettingsStates states) {
        this.states = states;
    }

    public LocationSettingsStates getLocationSettingsStates() {
        return states;
    }
}
