package unnamed;

import android.app.Notification;
import android.content.Context;

import com.pririvia.v3.model.BaseTripData;
import com.google.gson.stream.JsonWriter;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Базовый контроллер функционала детекции поездок
 */
public interface TripService<T extends BaseTripData> {
    /**
     * Implementations attach whatever listeners drive trip detection; pair every call with
     * unregisterListeners on the same context.
     */
    void registerListeners(Context context);

    void unregisterListeners(Context context);

    void forceUpdateActivity(Context context);

    boolean isMonitoringAutodetectedActivity();

    void sendDetectedTripTextLog();

    /**
     * Receives the previous and the new trip state as strings, so implementations must compare
     * them by value.
     */
    void onTripStateUpdate(String previous, String current, Context context);

    Segment[] getTripSegments();

    JSONObject getCurrentTripLogJson();

    State getCurrentTripState();


    /**
     * One server-supplied classification of a detected trip: its detection timestamp, a numeric
     * type and an optional reason that may be empty.
     */
    class TripFlag {

        public long timestamp;
        public int type;
        public String reason;

        public TripFlag(long timestamp, int type, String reason) {
            this.timestamp = timestamp;
            this.type = type;
            this.reason = reason;
        }
    }
    void configurationDownloaded();

    String getDebugString();

    /**
     * Builds the trip record from its start and end timestamps, distance in meters, start point
     * and idle minutes; posting it is a separate step in postTripData.
     */
    T assembleTripData(long startTs, long endTs, double travelMeters, GeoPoint startGeoPoint, int idleMinutes);

    /**
     * The moving duration is in milliseconds, while the idle duration carries no unit in its name.
     */
    void postTripData(Map extras, T tripData, Context context, int movingDurationMs, int idleDuration);

    /**
     * Called by TripTypesSyncTask with the flags parsed from the server, and only when at least
     * one flag was received.
     */
    void saveTripFlags(List<TripFlag> array, Context context);

    void registerDataExport(JsonWriter writer);

    void onDataWriteField(T data, JsonWriter writer);

    void tracePrintAllTripData(T data, JsonWriter writer);

    Notification produceStartServiceNotification();

    void restartTripDetection();

    void activateTripDetection(boolean isActivated, Context context);

    void updateTripDetection(boolean isEnabled, boolean force, Context context);

    void setAutoStartEnabled(boolean isEnabled, Context context);

    void reloadSettings();

    Notification produceLocationNotification(Context context, boolean hasLocationOff);

    void initiateTripDetection(Context context);

    void stopTripDetection(Context context);

    boolean isAvailable(Context context);

    void onInit(Context context);

    void onComplete();

    void onJsonData(JSONObject json);

    void setTripDetectionEnabled(boolean isEnabled);

    String getHF();

    int getDetectionState();

    int getTripType();
}
