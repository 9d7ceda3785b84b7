package io.moj.mobile.android.motion.helper

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.camera2.CameraManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowSensor

/** Flashlight toggle through the camera manager, and the compass heading from the sensors. */
@RunWith(RobolectricTestRunner::class)
class FlashAndCompassTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun theTorchTogglesOnAndOffAndIsTurnedOffOnRelease() {
        val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Registering camera "0" gives the manager a torch whose mode can be set and read back.
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val flash: FlashHelper = CameraManagerFlashHelper(context)

        flash.toggleFlashEnabled()
        // The helper's own flag and the camera manager's torch mode must both change.
        assertEquals(true to true, flash.isFlashEnabled() to shadowOf(cameraManager).getTorchMode("0"))
        flash.release()
        // release() switches the torch off even though it was left on.
        assertEquals(false to false, flash.isFlashEnabled() to shadowOf(cameraManager).getTorchMode("0"))
        // The no-op helper reports off even after a toggle.
        assertEquals(false, NoOpFlashHelper().apply { toggleFlashEnabled() }.isFlashEnabled())
    }

    @Test
    fun facingEastGivesAHeadingOfNinetyDegreesUntilPaused() {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        val magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
        shadowOf(sensorManager).addSensor(accelerometer)
        shadowOf(sensorManager).addSensor(magnetometer)
        val headings = mutableListOf<Float>()
        val helper = UserRotationHelper(context, object : UserRotationHelper.OnUserRotationListener {
            override fun onUserRotated(rotationInDegrees: Float) { headings.add(rotationInDegrees) }
        })

        helper.resume()
        // lying flat, the magnetic north is along the phone's left edge (-x)
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, 9.81f)).build())
        // One sensor alone yields no heading, because both readings are needed.
        assertEquals(emptyList<Float>(), headings)
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, floatArrayOf(-30f, 0f, -40f)).build())
        // Gravity on z and the field on −x put north along −x and east along +y. That gives
        // atan2(1, 0) = 90°. The −40 on z drops out because gravity has no x or y part.
        assertEquals(90f, headings.single(), 0.5f)

        helper.pause()
        // pause() unregisters both sensor listeners.
        assertEquals(emptyList<Any>(), shadowOf(sensorManager).listeners)
    }
}
