/*
 * A single recorded reading whose type selects which fields matter: values for sensor readings,
 * the position fields for locations, and phoneEvent for events. offsetMs places the reading on the
 * trip timeline, and timestamp is filled in at playback.
 */
package unnamed;

import com.pririvia.sdk.model.Location;

public class SensorSample {

	public enum PhoneEventType {
		CALL_EVENT_S(0), PHONE_USE_EVENT_S(1);

		private final int value;

		// Constructor
		PhoneEventType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	};

    public long timestamp;
    public int sensorIndex;
    public int mode;
    public int state;
    public int flags;
    public int sampleCount;
    public float[] values;
    public long offsetMs;
    public PhoneEventType phoneEvent;

    public Location previousLocation;

    public SampleType type;
    public Location location;

    public float speed;
    public double[] coordinates;
    public double altitude;
    public float bearing;
    public float accuracy;

    /**
     * coordinates must hold latitude at index 0 and longitude at index 1. timestamp is passed
     * through unchanged, in whatever unit the player left it.
     */
    public android.location.Location toAndroidLocation() {
        android.location.Location tmpLocation = new android.location.Location("");
        tmpLocation.setLatitude(this.coordinates[0]);
        tmpLocation.setLongitude(this.coordinates[1]);
        tmpLocation.setAltitude(this.altitude);
        tmpLocation.setSpeed(this.speed);
        tmpLocation.setBearing(this.bearing);
        tmpLocation.setAccuracy(this.accuracy);
        tmpLocation.setTime(this.timestamp);

        return tmpLocation;
    }

    public enum SampleType {
        SENSOR_ACCEL, SENSOR_GYRO, SENSOR_MAGNET, SENSOR_BARO, LOCATION, EVENT, CRASH_FIRE_TIMER
    }

    ;


}
