// Stand-in for com.google.android.gms.maps.model.StreetViewPanoramaLocation (Google Play services
// maps): where a street view panorama is. The stand-in has no panoramas, so none is ever made by
// it; callers get null ("no panorama here").
package com.google.android.gms.maps.model;

public class StreetViewPanoramaLocation {
    public final LatLng position;
    public final String panoId;

    public StreetViewPanoramaLocation(LatLng position, String panoId) {
        this.position = position;
        this.panoId = panoId;
    }

    @Override
    public String toString() {
        return "StreetViewPanoramaLocation{panoId=" + panoId + ", position=" + position + "}";
    }
}
