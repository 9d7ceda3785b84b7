/*
 * Registers and removes Play services geofences, one operation at a time. A busy flag is set when
 * an add or remove is handed to the GeofencingClient and is cleared in its success or failure
 * listener. A call that arrives while the flag is set returns at once, and its callback is never
 * invoked. Adds also keep a pending-add counter in the shared components. Every registered
 * geofence reports transitions through the same broadcast PendingIntent, built with request code
 * 0.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pririvia.co.de.geo.RecTrBroadcast;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

public class GeofenceRegistrar {
    private static final String TAG = "ej";
    /**
     * True from the moment an add or remove is submitted until its listener runs; both operations
     * share it.
     */
    private boolean busy = false;

    public synchronized void addGeofences(final List<Geofence> geofences, Context ctx, final GeofenceCallback cb) {
        // A dropped call is silent: nothing is queued and cb is not called.
        if (busy) return;
        GeofencingClient geofencingClient = LocationServices.getGeofencingClient(ctx);
        GeofencingRequest request = buildRequest(geofences);
        PendingIntent pendingIntent = buildPendingIntent(ctx);
        busy = true;
        // Request ids are copied up front so both listeners can hand them to cb, whatever the
        // outcome.
        final List<String> requestIds = new ArrayList<>(geofences.size());
        for (Geofence g : geofences) requestIds.add(g.getRequestId());

        // The counter is raised before the request is sent and lowered in either listener, so it
        // reflects adds still awaiting a result.
        AppController.getInstance().getComponents().getValue().setGeoPendingCount(AppController.getInstance().getComponents().getValue().getGeoPendingCount() + 1);
        geofencingClient.addGeofences(request, pendingIntent)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        busy = false;
                        AppController.getInstance().getComponents().getValue().setGeoPendingCount(AppController.getInstance().getComponents().getValue().getGeoPendingCount() - 1);
                        // After the decrement, a value above 3 is reset to 0. For example, 5 goes
                        // to 4 and then to 0, while 3 goes to 2 and stays; the failure path does
                        // the same.
                        if (AppController.getInstance().getComponents().getValue().getGeoPendingCount() > 3) AppController.getInstance().getComponents().getValue().setGeoPendingCount(0);
                        cb.onResult(true, requestIds, null);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        busy = false;
                        AppController.getInstance().getComponents().getValue().setGeoPendingCount(AppController.getInstance().getComponents().getValue().getGeoPendingCount() - 1);
                        if (AppController.getInstance().getComponents().getValue().getGeoPendingCount() > 3) AppController.getInstance().getComponents().getValue().setGeoPendingCount(0);
                        cb.onResult(false, requestIds, e);
                    }
                });
    }

    public synchronized void removeGeofences(final ArrayList<String> ids, Context ctx, final GeofenceCallback cb) {
        if (busy) return;
        GeofencingClient geofencingClient = LocationServices.getGeofencingClient(ctx);
        busy = true;
        // Removal uses the given ids directly and leaves the pending-add counter alone; the same
        // list object is passed back to cb.
        geofencingClient.removeGeofences(ids)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        busy = false;
                        cb.onResult(true, ids, null);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        busy = false;
                        cb.onResult(false, ids, e);
                    }
                });
    }

    private GeofencingRequest buildRequest(List<Geofence> geofences) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.addGeofences(geofences);
        return builder.build();
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every call refer to the same PendingIntent and
     * refresh its intent instead of creating another.
     */
    private PendingIntent buildPendingIntent(Context ctx) {
        Intent intent = new Intent(ctx, RecTrBroadcast.class);
        intent.setAction("com.drvway.RECEIVE_GEOFENCE_TRANSITION");
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 the mutability must be stated. The intent is made mutable so location
        // services can attach the geofencing event to the intent it delivers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) flags |= PendingIntent.FLAG_MUTABLE;
        return PendingIntent.getBroadcast(ctx, 0, intent, flags);
    }

    /**
     * e is null on success and holds the failure cause otherwise.
     */
    public interface GeofenceCallback {
        void onResult(boolean success, List<String> requestIds, Exception e);
    }
}
