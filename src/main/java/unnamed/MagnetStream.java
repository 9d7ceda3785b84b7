/*
 * Registers for magnetic-field events on construction and forwards each reading, with the event's
 * sensor timestamp and a current timestamp, to the base class's emit. It stops through stop until
 * started again by a new instance.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class MagnetStream extends BaseSensorReader implements SensorEventListener {
    public static final String TAG="fd";

    public MagnetStream(Context context, long wallSnapshot, long uptimeSnapshot, float rateHz, ReaderListener listener) {
        super(context, wallSnapshot, uptimeSnapshot, rateHz, listener);

        super.registerSensor(Sensor.TYPE_MAGNETIC_FIELD, this);
    }

    @Override
    public void stop() {
        // The listener is unregistered first, so no further callbacks reach emit once the base
        // stop has run.
        super.sensorManager.unregisterListener(this);
        super.stop();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        super.emit(SdkUtils.copyFloatArray(event.values), event.timestamp, MathUtils.currentTimestamp());
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
