// Stand-in for com.google.android.gms.location.LocationCallback (Google Play services location):
// receives the stand-in fused provider's locations.
package com.google.android.gms.location;

/**
 * Unlike the real class, there is no onLocationAvailability.
 */
public class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
