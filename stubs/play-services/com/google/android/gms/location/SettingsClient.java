// Stand-in for com.google.android.gms.location.SettingsClient (Google Play services location):
// checks the requests against android.location.LocationManager's enabled providers; when one is off
// it fails with a ResolvableApiException whose resolution opens the system location settings.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class SettingsClient {
    private final Context context;
    private final LocationManager locationManager;

    SettingsClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        List<String> all = locationManager.getAllProviders();
        boolean gpsPresent = all.contains(LocationManager.GPS_PROVIDER);
        boolean networkPresent = all.contains(LocationManager.NETWORK_PROVIDER);
        boolean gpsUsable = gpsPresent && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkUsable = networkPresent && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        LocationSettingsStates states = new LocationSettingsStates(gpsUsable, networkUsable, gpsPresent, networkPresent);

        boolean satisfied = true;
        boolean fixable = true;
        for (LocationRequest r : request.getLocationRequests()) {
            switch (r.getPriority()) {
                case LocationRequest.PRIORITY_HIGH_ACCURACY:
                    if (!gpsUsable) {
                        satisfied = false;
                        fixable &= gpsPresent;
                    }
                    break;
                case LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY:
                case LocationRequest.PRIORITY_LOW_POWER:
                    if (!gpsUsable && !networkUsable) {
                        satisfied = false;
                        fixable &= gpsPresent || networkPresent;
                    }
                    break;
                default:
                    break;
            }
        }
        if (satisfied) {
            return Tasks.forResult(new LocationSettingsResponse(states));
        }
        if (!fixable) {
            return Tasks.forException(new ApiException(new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE,
                    "This device has no location provider for the request")));
        }
        // Resolving here opens the system location settings screen. The real client instead shows
        // an in-app dialog that turns location on.
        int flags = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent resolution = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), flags);
        return Tasks.forException(new ResolvableApiException(new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                "Location settings do not satisfy the request", resolution)));
    }
}
