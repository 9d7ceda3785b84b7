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
    void onTripStopped(Map rawTripData, BaseTripData tripData, Context context, int tripCount, int notificationId);

    void writeTripTexts(BaseTripData tripData, JsonWriter writer);

    void writeTripId(BaseTripData tripData, JsonWriter writer);

    void writeAll(JsonWriter writer);

    String getJwtAuthTokenForDisplay();

    int getPriority();

    void setEnabled(boolean enabled);

    Notification buildNotification(Context context, boolean isTripStart);

    void showMessage(String message, String tag, Context context);

    Notification buildDefaultNotification();

    boolean isReady(Context context);

    void applyConfig(JSONObject configResponse);

    BaseTripData createTrip(long startTime, long endTime, double distance, GeoPoint lastPoint, int code);

    void setActive(boolean active, Context context);

    void saveTripFlags(List<TripFlag> flags, Context context);


    void showAlert(boolean enable, Context context);

    int getCount();

    void scheduleSync(boolean force, boolean silent, Context context);

    void sendPending(Context context);

    void initialize(Context context);

    TripSegment[] getSegments();

    void prepare(Context context);

    boolean isConnected();

    DriverProfile getState();

    void pause();

    void flush();

    JSONObject toJson();

    void close();

    void register(Context context);

    void unregister(Context context);

    void resume();

    void reset();

    void refresh(Context context);

    String getSource();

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
}
