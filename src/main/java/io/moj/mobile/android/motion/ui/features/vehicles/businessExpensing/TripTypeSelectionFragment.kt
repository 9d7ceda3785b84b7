/*
 * Shows a full-screen dialog in which the user picks a business trip purpose, and returns the
 * choice through onResult. The presenter's callback delivers ordinary purposes immediately.
 * Choosing CUSTOM instead opens a text-entry dialog whose result comes back through
 * onActivityResult under request code 1. Blank text keeps that dialog open and shows an error,
 * while non-blank text closes it and delivers CUSTOM together with the text. Callers create the
 * fragment with build, which sets the target fragment and request code.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.businessExpensing

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.EditTextDialogFragment
import io.moj.mobile.android.motion.ui.shared.ResultDialogFragment
import io.moj.mobile.android.motion.util.setupBackNavigationForAccessibility

class TripTypeSelectionFragment : ResultDialogFragment() {

    /**
     * Created anew on every onCreateDialog.
     */
    private var presenter: TripTypeSelectionPresenter? = null

    /**
     * Looked up by tag on each access rather than cached, so it finds whichever instance the
     * fragment manager currently holds, or null if there is none.
     */
    private val editTextDialog: EditTextDialogFragment? get() =
        (fragmentManager?.findFragmentByTag(EditTextDialogFragment.TAG) as? EditTextDialogFragment)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val root = LayoutInflater.from(context!!).inflate(
            R.layout.fragment_trip_type_selection,
            /* root = */ null,
            /* attachToRoot = */ false
        )

        root.findViewById<Toolbar>(R.id.toolbar).apply {
            setupBackNavigationForAccessibility(R.attr.bodyTextOneColor)
            title = getString(R.string.glovebox_document_type_selector_title)
            // Back navigation goes through cancel, so a negative result is reported before the
            // dialog is dismissed.
            setNavigationOnClickListener { cancel() }
        }

        presenter = TripTypeSelectionPresenter(
            root,
            { tripPurpose ->
                when (tripPurpose) {
                    BusinessTripPurpose.CUSTOM -> {
                        // autoDismiss(false) keeps the dialog open after OK so that blank input
                        // can be rejected in place. The target routes its result to this
                        // fragment's onActivityResult.
                        EditTextDialogFragment.Builder(context!!)
                            .title(R.string.business_trip_purpose_custom_title)
                            .positiveButton(R.string.ok)
                            .negativeButton(R.string.cancel)
                            .autoDismiss(false)
                            .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                            .target(this@TripTypeSelectionFragment, REQUEST_CODE_ENTER_CUSTOM_PURPOSE)
                            .show(fragmentManager!!, EditTextDialogFragment.TAG)
                    }
                    else -> deliverResult(tripPurpose)
                }

            }
        )

        return AlertDialog.Builder(context!!, R.style.AppTheme_Dialog_Fullscreen)
            .setView(root)
            .create()
    }

    /**
     * The purpose travels as its ordinal, so the receiver has to decode it against the same enum
     * order. The custom text is added only when it is non-null, which happens only for CUSTOM.
     */
    private fun deliverResult(type: BusinessTripPurpose, customName: String? = null) {
        val intent = Intent().also {
            it.putExtra(RESULT_BUSINESS_TRIP_PURPOSE, type.ordinal)
            customName?.let { name -> it.putExtra(RESULT_BUSINESS_TRIP_PURPOSE_CUSTOM, name) }
        }
        onResult(Activity.RESULT_OK, intent)
        dismiss()
    }

    private fun cancel() {
        // Reports DialogInterface.BUTTON_NEGATIVE (-2) as the result code, with an empty Intent.
        onResult(DialogInterface.BUTTON_NEGATIVE, Intent())
        dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_ENTER_CUSTOM_PURPOSE -> {
                // Any result other than RESULT_OK, such as cancelling the text dialog, is ignored,
                // and this picker stays open.
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val text = data!!.getStringExtra("RESULT_TEXT")
                        when {
                            // Input such as "   " counts as blank: the text dialog stays open and
                            // shows the empty-entry message.
                            text.isNullOrBlank() -> editTextDialog?.setEditError(R.string.business_trip_purpose_custom_empty)
                            else -> {
                                editTextDialog?.dismiss()
                                deliverResult(BusinessTripPurpose.CUSTOM, text)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when a context is attached and the error could be applied; otherwise it
     * returns false.
     */
    private fun EditTextDialogFragment.setEditError(@StringRes errorResId: Int): Boolean {
        context?.run {
            if (setEditError(getString(errorResId))) return true
        }
        return false
    }

    /**
     * Applies the error through the editTextDialog lookup and returns false when that lookup finds
     * no dialog.
     */
    private fun EditTextDialogFragment.setEditError(error: String): Boolean =
        editTextDialog?.run {
            setError(error)
            true
        } ?: false

    companion object {
        private const val REQUEST_CODE_ENTER_CUSTOM_PURPOSE = 1

        const val RESULT_BUSINESS_TRIP_PURPOSE = "RESULT_BUSINESS_TRIP_PURPOSE"
        const val RESULT_BUSINESS_TRIP_PURPOSE_CUSTOM = "RESULT_BUSINESS_TRIP_PURPOSE_CUSTOM"

        /**
         * Returns a new instance whose target fragment and request code are those passed in.
         */
        fun build(target: Fragment, requestCode: Int): TripTypeSelectionFragment {
            return TripTypeSelectionFragment().apply {
                setTargetFragment(target, requestCode)
            }
        }
    }
}
