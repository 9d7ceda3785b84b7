/*
 * Drives the glovebox flow for adding a document photo and leaves the outcome to subclasses
 * through onPhotoSelected. showPhotoOptionSelectorFragment opens a bottom sheet whose device,
 * camera and no-photo options arrive through the listener methods. The camera and gallery choices
 * first request any missing permission and continue in onRequestPermissionsResult. A chosen image
 * goes to launchPhotoEditorFragment, which opens DocumentEditPhotoActivity, and the edited Uri
 * comes back through onActivityResult. Two flags carry state across these callbacks: one retries
 * the camera on resume after a permanent denial, and the other decides whether a cancelled edit
 * restarts the camera.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.settings.photo.PhotoSelectorBaseFragment
import io.moj.mobile.android.motion.ui.shared.RequestPhotoBottomSheetFragment
import io.moj.mobile.module.utility.android.os.PermissionUtils

abstract class DocumentPhotoSelectorBaseFragment : PhotoSelectorBaseFragment(), RequestPhotoBottomSheetFragment.OnPhotoOptionListener {

    /**
     * Request codes for activity results and permission requests; they are all distinct so the
     * when branches below never match the wrong callback.
     */
    companion object {
        private const val REQUEST_CODE_DOCUMENT_PHOTO_REQUEST = 1000
        private const val REQUEST_CODE_DOCUMENT_PHOTO_RESULT = 1001

        private const val REQUEST_CODE_CAMERA_PERMISSION = 23
        private const val REQUEST_CODE_GALLERY_PERMISSION = 24
    }

    /**
     * Set only after a permanent camera denial once its dialog is shown; onResume clears it and
     * opens the camera if permission has been granted by then.
     */
    private var isUpdatingCameraPermission: Boolean = false

    /**
     * Whether the photo editor was last opened with an image taken by the camera.
     */
    private var isEditingCameraPhoto: Boolean = false

    /**
     * Receives the edited image Uri, or null when the user chose to add without a photo or the
     * editor returned no Uri.
     */
    abstract fun onPhotoSelected(imageUri: Uri?)

    override fun onResume() {
        super.onResume()

        // Uses the same tag and request code as showPhotoOptionSelectorFragment, so the two must
        // stay in step.
        restoreTargetFragment(
                RequestPhotoBottomSheetFragment.TAG,
                this,
                REQUEST_CODE_DOCUMENT_PHOTO_REQUEST
        )

        // The flag is cleared before the permission check, so the camera retry runs at most once
        // per denial dialog.
        if (isUpdatingCameraPermission) {
            isUpdatingCameraPermission = false

            if (PermissionUtils.hasCameraPermission(requireContext())) {
                requestImageFromCamera()
            }
        }
    }

    fun showPhotoOptionSelectorFragment() {
        trackEvent(Event.GLOVEBOX_ADD_DOCUMENT_TAPPED)

        val dialogFragment = RequestPhotoBottomSheetFragment
                .newInstance(R.string.glovebox_photo_device_option,
                        R.string.generic_photo_camera_option,
                        R.string.glovebox_without_photo_option, true, true, true)
                .apply {
                    // The target and the listener both point at this fragment; the listener is
                    // what receives the option callbacks below.
                    setTargetFragment(this@DocumentPhotoSelectorBaseFragment, REQUEST_CODE_DOCUMENT_PHOTO_REQUEST)
                    setListener(this@DocumentPhotoSelectorBaseFragment)
                }
        // If the fragment has no fragment manager, the sheet is simply not shown.
        fragmentManager?.let {
            dialogFragment.show(it, RequestPhotoBottomSheetFragment.TAG)
        }
    }

    override fun onCameraOptionSelected() {
        trackEvent(Event.GLOVEBOX_ADD_DOCUMENT_PHOTO_TAKE_PHOTO_TAPPED)

        // context!! throws if the fragment is detached when the option arrives.
        if (PermissionUtils.hasCameraPermission(context!!)) {
            requestImageFromCamera()
        } else {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_CAMERA_PERMISSION)
        }
    }

    override fun onDeviceOptionSelected() {
        // The library tap event is tracked only once gallery access exists, either here or after
        // the grant in onRequestPermissionsResult.
        context?.let {
            if (PermissionUtils.hasGalleryPermission(it)) {
                trackEvent(Event.GLOVEBOX_ADD_DOCUMENT_PHOTO_LIBRARY_TAPPED)
                requestImageFromGallery()
            } else {
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_GALLERY_PERMISSION)
            }
        }
    }

    override fun onWithoutPhotoOptionSelected() {
        trackEvent(Event.GLOVEBOX_ADD_DOCUMENT_PHOTO_ADD_WITHOUT_PHOTO_TAPPED)
        onPhotoSelected(null)
    }

    override fun launchPhotoEditorFragment(
            imageUri: Uri,
            isCameraIntent: Boolean
    ) {
        // Remembered so onActivityResult can tell, when the editor is cancelled, whether to reopen
        // the camera.
        isEditingCameraPhoto = isCameraIntent
        startActivityForResult(
                DocumentEditPhotoActivity.newIntent(context!!, imageUri, assetName, parentCategory, isCameraIntent),
                REQUEST_CODE_DOCUMENT_PHOTO_RESULT
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_GALLERY_PERMISSION -> {
                // Only the first result, the read permission, decides the outcome; a denial does
                // nothing further.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    trackEvent(Event.GLOVEBOX_ADD_DOCUMENT_PHOTO_LIBRARY_TAPPED)
                    requestImageFromGallery()
                }
            }
            REQUEST_CODE_CAMERA_PERMISSION -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestImageFromCamera()
                } else {
                    // A plain denial is left alone; only a permanent one shows the dialog and arms
                    // the retry in onResume.
                    if (PermissionUtils.hasCameraPermissionBeenDeniedForever(context!!, this)) {
                        isUpdatingCameraPermission = true
                        showCameraPermanentlyDeniedDialog()
                    }
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_DOCUMENT_PHOTO_RESULT -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // data!! relies on a RESULT_OK from the editor always carrying an intent,
                        // which onPhotoEdited supplies.
                        onPhotoSelected(DocumentEditPhotoActivity.getPhotoUriExtra(data!!))
                    }
                    Activity.RESULT_CANCELED -> {
                        // A cancel with data present is ignored; only a bare cancel of a camera
                        // photo restarts the camera flow.
                        if (data == null && isEditingCameraPhoto) {
                            // Cancelled without data: attempt to take a picture again.
                            onCameraOptionSelected()
                        }
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
