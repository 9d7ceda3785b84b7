/*
 * Turns accelerometer and magnetic-field readings into a compass heading in degrees and passes it
 * to the listener no more than once per throttle interval. resume registers one listener object
 * for both sensors and pause removes it. The latest reading of each sensor is kept in a field, so
 * every event from either sensor recomputes the heading with the newest reading of the other.
 * Nothing is reported until both sensors have delivered at least once.
 */
package io.moj.mobile.android.motion.helper

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import io.moj.mobile.android.motion.util.LocalTimeUtils

class UserRotationHelper(private val context: Context,
                         private val listener: OnUserRotationListener?) {

    private val sensorManager: SensorManager

    private val accelerometer: Sensor
    private val magnetometer: Sensor

    private var mLastSensorTimestamp: Long = 0

    // arrays to store values
    private var mGravity: FloatArray? = null
    private var mGeomagnetic: FloatArray? = null

    private val sensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            if (event.sensor.type == Sensor.TYPE_ACCELEROMETER)
                // Copies are kept because the framework may reuse the event object and its array
                // after this callback returns.
                mGravity = event.values.clone()
            if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD)
                mGeomagnetic = event.values.clone()

            if (mGravity != null && mGeomagnetic != null) {
                val R = FloatArray(9)
                val I = FloatArray(9)

                val success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic)
                // When no matrix can be built from the current readings, this event is dropped
                // without notifying anyone.
                if (success) {

                    val orientation = FloatArray(3)
                    // orientation[0] is the azimuth in radians, from -π to π. After conversion it
                    // is shifted into 0..360, so -90° becomes 270° and 45° stays 45°.
                    SensorManager.getOrientation(R, orientation)
                    // for azimuth (considering it from the ground)
                    val degree = Math.toDegrees(orientation[0].toDouble()).toFloat()
                    // normalize to 0..360
                    val azimuth = (degree + 360) % 360

                    //notify at most every 200ms
                    val currentTimeStamp = LocalTimeUtils.getCurrentLocalTime(context)
                    // The comparison is strict and starts from 0. After a report at 1000, a
                    // heading at 1200 is dropped and one at 1201 is sent.
                    if (currentTimeStamp > mLastSensorTimestamp + SENSOR_THROTTLE) {
                        mLastSensorTimestamp = currentTimeStamp
                        // Without a listener the heading is still computed and the timestamp still
                        // advances.
                        if (listener != null) {
                            listener.onUserRotated(azimuth)
                        }
                    }
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
            //nothing to do, mate
        }
    }

    init {
        // initialize your android device sensor capabilities
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
    }

    /**
     * Both sensors are sampled at the UI rate. Each resume should be matched by a pause, which
     * removes the same listener from both sensors.
     */
    fun resume() {
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI)
        sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_UI)
    }

    fun pause() {
        sensorManager.unregisterListener(sensorListener, accelerometer)
        sensorManager.unregisterListener(sensorListener, magnetometer)
    }

    fun getContext(): Context {
        return context
    }

    interface OnUserRotationListener {
        fun onUserRotated(rotationInDegrees: Float)
    }

    companion object {
        private const val SENSOR_THROTTLE = 200L
    }
}
