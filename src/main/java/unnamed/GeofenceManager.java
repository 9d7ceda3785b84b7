/*
 * Decides when geofences are created, rebuilt or removed, and keeps the set held in the shared
 * component store in step with platform registration. Each public entry point first checks
 * canUseGeofence and logs an event. It then either builds regions into the store through
 * updateGeofences and its helpers, or removes ids through removeGeofences. Registration submits
 * every region currently in the store through a new GeofenceRegistrar; the default callbacks log
 * the outcome and drop failed ids from the store. Fence ids embed a prefix (end, cur, sos, tailN),
 * which later lookups match with contains() to find and rebuild fences.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventLogger.EventType;
import unnamed.GeofenceRegistrar.GeofenceCallback;

public class GeofenceManager {

    public static final String TAG = "dn";

    /**
     * Returns true only when the SDK is ready, an instance id exists, the license allows region
     * monitoring, permissions are held and geo is enabled. The debug line is logged only for the
     * ready-but-geo-disabled case, which then returns false.
     */
    private static boolean canUseGeofence(Context context) {
        if(SdkUtils.isSdkReady() && !AppController.getInstance().getComponents().getValue().isGeoEnabled()){
            EventLogger.getInstance().logEvent(EventType.debug, TAG+" sdk bg disabled");
        }
        return SdkUtils.isSdkReady()
                && AppInfo.hasInstanceId()
                && LicenseConfig.getInstance().isMonitorRegions()
                && PermissionManager.hasRequiredPermissions(context)
                && AppController.getInstance().getComponents().getValue().isGeoEnabled();
    }

    /**
     * Registers end and cur fences at the last known location. If no location is known, the geo
     * flag is set and nothing is registered. On success the flag is also set; on failure
     * notifyAddError sets it and drops the ids.
     */
    public static void handleFirstLaunch(Context context) {
        if (!canUseGeofence(context)) {
            return;
        }

        EventLogger.getInstance().logEvent(EventType.geo_action_first_launch);

        addFencesAtLastLocation(new GeofenceCallback() {
            @Override
            public void onResult(boolean success, List<String> ids, Exception error) {
                if (success) {
                    AppController.getInstance().getComponents().getValue().setGeoFlag(true);
                    notifyAdded(ids);
                } else {
                    notifyAddError(ids, error);
                }
            }
        });
    }

    public static void handlePermissionGranted(Context context) {
        if (!canUseGeofence(context)) {
            return;
        }

        EventLogger.getInstance().logEvent(EventType.permission, "geo");

        // Without a last known location, the flag is set and the periodic work is rescheduled at
        // once; with one, the reset waits until registration succeeds.
        LatLng lastKnown = getLastKnownLatLng();
        if (lastKnown == null) {
            AppController.getInstance().getComponents().getValue().setGeoFlag(true);
            resetGeoState();
            return;
        }

        updateGeofences(3, new GeofenceCallback() {
            @Override
            public void onResult(boolean success, List<String> ids, Exception error) {
                if (success) {
                    AppController.getInstance().getComponents().getValue().setGeoFlag(true);
                    resetGeoState();
                    notifyAdded(ids);
                } else {
                    notifyAddError(ids, error);
                }
            }
        }, lastKnown);
    }

    public static void handleAppUpgrade(Context context) {
        if (!canUseGeofence(context)) {
            return;
        }

        EventLogger.getInstance().logEvent(EventType.geo_action_upgrade_app);
        // Re-registers end and cur fences around centres already in the store, at most one centre
        // of each kind.
        addEndAndCurrentFences();
    }

    public static void handleRegEndUponBoot(Context context) {
        if (!canUseGeofence(context)) {
            return;
        }

        EventLogger.getInstance().logEvent(EventType.geo_action_reg_end_upon_boot);
        // Marks geo done before rebuilding end fences around every stored end region.
        AppController.getInstance().getComponents().getValue().setGeoDone(true);
        addEndFences();
    }

    public static void handleBgEnabled(Context context) {
        if (!canUseGeofence(context)) {
            return;
        }

        EventLogger.getInstance().logEvent(EventType.debug, "sdk bg enabled");

        AppController.getInstance().getComponents().getValue().setGeoDone(true);
    }

    /**
     * point must not be null, since toLatLng is called on it directly. Event type 2 rebuilds only
     * the cur fences, and the done flag is then cleared.
     */
    public static void handleRegCurUponBoot(GeoPoint point, Context context) {
        if (!canUseGeofence(context)) {
            return;
        }

        EventLogger.getInstance().logEvent(EventType.geo_action_reg_cur_upon_boot);

        updateGeofences(2, null, point.toLatLng());
        AppController.getInstance().getComponents().getValue().setGeoDone(false);
    }

    public static void handleFinalLocUpdate(GeoPoint point, Context context) {
        if (!canUseGeofence(context)) {
            return;
        }

        EventLogger.getInstance().logEvent(EventType.geo_action_f_loc_upd_or_readding);

        // Event type 3 rebuilds both end and cur fences around the point; afterwards the geo flag
        // is cleared, the opposite of the success paths above.
        updateGeofences(3, null, point.toLatLng());
        AppController.getInstance().getComponents().getValue().setGeoFlag(false);
    }

    public static void addEventGeofence(int eventType, List<GeoPoint> points, Context context) {

        if (!canUseGeofence(context)) {
            return;
        }

        GeofenceCallback callback = null;
        // Event 104 gets a callback that ignores the result, so neither the default logging nor
        // the removal of failed ids from the store happens. Other events pass null and get the
        // default callback in addAllGeofences.
        if (eventType == 104) {

            callback = new GeofenceCallback() {
                @Override
                public void onResult(boolean success, List<String> ids, Exception error) {

                }
            };
        }

        LatLng[] latLngs;
        // Event 105 registers a fence at every point. Any other event uses only the first point,
        // so an empty list throws IndexOutOfBoundsException there, while for 105 an empty list
        // leads to no registration.
        if (eventType == 105) {
            int size = points.size();
            latLngs = new LatLng[size];
            for (int i = 0; i < size; i++) {
                latLngs[i] = points.get(i).toLatLng();
            }
        } else {
            latLngs = new LatLng[]{
                    points.get(0).toLatLng(),
            };
        }

        updateGeofences(eventType, callback, latLngs);
    }

    public static void clearGeofences(Context context) {
        if (!canUseGeofence(context)) {
            return;
        }

        ArrayList<String> ids = collectAllIds();

        GeofenceCallback callback = new GeofenceCallback() {
            @Override
            public void onResult(boolean success, List<String> successIds, Exception error) {
                if (success) {
                    EventLogger.getInstance().logEvent(EventType.debug, "clean geo complete!");
                } else {
                    notifyRemoveError(successIds, error);
                }
            }
        };

        // Ids are dropped from the store right away, without waiting for the platform removal
        // result.
        removeGeofences(ids, AppController.getInstance().getContext(), callback);
        removeGeofenceIds(ids);
    }

    public static void refreshGeofences(Context context) {
        if (!canUseGeofence(context)) {
            return;
        }

        ArrayList<String> ids = new ArrayList<>();
        List<GeofenceRegion> regions = AppController.getInstance().getComponents().getValue().getGeofences();

        for (GeofenceRegion region : regions) {
            String id = region.getId();
            // Only end and cur fences are refreshed; sos and tail fences keep both their
            // registration and their store entries.
            if (!id.contains("cur") && !id.contains("end")) {
                continue;
            }
            ids.add(id);
        }

        GeofenceCallback callback = new GeofenceCallback() {
            @Override
            public void onResult(boolean success, List<String> removedIds, Exception error) {
                if (success) {
                    // The stored list is read first. reregisterFromEntries then rebuilds fences
                    // from its centre entries, resets geo state and registers the whole store
                    // again.
                    List<GeofenceRegion> cached = AppController.getInstance().getComponents().getValue().getGeofences();
                    removeGeofenceIds(removedIds);
                    reregisterFromEntries(cached);
                } else {
                    notifyRemoveError(removedIds, error);
                }
            }
        };

        // With no end or cur ids, removeGeofences returns early and the callback never runs, so
        // nothing is rebuilt.
        removeGeofences(ids, AppController.getInstance().getContext(), callback);
    }

    /**
     * Joins ids with semicolons for the event log, e.g. [0end, 1end] becomes 0end;1end; null gives
     * an empty string.
     */
    private static String joinIds(List<String> ids) {
        if (ids == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                builder.append(";");
            }
            builder.append(ids.get(i));
        }
        return builder.toString();
    }

    private static ArrayList<String> collectAllIds() {
        ArrayList<String> ids = new ArrayList<>();
        List<GeofenceRegion> all = AppController.getInstance().getComponents().getValue().getGeofences();
        for (GeofenceRegion region : all) {
            ids.add(region.getId());
        }
        return ids;
    }

    private static void resetGeoState() {
        AppController.getInstance().getComponents().getValue().setGeoResetTime(-1L);
        WorkScheduler.schedulePeriodicExecution(true, false);
    }

    /**
     * Uses the first stored region whose id contains end and the first whose id contains cur as
     * centres. Each one found triggers its own updateGeofences call and therefore its own full
     * registration.
     */
    private static void addEndAndCurrentFences() {
        boolean hasEnd = false;
        boolean hasCur = false;
        for (GeofenceRegion region : AppController.getInstance().getComponents().getValue().getGeofences()) {
            if (!hasEnd && region.getId().contains("end")) {
                updateGeofences(1, null, region.getLatLng());
                hasEnd = true;
            }
            if (!hasCur && region.getId().contains("cur")) {
                updateGeofences(2, null, region.getLatLng());
                hasCur = true;
            }
        }
    }

    /**
     * Unlike addEndAndCurrentFences, every stored end region triggers a rebuild and a registration
     * of the whole store, so a store with several end fences causes several passes.
     */
    private static void addEndFences() {
        for (GeofenceRegion region : AppController.getInstance().getComponents().getValue().getGeofences()) {
            if (region.getId().contains("end")) {
                updateGeofences(1, null, region.getLatLng());
            }
        }
    }

    private static void addFencesAtLastLocation(GeofenceCallback callback) {
        LatLng lastKnown = getLastKnownLatLng();
        if (lastKnown == null) {
            AppController.getInstance().getComponents().getValue().setGeoFlag(true);
            return;
        }
        updateGeofences(3, callback, lastKnown);
    }

    // Most accurate last known location over all providers.
    private static LatLng getLastKnownLatLng() {
        LocationManager locationManager = (LocationManager) AppController.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }

        List<String> providers = locationManager.getAllProviders();
        if (providers == null) {
            return null;
        }

        Location best = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                continue;
            }
            // Lower accuracy values win; on a tie, the provider listed earlier is kept.
            if (best == null || location.getAccuracy() < best.getAccuracy()) {
                best = location;
            }
        }

        if (best != null) {
            return new LatLng(best.getLatitude(), best.getLongitude());
        }
        return null;
    }

    /**
     * Synchronized on the class, as are addGeofences and updateFencesByMode, which it calls while
     * holding the same lock. Types 1, 2 and 3 use radii of one, two and three times the configured
     * base radius, e.g. base 100 gives 100, 200 and 300 m. Type 104 adds sos circles of 2000 and
     * 5000 m, and 105 adds a 500 m circle per point with prefixes tail0, tail1 and so on. Any
     * other type only logs.
     */
    private static synchronized void updateGeofences(
            int eventType,
            GeofenceCallback callback,
            LatLng... latLngs
    ) {
        int baseRadius = AppController.getInstance().getComponents().getValue().getGeoRadius();
        boolean shouldRegister = false;

        // Null or empty input registers nothing and writes no log line.
        if (latLngs == null || latLngs.length == 0) {
            shouldRegister = false;
        } else {
            EventLogger.getInstance().logEvent(
                    EventType.debug,
                    "upd geo " + actionName(eventType) + " to " + latLngs[0]
            );

            if (eventType == 1) {
                float[] radii = new float[]{baseRadius, baseRadius * 2, baseRadius * 3};
                updateFencesByMode("end", latLngs[0].latitude, latLngs[0].longitude, radii);
                shouldRegister = true;
            } else if (eventType == 2) {
                float[] radii = new float[]{baseRadius, baseRadius * 2, baseRadius * 3};
                updateFencesByMode("cur", latLngs[0].latitude, latLngs[0].longitude, radii);
                shouldRegister = true;
            } else if (eventType == 3) {
                float[] radii = new float[]{baseRadius, baseRadius * 2, baseRadius * 3};
                updateFencesByMode("end", latLngs[0].latitude, latLngs[0].longitude, radii);
                updateFencesByMode("cur", latLngs[0].latitude, latLngs[0].longitude, radii);
                shouldRegister = true;
            } else if (eventType == 104) {
                float[] radii = new float[]{2000, 5000};
                addGeofences("sos", latLngs[0].latitude, latLngs[0].longitude, radii);
                shouldRegister = true;
            } else if (eventType == 105) {
                int idx = 0;
                float[] radii = new float[]{500};
                for (LatLng latLng : latLngs) {
                    addGeofences("tail" + idx, latLng.latitude, latLng.longitude, radii);
                    idx++;
                }
                shouldRegister = true;
            }
        }

        if (shouldRegister) {
            addAllGeofences(AppController.getInstance().getContext(), callback);
        }
    }

    /**
     * Only centre entries (ids containing 0end or endS, or 0cur or curS) seed a rebuild, rather
     * than every fence of a pattern. The current mode and base radius are read again, so a changed
     * configuration reshapes the rebuilt fences.
     */
    private static void reregisterFromEntries(List<GeofenceRegion> regions) {
        int baseRadius = AppController.getInstance().getComponents().getValue().getGeoRadius();
        for (GeofenceRegion region : regions) {
            LatLng latLng = region.getLatLng();

            if (region.getId().contains("0end") || region.getId().contains("endS")) {
                float[] radii = new float[]{baseRadius, baseRadius * 2, baseRadius * 3};
                updateFencesByMode("end", latLng.latitude, latLng.longitude, radii);
            } else if (region.getId().contains("0cur") || region.getId().contains("curS")) {
                float[] radii = new float[]{baseRadius, baseRadius * 2, baseRadius * 3};
                updateFencesByMode("cur", latLng.latitude, latLng.longitude, radii);
            }
        }

        // After rebuilding, marks geo done, resets geo state and registers the whole store with
        // the default callback.
        AppController.getInstance().getComponents().getValue().setGeoDone(true);
        resetGeoState();
        addAllGeofences(AppController.getInstance().getContext(), null);
    }

    private static synchronized void addGeofences(
            String prefix,
            double latitude,
            double longitude,
            float[] radii
    ) {
        List<GeofenceRegion> fences = GeofenceFactory.createCircleFences(latitude, longitude, radii, prefix);
        for (GeofenceRegion region : fences) {
            AppController.getInstance().getComponents().getValue().addGeofence(region);
        }
    }

    /**
     * Mode 0 uses only radii[0] for a centre plus three fences. Mode 1 adds the outer triangle at
     * 1.5 times that radius, and mode 2 makes one concentric circle per radius. An empty array is
     * rejected before the mode is read.
     */
    private static synchronized void updateFencesByMode(
            String prefix,
            double latitude,
            double longitude,
            float[] radii
    ) {
        if (radii.length == 0) {
            throw new IllegalArgumentException("require radius");
        }

        int mode = getGeoMode();
        List<GeofenceRegion> fences = new ArrayList<>();

        switch (mode) {
            case 0:
                fences = GeofenceFactory.createCircleFence(latitude, longitude, radii[0], prefix);
                break;
            case 1:
                fences = GeofenceFactory.createRingFences(latitude, longitude, radii[0], prefix);
                break;
            case 2:
                fences = GeofenceFactory.createCircleFences(latitude, longitude, radii, prefix);
                break;
        }

        // Regions are only added to the store here; registration happens later in addAllGeofences.
        for (GeofenceRegion region : fences) {
            AppController.getInstance().getComponents().getValue().addGeofence(region);
        }
    }

    private static void removeGeofenceIds(List<String> ids) {
        if (ids == null || ids.size() == 0) {
            return;
        }
        AppController.getInstance().getComponents().getValue().removeGeofenceIds(ids);
    }

    private static List<Geofence> buildGeofenceList() {
        List<GeofenceRegion> regions = AppController.getInstance().getComponents().getValue().getGeofences();
        ArrayList<Geofence> geofences = new ArrayList<>(regions.size());
        for (GeofenceRegion region : regions) {
            geofences.add(region.toGeofence());
        }
        return geofences;
    }

    private static void notifyRemoved(List<String> ids) {
        EventLogger.getInstance().logEvent(
                EventType.geo_callback_removed,
                joinIds(ids)
        );
        removeGeofenceIds(ids);
    }

    private static void notifyRemoveError(List<String> ids, Exception error) {
        removeGeofenceIds(ids);
        EventLogger.getInstance().logEvent(
                EventType.geo_callback_remove_error,
                joinIds(ids) + " ,e: " + (error == null ? "none" : error.getMessage())
        );
    }

    private static void notifyAdded(List<String> ids) {
        EventLogger.getInstance().logEvent(
                EventType.geo_callback_added,
                joinIds(ids)
        );
    }

    private static void notifyAddError(List<String> ids, Exception error) {
        EventLogger.getInstance().logEvent(
                EventType.geo_callback_add_error,
                joinIds(ids)
        );
        // Failure sets the geo flag and removes the failed ids from the store, so the next full
        // registration does not submit them.
        AppController.getInstance().getComponents().getValue().setGeoFlag(true);
        removeGeofenceIds(ids);
    }

    private static void removeGeofences(
            ArrayList<String> ids,
            Context context,
            GeofenceCallback callback
    ) {
        if (ids == null || ids.size() == 0) {
            return;
        }

        // A null callback is replaced by one that logs and drops the returned ids from the store
        // on both success and failure.
        GeofenceCallback effective = callback != null ? callback : new GeofenceCallback() {
            @Override
            public void onResult(boolean success, List<String> removedIds, Exception error) {
                if (success) {
                    notifyRemoved(removedIds);
                } else {
                    notifyRemoveError(removedIds, error);
                }
            }
        };

        EventLogger.getInstance().logEvent(
                EventType.debug,
                "remove geos: " + TextUtils.join(";", ids)
        );

        GeofenceRegistrar manager = new GeofenceRegistrar();
        manager.removeGeofences(ids, context, effective);
    }

    private static void addAllGeofences(Context context, GeofenceCallback callback) {
        GeofenceCallback effective = callback != null ? callback : new GeofenceCallback() {
            @Override
            public void onResult(boolean success, List<String> addedIds, Exception error) {
                if (success) {
                    notifyAdded(addedIds);
                } else {
                    notifyAddError(addedIds, error);
                }
            }
        };

        // With an empty store no registrar is created, and the callback, default or given, is
        // never called.
        List<Geofence> geofences = buildGeofenceList();
        if (geofences.size() == 0) {
            return;
        }
        GeofenceRegistrar manager = new GeofenceRegistrar();
        manager.addGeofences(geofences, context, effective);
    }

    // Falls back to mode 1 when the configured value is out of range.
    private static int getGeoMode() {
        int mode = AppController.getInstance().getComponents().getValue().getGeoMode();
        if (mode < 0 || mode > 2) {
            return 1;
        }
        return mode;
    }

    /**
     * Labels used only in the debug line of updateGeofences; unrecognised types read unknown.
     */
    private static String actionName(int eventType) {
        if (eventType == 1) {
            return "stay";
        }
        if (eventType == 2) {
            return "cur";
        }
        if (eventType == 3) {
            return "both";
        }
        if (eventType == 105) {
            return "tail";
        }
        if (eventType == 104) {
            return "sos";
        }
        return "unknown";
    }
}
