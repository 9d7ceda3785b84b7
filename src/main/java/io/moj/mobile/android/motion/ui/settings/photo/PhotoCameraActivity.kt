/*
 * Shows a live camera preview, takes one photo, saves it through SaveImageAsyncTask and hands the
 * saved image's Uri back to the caller as the activity result. The camera runs between onResume
 * and onPause. A capture tap disables the button and shows a non-cancelable "saving" dialog until
 * either the capture callback fails or onImageReady sets the result and finishes. Callers build
 * the launch intent with newIntent and read the result with getUriFromResultIntent, both relying
 * on the private extra keys in the companion.
 */
package io.moj.mobile.android.motion.ui.settings.photo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import android.widget.ToggleButton

import androidx.appcompat.widget.Toolbar

import com.wonderkiln.camerakit.CameraKit
import com.wonderkiln.camerakit.CameraKitEventCallback
import com.wonderkiln.camerakit.CameraKitImage
import com.wonderkiln.camerakit.CameraView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import io.moj.mobile.android.motion.ui.shared.ProgressDialogFragment
import io.moj.mobile.android.motion.ui.shared.camera.SaveImageAsyncTask
import io.moj.mobile.android.motion.util.setupActionBar

class PhotoCameraActivity :
    AuthenticatedActivity(),
    View.OnClickListener,
    SaveImageAsyncTask.OnImageReadyListener,
    CompoundButton.OnCheckedChangeListener {

    private lateinit var cameraView: CameraView

    private lateinit var imgButton: View

    /**
     * Read once in onCreate, then used only to decide whether the close menu item is added.
     */
    private var isFromOnBoarding: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)

        cameraView = findViewById(R.id.camera)
        // A launch intent with no extras throws here, while newIntent always puts this key.
        isFromOnBoarding = intent.extras?.getBoolean(FROM_ON_BOARDING) ?: throw NullPointerException()
        imgButton = findViewById(R.id.img_button)
        imgButton.setOnClickListener(this)
        findViewById<ToggleButton>(R.id.flash_light).setOnCheckedChangeListener(this)

        initToolbar()
    }

    private fun initToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val title = getString(R.string.generic_photo_camera_option)
        supportActionBar?.title = title
        toolbar.setupActionBar(this, true, title)
    }

    override fun onResume() {
        super.onResume()
        // Start and stop are paired with onResume and onPause, so the camera is held only while
        // the activity is in the foreground.
        cameraView.start()
    }

    override fun onPause() {
        // The dialog is dismissed before stopping, but a save already under way still calls
        // onImageReady later.
        hideSavingProgressDialog()
        cameraView.stop()
        super.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        // Only the onboarding flow gets a close item, whose action view finishes the activity
        // directly; returning true makes the menu show.
        if (isFromOnBoarding) {
            menuInflater.inflate(R.menu.menu_close, menu)
            val closeMenuItem = menu.findItem(R.id.close)
            closeMenuItem.actionView.setOnClickListener { finish() }
            return true
        }

        return result
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_button -> {
                trackEvent(Event.PHOTO_CAMERA_TAKE_PHOTO_PHOTO_CAPTURE_TAPPED)

                // Disabling the button blocks a second capture while one is saving; it is
                // re-enabled only on failure, because success finishes the activity.
                imgButton.isEnabled = false
                showSavingProgressDialog()
                cameraView.captureImage(object : CameraKitEventCallback<CameraKitImage> {
                    override fun callback(image: CameraKitImage?) {
                        // A null image means the capture failed, so the UI is restored for another
                        // try instead of saving.
                        if (image != null) {
                            // The JPEG bytes are saved under CAMERA_IMAGE_FILENAME, and this
                            // activity is passed as the listener that receives the resulting Uri.
                            SaveImageAsyncTask(
                                this@PhotoCameraActivity, this@PhotoCameraActivity, CAMERA_IMAGE_FILENAME
                            )
                                .execute(image.jpeg)
                        } else {
                            hideSavingProgressDialog()
                            Toast.makeText(this@PhotoCameraActivity, R.string.photo_error_camera, Toast.LENGTH_SHORT)
                                .show()
                            imgButton.isEnabled = true
                        }
                    }
                })
            }

            R.id.close -> {
                finish()
            }
        }
    }

    override fun onCheckedChanged(compButton: CompoundButton?, isChecked: Boolean) {
        when (compButton?.id) {
            R.id.flash_light -> {
                if (isChecked) {
                    cameraView.flash = CameraKit.Constants.FLASH_TORCH
                } else {
                    cameraView.flash = CameraKit.Constants.FLASH_OFF
                }
            }
        }
    }

    override val backTappedEvent: Event?
        get() = Event.PHOTO_CAMERA_TAKE_PHOTO_CANCEL_TAPPED

    override fun onImageReady(result: Uri?) {
        // The Uri arrives asynchronously, possibly after the activity is no longer active, in
        // which case nothing is touched.
        if (isActive()) {
            hideSavingProgressDialog()

            // A null Uri from the save is reported as RESULT_CANCELED, and the activity finishes
            // either way.
            if (result != null) {
                val resultIntent = newResultIntent(result)
                setResult(Activity.RESULT_OK, resultIntent)
            } else {
                setResult(Activity.RESULT_CANCELED)
            }

            finish()
        }
    }

    private fun showSavingProgressDialog() {
        val fragment = ProgressDialogFragment.newInstance(
            message = getString(R.string.saving),
            cancelable = false
        )
        fragment.show(supportFragmentManager, ProgressDialogFragment.TAG)
    }

    /**
     * Does nothing when no dialog with this tag is currently attached.
     */
    private fun hideSavingProgressDialog() {
        (supportFragmentManager.findFragmentByTag(ProgressDialogFragment.TAG) as? ProgressDialogFragment)?.dismiss()
    }

    companion object {
        private const val CAMERA_IMAGE_FILENAME = "camera_image"
        private const val FROM_ON_BOARDING = "is_from_on_boarding"
        private const val EXTRA_RESULT_URI = "EXTRA_RESULT_URI"

        /**
         * The category is stored as its enum ordinal and the asset name as a string, each only
         * when non-null; this activity does not read either extra itself.
         */
        fun newIntent(
            context: Context,
            fromOnBoarding: Boolean = false,
            assetName: String? = null,
            parentCategory: DocumentCategory? = null
        ): Intent {
            val intent = Intent(context, PhotoCameraActivity::class.java)
            intent.putExtra(FROM_ON_BOARDING, fromOnBoarding)
            if (parentCategory != null) {
                intent.putExtra("DOCUMENT_CATEGORY", parentCategory.ordinal)
            }
            if (assetName != null) {
                intent.putExtra("ASSET_NAME", assetName)
            }
            return intent
        }

        /**
         * Returns null for a null intent, such as the one a cancelled result delivers.
         */
        fun getUriFromResultIntent(intent: Intent?): Uri? {
            return intent?.getParcelableExtra(EXTRA_RESULT_URI)
        }

        private fun newResultIntent(uri: Uri): Intent {
            val intent = Intent()
            intent.putExtra(EXTRA_RESULT_URI, uri)
            return intent
        }
    }
}
