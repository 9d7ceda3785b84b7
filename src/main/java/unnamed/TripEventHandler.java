/*
 * Serves as the trip service callback for BaseTripData trips, working through the preferences,
 * licence config and context that AppController holds. When a trip stops, it saves the trip,
 * resolves addresses and, if the licence enables speed detection, broadcasts the trip locally. It
 * also writes driver and trip fields into JSON being written, builds the ongoing foreground
 * notification, and applies user-supplied role flags to stored trips. Licence-dependent calls
 * throw if the licence failed to load.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririvia.R;
import com.pririvia.sdk.SDKRuntimeConfigurator;
import com.pririvia.sdk.model.TripEndReason;
import com.pririvia.v3.model.BaseTripData;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TripEventHandler implements TripService<BaseTripData> {

    /**
     * Notification icon resource id resolved once by getSmallIconRes; 0 means not yet resolved.
     */
    private int cachedIconRes;

    @Override
    public void onTripStopped(Map rawTripData, BaseTripData tripData, Context context, int tripCount, int notificationId) {
        AppComponents compositeComponent = AppController.getInstance().getComponents();

        // The trip is saved first. Address lookup runs only when addresses are missing, and the
        // geocode queue is processed either way.
        compositeComponent.getPreferences().saveTrip(tripData, false);

        if (!tripData.hasAddresses()) {
            tripData.fetchAddresses(context);
        }

        GeocodeQueue.processQueue();
        // The broadcast is sent only when speed detection is licensed; result code 4 is reported
        // as terminated and every other code as completed.
        if (LicenseConfig.getInstance().isDetectSpeed()) {
            Intent intent = new Intent("com.pririvia.sdk.TRIP_STOPPED");
            intent.putExtra("extra.TRIP_INFO", tripData.toTripData());
            intent.putExtra("extra.TRIP_INFO_DETAIL", tripData.getResultCode() == 4 ? TripEndReason.TRIP_END_REASON_TERMINATED : TripEndReason.TRIP_END_REASON_COMPLETED);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Writes a tripTexts object holding the trip tip's title and text, using empty strings when
     * the trip has no tip. An IOException is printed and otherwise ignored.
     */
    @Override
    public void writeTripTexts(BaseTripData tripData, JsonWriter writer) {
        try {
            writer.name("tripTexts");
            writer.beginObject();
            String tipTitle = "";
            String tip = "";
            if(tripData.getTip() != null) {
                tipTitle = tripData.getTip().getTitle();
                tip = tripData.getTip().getText();
            }
            writer.name("safetyTipTitle").value(tipTitle);
            writer.name("safetyTip").value(tip);
            writer.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeTripId(BaseTripData tripData, JsonWriter writer) {
        // Builds trip_id from the stored driver GUID and the trip timestamp; GUID g1 and timestamp
        // 12345 give g1_12345, and a null GUID is concatenated as the text null.
        String tripId = AppController.getInstance().getComponents().getPreferences().getDriveGuid() + "_" + tripData.getTimestamp();
        try {
            writer.name("trip_id").value(tripId);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the driverData object only when a driver GUID is stored. carrierID and configGroup
     * are added only when non-null, so empty strings are still written.
     */
    @Override
    public void writeAll(JsonWriter writer) {
        try {
            AppComponents compositeComponent = AppController.getInstance().getComponents();
            String driveGUID = compositeComponent.getPreferences().getDriveGuid();
            String carrierId = compositeComponent.getPreferences().getCarrierId();
            String confGroup = compositeComponent.getPreferences().getConfGroup();
            if (!TextUtils.isEmpty(driveGUID)) {
                writer.name("driverData");
                writer.beginObject();
                writer.name("driverGUID").value(driveGUID);
                writer.name("bundle").value(AppController.getInstance().getContext().getPackageName());

                if (carrierId != null) {
                    writer.name("carrierID").value(carrierId);
                }

                if (confGroup != null) {
                    writer.name("configGroup").value(confGroup);
                }

                writer.endObject();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getJwtAuthTokenForDisplay() {
        return AppController.getInstance().getComponents().getPreferences().getJwtAuthToken();
    }

    /**
     * Priority is the licence appType, 0 when the file lacks that key.
     */
    @Override
    public int getPriority() {
        return LicenseConfig.getInstance().getAppType();
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    /**
     * Both branches use the same small-icon rule (the resolved icon on Lollipop and later, the app
     * icon before) plus private lock-screen visibility. Ongoing and no-clear flags are added to
     * the built notification so the user cannot dismiss it.
     */
    @Override
    public Notification buildNotification(Context context, boolean isTripStart) {
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "com.pririvia.app.channel.id.foreground");
        if(!isTripStart) {//Not a trip
            String sdkNotifText = context.getString(R.string.foreground_notif_speed_check_text_for_sdk_default);

            // Outside a trip the content is a custom layout with the default text and the resolved
            // icon, shown at low priority with no tap action.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.sp_custom_notif_sdk);
            remoteViews.setTextViewText(R.id.custom_notif_text, sdkNotifText);
            remoteViews.setImageViewResource(R.id.image,getSmallIconRes());

            notification.setContent(remoteViews);
            notification.setPriority(NotificationCompat.PRIORITY_LOW);
            if(SdkUtils.isAtLeastLollipop()){
                notification.setSmallIcon(getSmallIconRes());
            }else{
                notification.setSmallIcon(context.getApplicationInfo().icon);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                notification.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                notification.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            if(SdkUtils.isAtLeastLollipop()){
                notification.setSmallIcon(getSmallIconRes());
            }else{
                notification.setSmallIcon(context.getApplicationInfo().icon);
            }
            // During a trip the standard recording text and current time are shown; the app label
            // becomes the title only before Oreo.
            notification.setContentText(context.getText(R.string.push_notification_recording_trip_label));
            notification.setWhen(System.currentTimeMillis());
            if (!SdkUtils.isAtLeastOreo())
                notification.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
            // Tapping opens the app's launch activity; request code 0 with FLAG_CANCEL_CURRENT
            // cancels a matching earlier pending intent before creating this one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT);
            notification.setContentIntent(pendingIntent);
        }
        Notification fgNotif = notification.build();
        fgNotif.flags |= Notification.FLAG_ONGOING_EVENT;
        fgNotif.flags |= Notification.FLAG_NO_CLEAR;
        return fgNotif;
    }

    @Override
    public void showMessage(String message, String tag, Context context) {

    }

    /**
     * Builds the same notification as the trip-start branch of buildNotification, but with the
     * default live-trip text and the context taken from AppController.
     */
    @Override
    public Notification buildDefaultNotification(){
        Context context = AppController.getInstance().getContext();
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "com.pririvia.app.channel.id.foreground");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                notification.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            if(SdkUtils.isAtLeastLollipop()){
                notification.setSmallIcon(getSmallIconRes());
            }else{
                notification.setSmallIcon(context.getApplicationInfo().icon);
            }
            notification.setContentText(context.getText(R.string.default_foreground_live_fg_trip_text));
            notification.setWhen(System.currentTimeMillis());
            if (!SdkUtils.isAtLeastOreo())
                notification.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT);
            notification.setContentIntent(pendingIntent);
        Notification fgNotif = notification.build();
        fgNotif.flags |= Notification.FLAG_ONGOING_EVENT;
        fgNotif.flags |= Notification.FLAG_NO_CLEAR;
        return fgNotif;
    }

    /**
     * Resolves the icon once: the stored resource id, defaulting to small_notif_icon, is checked
     * by opening it as a raw resource. A NotFoundException or a close failure falls back to the
     * default. The result stays cached in this instance, so a later setStoredTripState does not
     * change it here.
     */
    public int getSmallIconRes(){
        if(cachedIconRes == 0){
            AppComponents compositeComponent =AppController.getInstance().getComponents();
            int defIcon  = R.drawable.small_notif_icon;
            int resourceNo = compositeComponent.getPreferences().getSdNoIcon(defIcon);
            try{
                InputStream inputStream = AppController.getInstance().getContext().getResources().openRawResource(resourceNo);
                if (inputStream != null ) {
                    cachedIconRes = resourceNo;
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        cachedIconRes = defIcon;
                    }
                }else { //this should never happen
                    cachedIconRes = defIcon;
                }
            } catch(Resources.NotFoundException exc){
                cachedIconRes = defIcon;
            }
        }
        return cachedIconRes;
    }

    /**
     * Stores the given value as the icon resource id that getSmallIconRes reads; an id already
     * cached by this instance is not refreshed.
     */
    public void setStoredTripState(int noIcon){
        AppController.getInstance().getComponents().getPreferences().setSdNoIcon(noIcon);
    }

    /**
     * Both licensed speed detection and runtime trip recording must be on. The configurator is not
     * queried when the licence flag is false, and an unloaded licence throws.
     */
    @Override
    public boolean isReady(Context context) {
        return  LicenseConfig.getInstance().isDetectSpeed() && SDKRuntimeConfigurator.getInstance().isTripRecordingEnabled();
    }

    @Override
    public void applyConfig(JSONObject configResponse) {

    }

    /**
     * Passes the arguments straight to the BaseTripData constructor.
     */
    @Override
    public BaseTripData createTrip(long startTime, long endTime, double distance, GeoPoint lastPoint, int code) {
        return new BaseTripData(startTime, endTime, distance, lastPoint, code);
    }

    @Override
    public void setActive(boolean active, Context context) {

    }

    /**
     * For each flag, every stored trip with the same timestamp is handled. Uploaded trips keep
     * their role and log it; others take the role from the flag code, get setNotUploaded(true),
     * and are saved with true. A flag with timestamp 1000 touches only trips whose timestamp is
     * 1000; an unmatched flag is just logged, and a null or empty list does nothing.
     */
    @Override
    public void saveTripFlags(List<TripFlag> flags, Context context) {
        if (flags != null && !flags.isEmpty()) {
            List<BaseTripData> trips = AppController.getInstance().getComponents().getPreferences().getAllTrips(BaseTripData.class);
            for (TripFlag info : flags) {
                boolean found = false;
                for (BaseTripData trip : trips) {
                    if (trip.getTimestamp() == info.timestamp) {
                        found = true;
                        BaseTripData.UserRole role;
                        if (trip.isUploaded()) {
                            //marked already
                            role = trip.getRole();
                            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "trip with start " + info.timestamp + " marked by user role: "+ role.name());
                        } else {
                            trip.setRoleFromCode(info.type);
                            trip.setNotUploaded(true);
                            String start =  DateFormat.format("HH:mm:ss dd-MM-yyyy", trip.getStartTime()).toString();
                            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "Trip date : " + start + " ; duration : " + trip.getDuration() + " ; distance : " + trip.getDistance() + " ||| Trip type Changed to " + info.type);
                            AppController.getInstance().getComponents().getPreferences().saveTrip(trip, true);
                        }
                    }
                }
                if (!found) {
                    EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "trip with start " + info.timestamp + " not found");
                }
            }
        }
    }

    @Override
    public void showAlert(boolean enable, Context context){

    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void scheduleSync(boolean force, boolean silent, Context context) {

    }

    @Override
    public void sendPending(Context context) {

    }

    @Override
    public void initialize(Context context) {

    }

    @Override
    public TripSegment[] getSegments() {
        return null;
    }

    @Override
    public void prepare(Context context) {

    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public DriverProfile getState() {
        return null;
    }

    @Override
    public void pause() {

    }

    @Override
    public void flush() {

    }

    /**
     * Builds the same fields as writeAll as a JSONObject without the driverData wrapper. Returns
     * null when no driver GUID is stored or a JSON error occurs.
     */
    @Override
    public JSONObject toJson() {
        AppComponents compositeComponent = AppController.getInstance().getComponents();
        try {
            JSONObject info = null;
            String driveGUID = compositeComponent.getPreferences().getDriveGuid();
            String carrierId = compositeComponent.getPreferences().getCarrierId();
            String confGroup = compositeComponent.getPreferences().getConfGroup();
            if (!TextUtils.isEmpty(driveGUID)) {
                info = new JSONObject();
                info.put("driverGUID", driveGUID);
                info.put("bundle", AppController.getInstance().getContext().getPackageName());
                if (carrierId != null) {
                    info.put("carrierID", carrierId);
                }
                if (confGroup != null) {
                    info.put("configGroup", confGroup);
                }
            }
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void close() {

    }

    @Override
    public void register(Context context) {
    }

    @Override
    public void unregister(Context context) {
    }

    @Override
    public void resume() {

    }

    @Override
    public void reset() {

    }

    /**
     * Refreshing only schedules a stats update, passing true.
     */
    @Override
    public void refresh(Context context) {
        WorkScheduler.scheduleStatsUpdate(true);
    }

    /**
     * Returns a fixed source identifier string.
     */
    @Override
    public String getSource(){
        return "6";
    }
}
