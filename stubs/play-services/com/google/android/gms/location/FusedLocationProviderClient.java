// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (Google Play services
// location): hands on to android.location.LocationManager - the last location is the newest of the
// providers' last known ones, and updates come from the providers the request's priority names.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    /** One registration per callback, as the real client keeps it (process-wide). */
    private static final Map<LocationCallback, Registration> REGISTRATIONS = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(newestLastKnown(locationManager));
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    static Location newestLastKnown(LocationManager manager) {
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getElapsedRealtimeNanos() > best.getElapsedRealtimeNanos()
                    || (location.getElapsedRealtimeNanos() == best.getElapsedRealtimeNanos() && location.getTime() > best.getTime()))) {
                best = location;
            }
        }
        return best;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (looper == null) looper = Looper.myLooper();
        if (looper == null) throw new IllegalStateException("Can't create handler inside thread that has not called Looper.prepare()");
        synchronized (REGISTRATIONS) {
            Registration old = REGISTRATIONS.remove(callback);
            if (old != null) old.stop();
            Registration registration = new Registration(locationManager, request, callback);
            try {
                registration.start(looper);
            } catch (SecurityException e) {
                registration.stop();
                return Tasks.forException(e);
            }
            REGISTRATIONS.put(callback, registration);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        synchronized (REGISTRATIONS) {
            Registration registration = REGISTRATIONS.remove(callback);
            if (registration != null) registration.stop();
        }
        return Tasks.forResult(null);
    }

    /** The platform providers that serve a priority, among those this device has. */
    static List<String> providersFor(LocationManager manager, int priority) {
        List<String> wanted;
        switch (priority) {
            case LocationRequest.PRIORITY_HIGH_ACCURACY:
            case LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY:
                wanted = java.util.Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);
                break;
            case LocationRequest.PRIORITY_LOW_POWER:
                wanted = Collections.singletonList(LocationManager.NETWORK_PROVIDER);
                break;
            default:
                wanted = Collections.singletonList(LocationManager.PASSIVE_PROVIDER);
                break;
        }
        List<String> present = new ArrayList<>(wanted);
        present.retainAll(manager.getAllProviders());
        return present;
    }

    private static final class Registration implements LocationListener {
        private final LocationManager manager;
        private final LocationRequest request;
        private final LocationCallback callback;
        private int delivered;

        Registration(LocationManager manager, LocationRequest request, LocationCallback callback) {
            this.manager = manager;
            this.request = request;
            this.callback = callback;
        }

        void start(Looper looper) {
            // Each provider reports on its own, so high accuracy can interleave GPS and network
            // fixes; the real client fuses them into one stream.
            for (String provider : providersFor(manager, request.getPriority())) {
                // The platform is asked at the fastest interval rather than the request's
                // interval, which the real client aims for.
                manager.requestLocationUpdates(provider, request.getFastestInterval(), request.getSmallestDisplacement(), this, looper);
            }
        }

        void stop() {
            manager.removeUpdates(this);
        }

        @Override
        public void onLocationChanged(Location location) {
            if (SystemClock.elapsedRealtime() >= request.getExpirationTime()) {
                remove();
                return;
            }
            delivered++;
            if (delivered >= request.getNumUpdates()) remove();
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }

        private void remove() {
            synchronized (REGISTRATIONS) {
                if (REGISTRATIONS.get(callback) == this) REGISTRATIONS.remove(callback);
            }
            stop();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
