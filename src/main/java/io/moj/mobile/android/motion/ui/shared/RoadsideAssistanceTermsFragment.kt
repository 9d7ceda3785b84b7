package io.moj.mobile.android.motion.ui.shared

import android.content.Context
import android.os.Bundle
import io.moj.mobile.android.motion.R

/**
 * The roadside assistance terms of service: the terms page with accept and decline, declining
 * with the roadside dialog texts the caller passes.
 */
class RoadsideAssistanceTermsFragment : TermsFragment() {

    companion object {
        /**
         * The terms address comes from a string resource. Null decline dialog ids are passed to
         * TermsFragment's newArguments as they are, after the positional false.
         */
        fun newArguments(
            context: Context,
            subtitle: String,
            declineDialogTitleResId: Int?,
            declineDialogMessageResId: Int?
        ): Bundle = newArguments(
            context.getString(R.string.roadside_assistance_terms_url),
            subtitle,
            false,
            declineDialogTitleResId,
            declineDialogMessageResId
        )
    }
}
