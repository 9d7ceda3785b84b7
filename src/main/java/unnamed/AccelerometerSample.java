package unnamed;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;

public class AccelerometerSample {
	public long timestamp;
	public float[] acceleration;
	public AccelerometerSample(SensorEvent event, long timestamp) {
		// Only the first three event values are read, so the event must carry at least three.
		acceleration = new float[3];
		//convert from Sensor measurement units (m/s^2) to g's (approximately 1g ~= 9.8m/s^2)
		acceleration[0] = event.values[0]/SensorManager.GRAVITY_EARTH;
		acceleration[1] = event.values[1]/SensorManager.GRAVITY_EARTH;
		acceleration[2] = event.values[2]/SensorManager.GRAVITY_EARTH;
		this.timestamp = timestamp;
	}
}
