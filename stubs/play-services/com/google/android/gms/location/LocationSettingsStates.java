// Stand-in for com.google.android.gms.location.LocationSettingsStates (Google Play services
// location): whether GPS and network location are present and turned on.
package com.google.android.gms.location;

/**
 * Unlike the real class, this has no BLE states (isBleUsable, isBlePresent).
 */
public final class LocationSettingsStates {
    private final boolean gpsUsable;
    private final boolean networkLocationUsable;
    private final boolean gpsPresent;
    private final boolean networkLocationPresent;

    LocationSettingsStates(boolean gpsUsable, boolean networkLocationUsable, boolean gpsPresent, boolean networkLocationPresent) {
        this.gpsUsable = gpsUsable;
        this.networkLocationUsable = networkLocationUsable;
        this.gpsPresent = gpsPresent;
        this.networkLocationPresent = networkLocationPresent;
    }

    public boolean isGpsUsable() { return gpsUsable; }
    public boolean isNetworkLocationUsable() { return networkLocationUsable; }
    public boolean isLocationUsable() { return gpsUsable || networkLocationUsable; }
    public boolean isGpsPresent() { return gpsPresent; }
    public boolean isNetworkLocationPresent() { return networkLocationPresent; }
    public boolean isLocationPresent() { return gpsPresent || networkLocationPresent; }
}
