// Stand-in for com.google.android.gms.location.GeofencingClient (Google Play services location):
// keeps the geofences in the app's process and watches android.location.LocationManager's fixes;
// an enter or exit sends the caller's PendingIntent with what GeofencingEvent.fromIntent reads.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient {
    private static final Monitor MONITOR = new Monitor();

    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        try {
            MONITOR.add(context, request, pendingIntent);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        MONITOR.remove(requestIds, null);
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        MONITOR.remove(null, pendingIntent);
        return Tasks.forResult(null);
    }

    private static final class Entry {
        final CircularGeofence fence;
        final PendingIntent intent;
        final int initialTrigger;
        Boolean inside;

        Entry(CircularGeofence fence, PendingIntent intent, int initialTrigger) {
            this.fence = fence;
            this.intent = intent;
            this.initialTrigger = initialTrigger;
        }
    }

    private static final class Monitor implements LocationListener {
        private final Map<String, Entry> entries = new LinkedHashMap<>();
        private LocationManager manager;
        private Context context;
        private boolean listening;

        synchronized void add(Context context, GeofencingRequest request, PendingIntent intent) {
            this.context = context;
            manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (Geofence g : request.getGeofences()) {
                CircularGeofence fence = (CircularGeofence) g;
                // There is no cap on the number of geofences here. Real Play services fails the
                // request past 100 geofences per app.
                entries.put(fence.requestId, new Entry(fence, intent, request.getInitialTrigger()));
            }
            if (!listening) {
                for (String provider : FusedLocationProviderClient.providersFor(manager, LocationRequest.PRIORITY_HIGH_ACCURACY)) {
                    manager.requestLocationUpdates(provider, 0L, 0f, this, Looper.getMainLooper());
                }
                listening = true;
            }
            Location last = FusedLocationProviderClient.newestLastKnown(manager);
            if (last != null) check(last);
        }

        synchronized void remove(List<String> ids, PendingIntent intent) {
            Iterator<Entry> it = entries.values().iterator();
            while (it.hasNext()) {
                Entry e = it.next();
                if ((ids != null && ids.contains(e.fence.requestId)) || (intent != null && intent.equals(e.intent))) {
                    it.remove();
                }
            }
            stopWhenEmpty();
        }

        private void stopWhenEmpty() {
            if (entries.isEmpty() && listening) {
                manager.removeUpdates(this);
                listening = false;
            }
        }

        @Override
        public synchronized void onLocationChanged(Location location) {
            check(location);
        }

        private void check(Location location) {
            long now = SystemClock.elapsedRealtime();
            // transitions to send, per PendingIntent and transition
            Map<PendingIntent, Map<Integer, List<String>>> fired = new LinkedHashMap<>();
            Iterator<Entry> it = entries.values().iterator();
            while (it.hasNext()) {
                Entry e = it.next();
                if (now >= e.fence.expiresAt) {
                    it.remove();
                    continue;
                }
                float[] distance = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), e.fence.latitude, e.fence.longitude, distance);
                boolean inside = distance[0] <= e.fence.radius;
                // Only enter and exit are ever sent, and INITIAL_TRIGGER_DWELL is ignored. Play
                // services sends dwell once a device stays inside past the loitering delay.
                int transition = 0;
                if (e.inside == null) {
                    if (inside && (e.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) transition = Geofence.GEOFENCE_TRANSITION_ENTER;
                    if (!inside && (e.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_EXIT) != 0) transition = Geofence.GEOFENCE_TRANSITION_EXIT;
                } else if (inside != e.inside) {
                    transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                }
                e.inside = inside;
                if (transition != 0 && (e.fence.transitionTypes & transition) != 0) {
                    Map<Integer, List<String>> byTransition = fired.get(e.intent);
                    if (byTransition == null) fired.put(e.intent, byTransition = new LinkedHashMap<>());
                    List<String> ids = byTransition.get(transition);
                    if (ids == null) byTransition.put(transition, ids = new ArrayList<>());
                    ids.add(e.fence.requestId);
                }
            }
            stopWhenEmpty();
            for (Map.Entry<PendingIntent, Map<Integer, List<String>>> p : fired.entrySet()) {
                for (Map.Entry<Integer, List<String>> t : p.getValue().entrySet()) {
                    Intent fillIn = GeofencingEvent.toIntent(t.getKey(), t.getValue(), location);
                    try {
                        p.getKey().send(context, 0, fillIn);
                    } catch (PendingIntent.CanceledException ignored) {
                        remove(null, p.getKey());
                    }
                }
            }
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
