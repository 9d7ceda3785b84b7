/*
 * Reads the accelerometer. The constructor hands the timing and threshold settings to
 * BaseSensorReader and registers this listener. Each reading is converted axis by axis with
 * MathUtils.toGForce and passed to emit, and stop unregisters the listener before the base class
 * stops.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class SensorTracker
        extends BaseSensorReader
        implements SensorEventListener {

    public static final String
            TAG = "er";
    
    public SensorTracker(Context context,
                         long startTime,
                         long interval,
                         float threshold,
                         ReaderListener readerListener) {
        super(context, startTime, interval, threshold, readerListener);
        
        registerSensor(Sensor.TYPE_ACCELEROMETER, this);
    }
    
    @Override
    public void stop() {
        sensorManager.unregisterListener(this);
        super.stop();
    }
    
    @Override
    public void onSensorChanged(SensorEvent event) {
        // The values are copied because the framework may reuse the SensorEvent and its values
        // array after this callback returns.
        float[] values = SdkUtils.copyFloatArray(event.values);
        float[] remapped = new float[values.length];

        for (int i = 0; i < values.length; i++) {
            float force = values[i];
            remapped[i] = MathUtils.toGForce(force);
        }
        
        // Passes both the sensor's own event time and MathUtils.currentTimestamp, so receivers get
        // two clocks for one sample.
        emit(remapped, event.timestamp, MathUtils.currentTimestamp());
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    
    }
}
