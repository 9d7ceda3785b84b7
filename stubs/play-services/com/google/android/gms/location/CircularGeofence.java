// Part of the stand-in for Google Play services location (no class of that name in the real
// library): the Geofence that Geofence.Builder makes - a circle, its transitions and when it ends.
package com.google.android.gms.location;

import android.os.SystemClock;

final class CircularGeofence implements Geofence {
    final String requestId;
    final int transitionTypes;
    final double latitude;
    final double longitude;
    final float radius;
    /** elapsedRealtime at which it ends, or Long.MAX_VALUE. */
    final long expiresAt;

    CircularGeofence(String requestId, int transitionTypes, double latitude, double longitude, float radius, long duration) {
        this.requestId = requestId;
        this.transitionTypes = transitionTypes;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expiresAt = duration == NEVER_EXPIRE ? Long.MAX_VALUE : SystemClock.elapsedRealtime() + duration;
    }

    /** A geofence known only by its id, as a GeofencingEvent names it. */
    CircularGeofence(String requestId) {
        this(requestId, 0, 0, 0, 0, NEVER_EXPIRE);
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public String toString() {
        return "Geofence[CIRCLE id:" + requestId + " transitions:" + transitionTypes + " " + latitude + ", "
                + longitude + " " + radius + "m]";
    }
}
