/*
 * Runs one polling tick: records device and provider state, then tries to get a location fix and
 * reacts to it. poll refreshes flags and status reports, then calls startFetch. startFetch checks
 * background mode, permissions and the network provider before starting a LocationUpdater guarded
 * by a three-minute timeout on the main looper. A fix updates the stored last location, may
 * register event geofences through GeofenceManager and sends a location update. Every path ends by
 * calling the caller's onDone.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LocationPoller {

    public static final String TAG = "ef";
    public static void poll(Callback2 result){
        try {
            // A pending disable request turns location off and enables API logging before any
            // other step.
            if (AppController.getInstance().getComponents().getValue().isLocationDisableRequested()){
                AppController.getInstance().getComponents().getValue().setLocationEnabled(false);
                AppController.getInstance().getComponents().getValue().setApiLogEnabled(true);
            }
            NotificationChannels.logNotificationState();
            reportProviderStatus();
            reportSensorStatus();
            reportDeviceStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startFetch(result);
        // This runs right after the fetch is started, not after a fix arrives.
        if(!TripController.getInstance().isTripActive()){
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug,"tick");
        }
    }

    private static void reportProviderStatus(){
        LocationManager lm = (LocationManager)AppController.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
        // A provider whose state cannot be read, because isProviderEnabled throws, is reported as
        // enabled.
        boolean gpsEnabled = true;
        try {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {}
        boolean networkEnabled = true;
        try {
            networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {}
        // Network state is passed first and GPS state second.
        AppController.getInstance().getComponents().getSource().scheduleSync(networkEnabled,gpsEnabled,AppController.getInstance().getContext());
    }

    private static void reportDeviceStatus(){
        boolean isWifi= NetworkUtils.isWifiEnabled(AppController.getInstance().getContext());
        AppController.getInstance().getComponents().getSource().setActive(isWifi,AppController.getInstance().getContext());
    }

    private static void reportSensorStatus(){
        boolean isMob = NetworkUtils.isMobileDataEnabled(AppController.getInstance().getContext());
        AppController.getInstance().getComponents().getSource().showAlert(isMob,AppController.getInstance().getContext());
    }

    private static void startFetch(final Callback2 callback) {
        // A pending polling request is cleared and API logging is turned on.
        if(AppController.getInstance().getComponents().getValue().isPollingRequested()) {AppController.getInstance().getComponents().getValue().resetPolling(); AppController.getInstance().getComponents().getValue().setApiLogEnabled(true);}
        Context ctx = AppController.getInstance().getContext();
        if (!AppController.getInstance().getComponents().getValue().isSdkBackgroundEnabled()){
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug,TAG+ " sdk bg disabled");
            callback.onDone();
            return;
        }
        boolean hasPerm = PermissionManager.hasRequiredPermissions(ctx);
        // netProvEn is true only when permissions are also granted, so the check below fails on
        // either missing permissions or a disabled network provider.
        boolean netProvEn = hasPerm && SdkUtils.isLocationNetworkEnabled();
        if (!(hasPerm && netProvEn)) {
            EventLogger.getInstance().logEvent(EventLogger.EventType.polling_fetch_err);
            callback.onDone();
            return;
        }
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        final LocationUpdater updater = new LocationUpdater(ctx, new LocationUpdater.OnLocationListener() {
            @Override
            public void onLocation(Location location) {
                // Clearing the handler cancels the pending timeout, so a fix that arrives in time
                // prevents the null completion below.
                uiHandler.removeCallbacksAndMessages(null);
                onLocationFetched(location, callback);
            }
        }, true);
        updater.startUpdates();
        // Give up after three minutes without a fix
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // On timeout, updates are stopped and the fetch finishes with no location, which
                // only calls onDone.
                updater.stopUpdates();
                onLocationFetched(null, callback);
            }
        }, 180000);
    }

    private static void onLocationFetched(Location location, Callback2 callback) {
        // A null location skips all state updates. onDone is still called below, also when any
        // step in the try block throws.
        if(location != null) {
            try {
                AppController.getInstance().getComponents().getValue().setLastPollTime(System.currentTimeMillis());
                AppController.getInstance().getComponents().getValue().setLastLocation(new GeoPoint(location.getLatitude(), location.getLongitude(), location.getAltitude()));
                // Outside a trip, an event geofence with ping value 2 is added only after a
                // significant move. During a trip, one with ping value 104 is added for every fix.
                if (!TripController.getInstance().isTripActive()){
                    if (isMovedSignificantly(location.getLatitude(), location.getLongitude())) {
                        sendPings(2,new LatLng(location.getLatitude(),location.getLongitude()));
                    }
                } else {
                    sendPings(104,new LatLng(location.getLatitude(),location.getLongitude()));
                }
                sendLocationUpdate(new LatLng(location.getLatitude(),location.getLongitude()));
                LocationSample sample = LocationSample.fromLocation(location);
                EventLogger.getInstance().logDeviceStatus(AppController.getInstance().getContext(), sample);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        callback.onDone();
    }

    private static void sendPings(int ping,LatLng pointAlt){
        // Wraps the point as a one-element list with altitude 0 for
        // GeofenceManager.addEventGeofence.
        List<GeoPoint> geoPoints = new ArrayList<>();
        geoPoints.add(new GeoPoint(pointAlt.latitude,pointAlt.longitude,0));
        GeofenceManager.addEventGeofence(ping,geoPoints, AppController.getInstance().getContext());
    }

    private static boolean isMovedSignificantly(double newLat, double newLng) {
        // While a speed check is active, a move is never treated as significant.
        if (TripController.getInstance().isSpeedCheckActive()){
            LatLng newPt = new LatLng(newLat, newLng);
            List<GeofenceRegion> geofenceRegions = AppController.getInstance().getComponents().getValue().getGeofenceRegions();
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug,"in spch");
            for (GeofenceRegion reg: geofenceRegions){
            }
            return false;
        }else{
            LatLng newPt = new LatLng(newLat, newLng);
            List<GeofenceRegion> geofenceRegions = AppController.getInstance().getComponents().getValue().getGeofenceRegions();
            // -1 marks that no distance has been seen yet. With no stored regions it stays -1, and
            // the method returns false.
            double nearestDistance = -1d;
            for (GeofenceRegion reg: geofenceRegions){
                LatLng oldPt = reg.getLatLng();
                double dist = SdkUtils.distanceMeters(newPt, oldPt);
                if(nearestDistance < 0 || nearestDistance> dist) nearestDistance = dist;
            }
            // Only a nearest region farther than 5000 m counts. Regions at 3 km and 7 km give 3000
            // and false; regions at 6 km and 9 km give 6000, a log entry and true.
            if(nearestDistance > 5000) {
                EventLogger.getInstance().logEvent(EventLogger.EventType.polling_cur_geo_upd,newPt.latitude+","+newPt.longitude);
                return true;
            } else return false;
        }
    }

    private static void sendLocationUpdate(LatLng latLng){
        // The final-location update takes precedence. The boot re-registration runs only when it
        // is off, and neither runs when both flags are off. Altitude is dropped to 0 in both.
        if(AppController.getInstance().getComponents().getValue().isFinalLocUpdateEnabled()){
            GeoPoint point = new GeoPoint(latLng.latitude,latLng.longitude,0);
            GeofenceManager.handleFinalLocUpdate(point, AppController.getInstance().getContext());
        }else if(AppController.getInstance().getComponents().getValue().isRegCurUponBootEnabled()){
            GeoPoint point = new GeoPoint(latLng.latitude,latLng.longitude,0);
            GeofenceManager.handleRegCurUponBoot(point,AppController.getInstance().getContext());
        }
     }

    /**
     * onDone marks the end of a poll, whether or not a fix was obtained.
     */
    public static interface Callback2{
        public void onDone();
    }
}
