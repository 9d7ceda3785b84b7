package io.moj.mobile.android.motion.ui.settings.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseExitFragment
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.module.utility.android.os.PermissionUtils

/**
 * Base Fragment class implementing common behaviors for a photo flow, where images can be taken via camera or
 * selected from the device gallery
 */
abstract class PhotoSelectorBaseFragment : BaseExitFragment() {

    /**
     * The asset name assigned to the image that is being processed
     */
    protected val assetName: String by lazy { this.arguments?.getString("ASSET_NAME") ?: "" }

    /**
     * Category assigned to the image
     */
    protected val parentCategory: DocumentCategory by lazy {
        // The stored value is an ordinal into DocumentCategory.values(), so reordering that enum
        // changes which category a saved argument maps to; a missing arguments bundle throws here.
        DocumentCategory.values()[this.arguments!!.getInt("DOCUMENT_CATEGORY")]
    }

    /**
     * State that marks if it is in the process of requesting the [Manifest.permission.CAMERA] being granted
     */
    private var isUpdatingCameraPermission = false

    /**
     * The flag is set only when the user is sent to the app settings screen, so this check runs
     * once on return and is cleared before any camera launch.
     */
    override fun onResume() {
        super.onResume()

        // Check if the camera permission has been updated after user goes back from app settings
        if (this.isUpdatingCameraPermission) {
            this.isUpdatingCameraPermission = false

            // If the camera permission has been granted in the Application's Settings, then directly request the
            // image from the camera (since we have the permission now)
            if (PermissionUtils.hasCameraPermission(this.requireContext())) {
                this.requestImageFromCamera()
            }
        }
    }

    /**
     * Results with no RESULT_OK fall through silently for all three request codes, so a cancelled
     * picker or dialog shows nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_PICK_IMAGE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val uri = data?.data
                    // Keep only the read permission granted with the picked image
                    val takeFlags = data!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION
                    // The read permission is taken before handing off to the editor so the image
                    // stays readable after the picker's temporary grant ends.
                    val contentResolver = this.activity!!.contentResolver

                    if (uri != null) {
                        // Take read permissions over the image file
                        contentResolver.takePersistableUriPermission(uri, takeFlags)

                        this.launchPhotoEditorFragment(
                            imageUri = uri,
                            isCameraIntent = false
                        )
                    } else {
                        Toast.makeText(this.context, R.string.photo_error_gallery, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            REQUEST_CODE_CAMERA_PHOTO -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing or unreadable result intent yields null here and shows the camera
                    // error toast rather than opening the editor.
                    PhotoCameraActivity.getUriFromResultIntent(data)?.let { uri ->
                        this.launchPhotoEditorFragment(
                            imageUri = uri,
                            isCameraIntent = true
                        )
                    } ?: run {
                        Toast.makeText(this.context, R.string.photo_error_camera, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // Handle the result of the camera permanently denied dialog
            REQUEST_CODE_CAMERA_PERMISSION_DENIED -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Mark that the camera permission has to be checked again when the user comes back from the
                    // App's Settings. Then direct the user to the App's Settings
                    this.isUpdatingCameraPermission = true
                    // No result comes back from the settings screen; onResume re-checks the
                    // permission instead.
                    this.startActivity(PermissionUtils.getAppSettingsIntent(this.context!!))
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_CAMERA_PERMISSION -> {
                // An empty grantResults array means the request was interrupted, so it is treated
                // as neither granted nor denied forever and nothing is shown.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.requestImageFromCamera()
                } else if (PermissionUtils.hasCameraPermissionBeenDeniedForever(this.requireContext(), this)) {
                    this.showCameraPermanentlyDeniedDialog()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Starts the photo selector from the device camera.
     *
     * @param fromOnBoarding True if the flow is started from onboarding
     */
    protected fun requestImageFromCamera(fromOnBoarding: Boolean = false) {
        // Without the permission this asks for it; a grant comes back through
        // onRequestPermissionsResult, which calls this method again with fromOnBoarding left
        // false.
        if (PermissionUtils.hasCameraPermission(context!!)) {
            this.startActivityForResult(
                PhotoCameraActivity.newIntent(
                    context = this.context!!,
                    fromOnBoarding = fromOnBoarding,
                    assetName = this.assetName,
                    parentCategory = this.parentCategory
                ),
                REQUEST_CODE_CAMERA_PHOTO
            )
        } else {
            this.requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                REQUEST_CODE_CAMERA_PERMISSION
            )
        }
    }

    /**
     * Starts the gallery surface for selecting an image
     */
    protected fun requestImageFromGallery() {
        Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            // Multiple selection is allowed by the picker, but onActivityResult reads only
            // data.data, so only a single returned Uri is used.
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            // The persistable grant flag is what allows takePersistableUriPermission to succeed in
            // onActivityResult.
            addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            type = "image/*"
        }.also { intent ->
            this.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE)
        }
    }

    /**
     * Called when an image has been picked after [requestImageFromCamera] or [requestImageFromGallery]. Passes the
     * image [Uri] to the hosting [PhotoSelectorBaseActivity], if any.
     */
    open fun launchPhotoEditorFragment(imageUri: Uri, isCameraIntent: Boolean) {
        (this.activity as? PhotoSelectorBaseActivity)?.onPhotoEdit(imageUri, isCameraIntent)
    }

    /**
     * Shows a dialog pointing the user to the App's Settings, since the camera permission was denied forever
     */
    protected fun showCameraPermanentlyDeniedDialog() {
        AlertDialogFragment.newInstance(
            titleResId = R.string.photo_permission_camera_title,
            message = this.getString(R.string.photo_permission_camera_body),
            positiveText = this.getString(R.string.photo_permission_camera_settings),
            negativeText = null,
            neutralText = this.getString(R.string.cancel),
            cancelable = true
        ).apply {
            // The dialog result is delivered to onActivityResult
            setTargetFragment(this@PhotoSelectorBaseFragment, REQUEST_CODE_CAMERA_PERMISSION_DENIED)
        }.show(this.fragmentManager ?: return, TAG_CAMERA_PERMANENTLY_DENIED_DIALOG)
    }

    companion object {
        private const val REQUEST_CODE_PICK_IMAGE = 100
        private const val REQUEST_CODE_CAMERA_PHOTO = 101

        /**
         * Public codes must stay distinct from the private ones above, since all are dispatched
         * through the same when blocks.
         */
        const val REQUEST_CODE_CAMERA_PERMISSION = 1
        const val REQUEST_CODE_CAMERA_PERMISSION_DENIED = 110

        const val TAG_CAMERA_PERMANENTLY_DENIED_DIALOG = "tag_camera_permanently_denied_dialog"

    }
}
