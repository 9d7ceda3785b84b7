/*
 * Camera screen that photographs one tire and hands the saved image's Uri back to the caller. The
 * caller builds the intent with newIntent and a TireLocation, which picks the title. The camera
 * runs only between onResume and onPause. The shutter captures a JPEG and SaveImageAsyncTask saves
 * it, then calls onImageReady. That sets RESULT_OK with the Uri, or RESULT_CANCELED, and finishes.
 * The caller reads the Uri back with getUriFromResultIntent.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tires

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.wonderkiln.camerakit.CameraKitEventCallback
import com.wonderkiln.camerakit.CameraKitImage
import com.wonderkiln.camerakit.CameraView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.shared.camera.SaveImageAsyncTask

class TirePhotoActivity : AuthenticatedActivity(), View.OnClickListener, SaveImageAsyncTask.OnImageReadyListener {
    private lateinit var cameraView: CameraView
    private lateinit var titleTextView: TextView
    /**
     * This default is always overwritten in onCreate from the intent extra.
     */
    private var tireLocation: TireLocation = TireLocation.LEFT_FRONT

    companion object {
        private const val TIRE_LOCATION = "tire_location"
        private const val CAMERA_IMAGE_FILENAME = "tire_image"
        private const val EXTRA_RESULT_URI = "EXTRA_RESULT_URI"

        fun newIntent(context: Context, tireLocation: TireLocation): Intent {
            val intent = Intent(context, TirePhotoActivity::class.java)
            intent.putExtra(TIRE_LOCATION, tireLocation)
            return intent
        }

        /**
         * Returns null when the intent is null or lacks the extra, as when the user closes the
         * camera without a photo.
         */
        fun getUriFromResultIntent(intent: Intent?): Uri? = intent?.getParcelableExtra(EXTRA_RESULT_URI)

        private fun newResultIntent(uri: Uri): Intent {
            val intent = Intent()
            intent.putExtra(EXTRA_RESULT_URI, uri)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tire_photo)
        cameraView = findViewById(R.id.tire_camera)
        findViewById<View>(R.id.tire_shutter_button).setOnClickListener(this)
        findViewById<View>(R.id.close_tire_camera).setOnClickListener(this)
        // The !! throws if the activity was started without extras or without the TIRE_LOCATION
        // entry, so it must be started through newIntent.
        tireLocation = this.intent.extras?.get(TIRE_LOCATION)!! as TireLocation
        titleTextView = findViewById(R.id.tire_scan_title)
        titleTextView.text = getTitleFromTireLocation(tireLocation)
    }

    private fun getTitleFromTireLocation(tireLocation: TireLocation): String {
        // This when has no else branch, so adding a TireLocation value will not compile until it
        // is mapped here. The rear-inner positions use the plain rear titles.
        return when (tireLocation) {
            TireLocation.LEFT_FRONT -> getString(R.string.left_front_tire_title)
            TireLocation.LEFT_REAR_INNER -> getString(R.string.left_rear_tire_title)
            TireLocation.RIGHT_FRONT -> getString(R.string.right_front_tire_title)
            TireLocation.RIGHT_REAR_INNER -> getString(R.string.right_rear_tire_title)
        }
    }

    override fun onResume() {
        super.onResume()
        cameraView.start()
    }

    override fun onPause() {
        // The camera is stopped before super.onPause so it is released whenever the screen leaves
        // the foreground; onResume restarts it.
        cameraView.stop()
        super.onPause()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tire_shutter_button -> {
                cameraView.captureImage(object : CameraKitEventCallback<CameraKitImage> {
                    override fun callback(image: CameraKitImage?) {
                        if (image != null) {
                            // This activity serves as both the context and the listener, so
                            // onImageReady receives the saved Uri, or null.
                            SaveImageAsyncTask(
                                this@TirePhotoActivity,
                                this@TirePhotoActivity,
                                CAMERA_IMAGE_FILENAME
                            ).execute(image.jpeg)
                        } else {
                            // A null capture only shows a toast and leaves the camera open, so the
                            // user can try again.
                            Toast.makeText(this@TirePhotoActivity, R.string.photo_error_camera, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            }
            // Finishing without setResult leaves the result as RESULT_CANCELED with no data.
            R.id.close_tire_camera -> finish()
        }
    }

    override fun onImageReady(result: Uri?) {
        // The result is applied only while isActive() holds. Otherwise the Uri is dropped and the
        // activity is not finished here.
        if (isActive()) {
            if (result != null)
                setResult(RESULT_OK, newResultIntent(result))
            else setResult(RESULT_CANCELED)

            finish()
        }
    }
}
