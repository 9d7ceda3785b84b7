package io.moj.mobile.android.motion.ui.shared

import android.os.Bundle
import io.moj.mobile.android.motion.R

class GenericTermsFragment : TermsFragment() {

    companion object {

        /**
         * Helper method for creating [Bundle] objects to be used as arguments within a
         * [TermsFragment]
         *
         * @return a [Bundle] object to be used as arguments in a [TermsFragment]
         */
        fun newArguments(url: String, subtitle: String) = TermsFragment.newArguments(url, subtitle)

        /**
         * Helper method for creating [Bundle] objects to be used as arguments within a
         * [TermsFragment]
         *
         * @param declineDialogTitleResId if set, then the title for AlertDialog shown on clicking Decline will be set to this Resource Id Value.
         *                                Default value will be used if null is passed.
         * @param declineDialogMessageResId if set, then the message for AlertDialog shown on clicking Decline will be set to this Resource Id Value
         *                                Default value will be used if null is passed.
         * @return a [Bundle] object to be used as arguments in a [TermsFragment]
         */
        fun newArguments(
                url: String,
                subtitle: String,
                declineDialogTitleResId: Int?,
                declineDialogMessageResId: Int?) =

            TermsFragment.newArguments(
                url,
                subtitle,
                false,
                declineDialogTitleResId,
                declineDialogMessageResId
            )

        /**
         * Instantiate new instance of [GenericTermsFragment]
         *
         * @param url the url to be loaded
         * @param subtitle the subtitle to be shown
         * @return A new instance of [GenericTermsFragment]
         */
        fun newInstance(url: String, subtitle: String) = GenericTermsFragment().apply {
                arguments = newArguments(url, subtitle)
            }

    }

    /**
     * Shows the title and message from the arguments on Decline Button Click, else the defaults.
     */
    override fun showAlertOnDecline(): Boolean {

        var titleResId = R.string.tos_decline_dialog_title
        var messageResId = R.string.tos_decline_dialog_message

        arguments?.run {
            // Each resource id is overridden only if its key was written, so a title alone keeps
            // the default message.
            if (containsKey(ARG_DECLINE_DIALOG_TITLE)) {
                titleResId = getInt(ARG_DECLINE_DIALOG_TITLE)
            }
            if (containsKey(ARG_DECLINE_DIALOG_MESSAGE)) {
                messageResId = getInt(ARG_DECLINE_DIALOG_MESSAGE)
            }
        }

        val dialog = AlertDialogFragment.Builder(requireContext())
            .title(titleResId)
            .message(requireContext().getString(messageResId))
            .positiveButton(R.string.ok)
            .build()

        // this fragment listens for the button clicks of the dialog
        dialog.run {
            // The dialog reports button clicks back to this fragment.
            setOnClickListener(this@GenericTermsFragment)
            show(parentFragmentManager, javaClass.simpleName)
        }

        // Returning true tells the caller the decline was handled by showing this dialog.
        return true
    }

    override fun showAlertOnAccept(): Boolean {
        // Accept shows no dialog here.
        return false
    }
}
