package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Keeps the accelerometer running in a rolling buffer during a trip; each burst request
 * ("int_notif_burst_event") captures the window around it (BurstTracker). At trip end the bursts
 * are written with the trip.
 */
public class BurstSensorReader implements SensorEventListener {

    /**
     * 50 Hz gives a sensor period of 1000000 / 50 = 20000 µs.
     */
    private static final int RATE_HZ = 50;
    private BurstTracker tracker;
    private SensorManager manager;
    private Context context;
    private String tripId;
    private final BroadcastReceiver burstReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A request before start() is ignored; the burst is marked at the time the request is
            // received.
            if (tracker != null) {
                tracker.recordEnd(System.currentTimeMillis());
            }
        }
    };

    public void start(Context context) {
        this.context = context.getApplicationContext();
        // The configured buffer length is in seconds and is passed in milliseconds, so 30 s
        // becomes 30000. The tracker must exist before the listener is registered, because
        // onSensorChanged uses it without a null check.
        tracker = new BurstTracker(AppController.getInstance().getComponents().getConfigManager().getBufferLengthSec() * 1000, RATE_HZ);
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accel = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accel != null) {
            manager.registerListener(this, accel, 1000000 / RATE_HZ);
        }
        // Uses the application context so that the later unregister matches the same
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(burstReceiver, new IntentFilter("int_notif_burst_event"));
    }

    /** Stops recording; the bursts caught so far belong to the trip tripId. */
    public void startTrip(Context context, String tripId, long tripStartTs) {
        // Until this is called, tripId is null and is written as such.
        this.tripId = tripId;
        if (manager != null) {
            // Both the sensor and burst requests stop here, so no bursts are added after trip
            // start.
            manager.unregisterListener(this);
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(burstReceiver);
    }

    /**
     * The writer must be inside an open object, since a "burst_data" name is written. The shape is
     * {"trip_id", "bursts": [[[ts, x, y, z...], ...], ...]}, with one array per burst and one per
     * sample.
     */
    public void writeBurstData(JsonWriter writer) {
        if (tracker == null) {
            // If start() was never called, nothing is written, not even the name.
            return;
        }
        try {
            writer.name("burst_data");
            writer.beginObject();
            writer.name("trip_id").value(tripId);
            writer.name("bursts");
            writer.beginArray();
            for (ArrayList<AccelerometerSample> burst : tracker.getBursts()) {
                writer.beginArray();
                for (AccelerometerSample s : burst) {
                    writer.beginArray();
                    writer.value(s.timestamp);
                    for (float v : s.acceleration) {
                        writer.value(v);
                    }
                    writer.endArray();
                }
                writer.endArray();
            }
            writer.endArray();
            writer.endObject();
        } catch (IOException e) {
            // An I/O error mid-write can leave the JSON unclosed.
            e.printStackTrace();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        tracker.addSample(new AccelerometerSample(event, System.currentTimeMillis()));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
