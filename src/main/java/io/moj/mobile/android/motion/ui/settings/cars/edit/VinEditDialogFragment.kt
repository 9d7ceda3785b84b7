/*
 * Shows an editable VIN in an alert dialog and hands the accepted value back through onResult,
 * whether the user typed it or it was filled in from VinScanActivity. The starting VIN arrives in
 * the arguments under EXTRA_VIN. onCreateDialog builds the view, and onShow then moves the cursor
 * to the end, opens the keyboard and takes over the positive button. Each OK tap goes through
 * deliverResult, which runs validateVin and returns the VIN and dismisses only when it passes.
 * Otherwise the error is shown on the field and the dialog stays open. Callers read the returned
 * value with getResult.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.shared.ResultDialogFragment
import io.moj.mobile.android.motion.ui.widget.StickyTextInputLayout
import io.moj.mobile.module.utility.android.view.ViewUtils

class VinEditDialogFragment : ResultDialogFragment(),
    DialogInterface.OnClickListener,
    DialogInterface.OnShowListener,
    View.OnClickListener {

    /**
     * Starting VIN from the arguments, later replaced by a scanned one. The value sent back is
     * read from the field at tap time, not from here.
     */
    private var vin: String? = null
    private var vinEditText: StickyTextInputLayout? = null
    private var vinTakePhotoButton: View? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_vin_edit, null, false)

        vin = arguments?.getString(EXTRA_VIN)
        // Capital-letter input makes typed letters come out uppercase, which is what the character
        // check in validateVin accepts.
        vinEditText = view.findViewById<StickyTextInputLayout>(R.id.edit_vin).apply {
            setText(vin)
            setInputType(INPUT_TYPE_VIN)
        }
        vinTakePhotoButton = view.findViewById<View>(R.id.img_take_vin_photo).apply {
            setOnClickListener(this@VinEditDialogFragment)
        }

        val builder = AlertDialog.Builder(requireContext())
            .setView(view)
            .setPositiveButton(R.string.ok, this)
            .setNegativeButton(R.string.cancel, this)

        // The show listener is needed because the dialog's buttons can only be reached once it is
        // shown, and onShow hooks the positive one.
        return builder.create().also { it.setOnShowListener(this) }
    }

    /**
     * Replacing the positive button's own click listener with this fragment's View listener stops
     * the automatic dismiss AlertDialog would do. An invalid VIN therefore leaves the dialog open
     * with its error, and the tap reaches onClick(View) and then deliverResult.
     */
    override fun onShow(dialog: DialogInterface) {
        vinEditText!!.editText!!.apply {
            setSelection(text.length)
            ViewUtils.showSoftKeyboard(this)
        }
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
            .setOnClickListener(this)
    }

    /**
     * Called by AlertDialog for the negative button; positive taps are routed through
     * onClick(View) instead.
     */
    override fun onClick(dialog: DialogInterface, which: Int) = deliverResult(which)

    private fun deliverResult(which: Int) {
        when {
            which == DialogInterface.BUTTON_POSITIVE -> {
                // Reading the field here means a scanned VIN that the user then edits is validated
                // as edited.
                val proposedVin = vinEditText!!.text.toString()
                val errorText = validateVin(proposedVin)
                if (errorText == null) {
                    trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_VIN_SAVE_TAPPED)
                    // The VIN travels under EXTRA_VIN, which getResult reads back for the caller.
                    onResult(which, Intent().putExtra(EXTRA_VIN, proposedVin))
                    dismiss()
                } else {
                    trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_VIN_ERROR_VIN_INVALID)
                    // No dismiss here, so the user can correct the text and tap OK again.
                    vinEditText!!.setError(errorText)
                }
            }
            // Non-negative values are list item clicks
            which >= 0 -> {
                trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_VIN_BACK_TAPPED)
                dismiss()
            }
        }
    }

    /**
     * Returns an error message, or null when the VIN is valid. Characters are checked before
     * length, so "abc" reports invalid characters and "ABC" reports the length error. An empty
     * string passes the first pattern and fails the exact 17-character one.
     */
    private fun validateVin(proposedVin: String?) = when {

        // Text taken from the field is never null, so this case applies only to a null argument.
        proposedVin == null -> null

        !proposedVin.matches(Regex("[0-9A-Z]*")) ->
            getString(R.string.car_profile_vin_invalid_characters)

        !proposedVin.matches(Regex(".{17}")) ->
            getString(R.string.car_profile_vin_error_length)

        else -> null // No validation errors
    }

    /**
     * A scanned VIN is written into the field with the cursor at its end, but it is checked only
     * when the user taps OK. A cancelled scan or any other request code leaves the field
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_SCAN_VIN -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Assumed valid vin if scanned
                    vin = VinScanActivity.getScanVinResult(data)
                    vinEditText?.apply {
                        setText(vin)
                        editText?.apply {
                            setSelection(text.length)
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.img_take_vin_photo -> {
                trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_VIN_SCAN_VIN_TAPPED)
                // Started from the fragment so the result returns to this fragment's
                // onActivityResult under REQUEST_CODE_SCAN_VIN.
                startActivityForResult(VinScanActivity.newIntent(requireContext()), REQUEST_CODE_SCAN_VIN)
            }
            else -> {
                // Any other view using this listener is the positive button hooked in onShow.
                deliverResult(DialogInterface.BUTTON_POSITIVE)
            }
        }

    }

    companion object {

        val TAG = VinEditDialogFragment::class.java.simpleName

        private const val REQUEST_CODE_SCAN_VIN = 5

        private const val EXTRA_VIN = "EXTRA_VIN"

        /**
         * The VIN passed in becomes the dialog's starting text, read back in onCreateDialog.
         */
        fun newInstance(vin: String) = VinEditDialogFragment().apply {
            arguments = Bundle().apply {
                putString(VinEditDialogFragment.EXTRA_VIN, vin)
            }
        }

        fun getResult(data: Intent?) = data?.getStringExtra(EXTRA_VIN)

        private const val INPUT_TYPE_VIN =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
    }

}
