package com.google.android.gms.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.ShadowGooglePlayServicesUtilLight;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FusedLocationProviderClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private final ShadowLocationManager shadowManager = shadowOf(manager);

    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void locationOfTheLocationManagerReachesTheCallbackAndLastLocation() {
        final List<Location> got = new ArrayList<>();
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                got.add(result.getLastLocation());
            }
        };
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(app);
        client.requestLocationUpdates(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setNumUpdates(1), callback, Looper.getMainLooper());

        shadowManager.simulateLocation(fix(49.28, -123.12));
        shadowManager.simulateLocation(fix(49.30, -123.10));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("one update asked for", 1, got.size());
        assertEquals(49.28, got.get(0).getLatitude(), 1e-9);
        Task<Location> last = client.getLastLocation();
        assertEquals(49.30, last.getResult().getLatitude(), 1e-9);
    }

    @Test
    public void settingsCheckWithGpsOffAsksForResolution() {
        shadowManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addLocationRequest(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)).build();
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(app).checkLocationSettings(request);
        assertTrue(task.getException() instanceof ResolvableApiException);
        assertEquals(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, ((ApiException) task.getException()).getStatusCode());

        shadowManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(LocationServices.getSettingsClient(app).checkLocationSettings(request).getResult()
                .getLocationSettingsStates().isGpsUsable());
    }

    @Test
    public void enteringAGeofenceSendsItsEvent() {
        final List<GeofencingEvent> events = new ArrayList<>();
        String action = "test.GEOFENCE";
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(GeofencingEvent.fromIntent(intent));
            }
        }, new IntentFilter(action));
        PendingIntent pi = PendingIntent.getBroadcast(app, 0, new Intent(action), PendingIntent.FLAG_MUTABLE);
        Geofence fence = new Geofence.Builder().setRequestId("home").setCircularRegion(49.28, -123.12, 200f)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).build();
        LocationServices.getGeofencingClient(app).addGeofences(
                new GeofencingRequest.Builder().setInitialTrigger(0).addGeofences(Collections.singletonList(fence)).build(), pi);

        shadowManager.simulateLocation(fix(49.40, -123.12));
        shadowManager.simulateLocation(fix(49.2801, -123.1201));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, events.get(0).getGeofenceTransition());
        assertEquals("home", events.get(0).getTriggeringGeofences().get(0).getRequestId());
        LocationServices.getGeofencingClient(app).removeGeofences(Collections.singletonList("home"));
    }

    @Test
    @Config(shadows = ShadowGooglePlayServicesUtilLight.class)
    public void googleApiClientWithLocationServicesConnects() {
        assertEquals(ConnectionResult.SUCCESS, GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app));
        final List<String> heard = new ArrayList<>();
        GoogleApiClient client = new GoogleApiClient.Builder(app)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle hint) {
                        heard.add("connected");
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        heard.add("suspended");
                    }
                })
                .addOnConnectionFailedListener((ConnectionResult result) -> heard.add("failed " + result))
                .build();
        client.connect();
        // the client connects its APIs from a worker thread, then reports on the main thread
        for (int i = 0; i < 500 && heard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(Collections.singletonList("connected"), heard);
        assertTrue(client.isConnected());
    }
}
