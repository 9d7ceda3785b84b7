/*
 * Stand-in for the vendor client library io.moj.java.sdk (location helpers); written from the app's calls.
 */
package io.moj.java.sdk.utils;

import io.moj.java.sdk.model.enums.GPSStatus;
import io.moj.java.sdk.model.values.Location;

public final class LocationUtils {
    private LocationUtils() {
    }

    /** True when the location's status says the GPS had a lock. */
    public static boolean isGPSLocked(Location location) {
        return location != null && location.getStatus() != null && location.getStatus().contains(GPSStatus.LOCKED);
    }
}
