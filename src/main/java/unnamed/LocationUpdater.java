/*
 * Wraps a fused location client so a caller can start location updates and receive each result
 * through OnLocationListener. The instance itself is the callback given to the client, so
 * stopUpdates must be called on the same instance to end them. With singleShot set, the first
 * result stops updates before the listener is called.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class LocationUpdater extends LocationCallback {

    public static final String TAG = "do";

    private FusedLocationProviderClient client;
    private Context context;
    private OnLocationListener listener;
    private boolean singleShot;

    public LocationUpdater(Context context, OnLocationListener listener, boolean singleShot) {
        this.context = context;
        this.listener = listener;
        this.singleShot = singleShot;
        this.client = LocationServices.getFusedLocationProviderClient(context);
    }

    public void startUpdates() {
        // Requests updates every 100 ms, with the same fastest interval, at balanced power
        // priority.
        LocationRequest request = new LocationRequest();
        request.setInterval(100);
        request.setFastestInterval(100);
        request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Without either fine or coarse location permission it returns silently, and no update
        // ever arrives.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Results are delivered on the Looper of the thread that calls startUpdates.
        client.requestLocationUpdates(request, this, Looper.myLooper());
    }

    public void stopUpdates() {
        if (client != null) {
            client.removeLocationUpdates(this);
        }
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);

        if (singleShot) {
            stopUpdates();
        }

        if (listener != null) {
            // Only the most recent location in the result is passed on.
            listener.onLocation(locationResult.getLastLocation());
        }
    }

    public interface OnLocationListener {
        void onLocation(Location location);
    }
}
