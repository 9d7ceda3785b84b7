package io.moj.mobile.android.motion.helper

import android.hardware.Camera
import android.os.AsyncTask
import java.util.concurrent.Executors

/**
 * Helper class for toggling the flash light using simple camera asynchronous calls.
 */
@Deprecated("")
class CameraFlashHelper : FlashHelper {

    /**
     * Guards camera, which the background task opens and releases.
     */
    private val lock = Object()
    private var camera: Camera? = null
    /**
     * A single thread runs the tasks in submission order, so an off always follows an earlier on.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private var flashEnabled: Boolean = false

    override fun isFlashEnabled(): Boolean = flashEnabled

    override fun setFlashEnabled(enabled: Boolean) {
        // Set at once, before the task runs, so isFlashEnabled can be true while the camera is
        // still opening.
        flashEnabled = enabled
        SetFlashTask(enabled).executeOnExecutor(executor)
    }

    @Suppress("SynchronizeOnNonFinalField")
    @Synchronized
    override fun toggleFlashEnabled() {
        synchronized(lock) {
            // Flips the requested state, which is set at once, so quick toggles alternate on and off.
            setFlashEnabled(!flashEnabled)
        }
    }

    override fun release() {
        setFlashEnabled(false)
    }

    @Suppress("DeferredResultUnused", "DEPRECATION")
    private inner class SetFlashTask(private val enabled: Boolean) : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void): Void? {
            synchronized(lock) {
                // Holding the camera open with the preview running keeps the torch lit; stopping
                // and releasing turns it off.
                if (enabled) {
                    // Torch-on
                    camera = Camera.open().also { cam ->
                        cam.parameters = cam.parameters.also {
                            it.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                        }
                        cam.startPreview()
                    }
                } else {
                    // Torch-off
                    camera?.also { cam ->
                        cam.stopPreview()
                        cam.release()
                        // Cleared so a later torch-off finds nothing to release.
                        camera = null
                    }
                }
            }

            return null
        }
    }
}
