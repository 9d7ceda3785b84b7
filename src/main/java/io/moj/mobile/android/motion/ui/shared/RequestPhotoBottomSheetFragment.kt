package io.moj.mobile.android.motion.ui.shared

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.moj.mobile.android.motion.R

/**
 * A bottom sheet asking where a photo comes from: the device's gallery, the camera, or none.
 * Each option shows only when its flag is set; the choice goes to the listener.
 */
class RequestPhotoBottomSheetFragment : BottomSheetDialogFragment(), View.OnClickListener {

    interface OnPhotoOptionListener {
        fun onCameraOptionSelected()
        fun onDeviceOptionSelected()
        fun onWithoutPhotoOptionSelected()
    }

    companion object {
        private const val ARG_DEVICE_OPTION = "ARG_DEVICE_OPTION"
        private const val ARG_CAMERA_OPTION = "ARG_CAMERA_OPTION"
        private const val ARG_WITHOUT_PHOTO_OPTION = "ARG_WITHOUT_PHOTO_OPTION"
        private const val ARG_SHOW_DEVICE = "ARG_SHOW_DEVICE"
        private const val ARG_SHOW_CAMERA = "ARG_SHOW_CAMERA"
        private const val ARG_SHOW_WITHOUT_PHOTO = "ARG_SHOW_WITHOUT_PHOTO"

        val TAG: String = RequestPhotoBottomSheetFragment::class.java.simpleName

        /**
         * Each option gets a string resource id and a visibility flag. Option one is the device,
         * option two the camera, option three no photo.
         */
        fun newInstance(deviceOptionRes: Int, cameraOptionRes: Int, withoutPhotoOptionRes: Int,
                        showDevice: Boolean, showCamera: Boolean, showWithoutPhoto: Boolean) =
            RequestPhotoBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_DEVICE_OPTION, deviceOptionRes)
                    putInt(ARG_CAMERA_OPTION, cameraOptionRes)
                    putInt(ARG_WITHOUT_PHOTO_OPTION, withoutPhotoOptionRes)
                    putBoolean(ARG_SHOW_DEVICE, showDevice)
                    putBoolean(ARG_SHOW_CAMERA, showCamera)
                    putBoolean(ARG_SHOW_WITHOUT_PHOTO, showWithoutPhoto)
                }
            }
    }

    /**
     * The listener is not kept in the arguments, so a fragment re-created by the system has none
     * until setListener is called again.
     */
    private var listener: OnPhotoOptionListener? = null

    fun setListener(listener: OnPhotoOptionListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val root = View.inflate(context, R.layout.fragment_option_bottom_sheet, null)
        val args = requireArguments()
        // The shared layout's title is not used here.
        root.findViewById<View>(R.id.txt_title).visibility = View.GONE
        fun option(id: Int, textKey: String, showKey: String) = root.findViewById<TextView>(id).apply {
            // Every text id must be a valid string resource, even for a hidden option, because
            // setText runs regardless of visibility.
            setText(args.getInt(textKey))
            visibility = if (args.getBoolean(showKey)) View.VISIBLE else View.GONE
            setOnClickListener(this@RequestPhotoBottomSheetFragment)
        }
        option(R.id.btn_option_one, ARG_DEVICE_OPTION, ARG_SHOW_DEVICE)
        option(R.id.btn_option_two, ARG_CAMERA_OPTION, ARG_SHOW_CAMERA)
        option(R.id.btn_option_three, ARG_WITHOUT_PHOTO_OPTION, ARG_SHOW_WITHOUT_PHOTO)
        dialog.setContentView(root)
        return dialog
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_option_one -> listener?.onDeviceOptionSelected()
            R.id.btn_option_two -> listener?.onCameraOptionSelected()
            R.id.btn_option_three -> listener?.onWithoutPhotoOptionSelected()
        }
        // The sheet closes after any click, even when no listener is set.
        dismiss()
    }
}
