package io.moj.mobile.android.motion.ui.shared.camera

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.Camera
import android.view.SurfaceHolder
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Runs the device camera and hands each preview frame to a detector. The camera (a private field
 * of type Camera, which callers find by reflection to set focus areas) is open between start and
 * stop.
 */
@Suppress("DEPRECATION")
class CameraSource private constructor(
    private val context: Context,
    private val detector: Detector<*>,
    private val facing: Int,
    private val requestedWidth: Int,
    private val requestedHeight: Int,
    private val focusMode: String?,
    private val flashMode: String?
) {

    /**
     * Non-null exactly between start and stop, and only changed inside synchronized(this).
     */
    private var camera: Camera? = null
    private var previewWidth = 0
    private var previewHeight = 0
    private var frameId = 0

    class Builder(private val context: Context, private val detector: Detector<*>) {
        private var facing = Camera.CameraInfo.CAMERA_FACING_BACK
        /**
         * A request only; start picks the nearest size the camera supports.
         */
        private var width = 1024
        private var height = 768
        private var focusMode: String? = null
        private var flashMode: String? = null

        fun setFacing(facing: Int) = apply { this.facing = facing }
        fun setRequestedPreviewSize(width: Int, height: Int) = apply { this.width = width; this.height = height }
        fun setFocusMode(mode: String?) = apply { focusMode = mode }
        fun setFlashMode(mode: String?) = apply { flashMode = mode }
        fun build() = CameraSource(context, detector, facing, width, height, focusMode, flashMode)
    }

    @Throws(IOException::class)
    fun start(holder: SurfaceHolder): CameraSource {
        synchronized(this) {
            // A second start without stop does nothing and keeps the first holder.
            if (camera != null) return this
            // Fails with IOException when no camera faces the requested way.
            val opened = openCamera() ?: throw IOException("No camera facing $facing")
            camera = opened
            val parameters = opened.parameters
            val size = parameters.supportedPreviewSizes
                ?.minByOrNull { Math.abs(it.width - requestedWidth) + Math.abs(it.height - requestedHeight) }
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height)
            }
            // Frames are described with these sizes; the request is used only if no preview size
            // can be read.
            previewWidth = parameters.previewSize?.width ?: requestedWidth
            previewHeight = parameters.previewSize?.height ?: requestedHeight
            // Must match the format onFrame gives the detector.
            parameters.previewFormat = ImageFormat.NV21
            // Unsupported focus or flash modes are skipped rather than passed to the camera.
            if (focusMode != null && parameters.supportedFocusModes?.contains(focusMode) == true) {
                parameters.focusMode = focusMode
            }
            if (flashMode != null && parameters.supportedFlashModes?.contains(flashMode) == true) {
                parameters.flashMode = flashMode
            }
            opened.parameters = parameters
            opened.setPreviewDisplay(holder)
            opened.setPreviewCallback { data, _ -> onFrame(data) }
            opened.startPreview()
        }
        return this
    }

    fun stop() {
        synchronized(this) {
            camera?.run {
                // The callback is cleared first so no frame arrives for a released camera.
                setPreviewCallback(null)
                stopPreview()
                release()
            }
            camera = null
        }
    }

    fun release() {
        stop()
        // Also ends the detector; stop alone keeps it for a later start.
        detector.release()
    }

    private fun openCamera(): Camera? {
        val info = Camera.CameraInfo()
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            // The first camera with a matching facing wins.
            if (info.facing == facing) return Camera.open(id)
        }
        return null
    }

    private fun onFrame(data: ByteArray?) {
        if (data == null) return
        // Ids count up from 0 for each source and wrap past Int.MAX_VALUE.
        val frame = Frame.Builder()
            .setImageData(ByteBuffer.wrap(data), previewWidth, previewHeight, ImageFormat.NV21)
            .setId(frameId++)
            .setTimestampMillis(System.currentTimeMillis())
            .build()
        detector.receiveFrame(frame)
    }
}
