/*
 * Registers accelerometer and gyroscope listeners, each on its own background handler. The rate
 * comes from the "default_sensor_freq_hz" resource, which defaults to 30. Stop unregisters the
 * listeners and quits both handlers. The handlers are created only in the constructor. Stop must
 * follow start, because sensorManager is assigned only inside registerSensor.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import java.util.List;

public class SensorRecorder {

	public static final String TAG = "gz";

	private SensorEventListener accelListener;
	private SensorEventListener gyroListener;
	private Handler accelHandler;
	private Handler gyroHandler;
	/**
	 * Set in start as 0.76 of the sample period in milliseconds. At 30 Hz that is 33.33 × 0.76,
	 * truncated to 25. It stays 0 when no accelerometer is available.
	 */
	private int sampleInterval;

	private SensorManager sensorManager;

	public SensorRecorder(SensorEventListener accelListener, SensorEventListener gyroListener) {
		this.accelListener = accelListener;
		this.gyroListener = gyroListener;

		accelHandler = SdkUtils.createBackgroundHandler("ac");
		gyroHandler = SdkUtils.createBackgroundHandler("gy");
	}

	public int getSampleInterval() {
		return sampleInterval;
	}

	public void start() {
		if (SensorAvailability.isSensorAvailable(Sensor.TYPE_ACCELEROMETER, AppController.getInstance().getContext())) {
			int freqHz = ResourceConfig.getIntegerResource("default_sensor_freq_hz", 30, AppController.getInstance().getContext());
			sampleInterval = (int) (((float) 1000 / freqHz) * 0.76f);
			registerSensor(Sensor.TYPE_ACCELEROMETER, freqHz, accelHandler, accelListener);
		}

		// The gyroscope reads the same frequency resource, so both sensors run at one rate.
		if (SensorAvailability.isSensorAvailable(Sensor.TYPE_GYROSCOPE, AppController.getInstance().getContext())) {
			int freqHz = ResourceConfig.getIntegerResource("default_sensor_freq_hz", 30, AppController.getInstance().getContext());
			registerSensor(Sensor.TYPE_GYROSCOPE, freqHz, gyroHandler, gyroListener);
		}
	}

	public void stop() {
		if (SensorAvailability.isSensorAvailable(Sensor.TYPE_ACCELEROMETER, AppController.getInstance().getContext())) {
			sensorManager.unregisterListener(accelListener);
		}

		if (SensorAvailability.isSensorAvailable(Sensor.TYPE_GYROSCOPE, AppController.getInstance().getContext())) {
			sensorManager.unregisterListener(gyroListener);
		}

		// Both handlers are quit even when neither sensor was available.
		SdkUtils.quitHandler(accelHandler);
		SdkUtils.quitHandler(gyroHandler);
	}

	private void registerSensor(int sensorType, int freqHz, Handler listeningThread, SensorEventListener listener) {
		Sensor sensor;
		if (sensorManager == null) {
			sensorManager = (SensorManager) AppController.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
		}

		List<Sensor> sensors = sensorManager.getSensorList(sensorType);
		// Takes the first sensor of the type; an empty list returns without registering.
		sensor = sensors.size() == 0 ? null : sensors.get(0);
		if (sensor == null) {
			return;
		}

		// The period is in microseconds: at 30 Hz, 33.333 ms × 1000 gives 33333.
		int interval = (int) (((float) 1000 / freqHz) * 1000);
		// Events are delivered on the given handler's thread, keeping sensor callbacks off the
		// main thread.
		sensorManager.registerListener(listener, sensor, interval, listeningThread);
	}
}
