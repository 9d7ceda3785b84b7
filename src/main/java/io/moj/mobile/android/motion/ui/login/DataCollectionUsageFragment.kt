package io.moj.mobile.android.motion.ui.login

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.TermsFragment

/**
 * How the app collects and uses data: a text from the app's resources (no web page, so accept is
 * enabled at once), with accept and decline; TermsActivity answers RESULT_OK on accept.
 */
class DataCollectionUsageFragment : TermsFragment() {

    override fun getLayoutResId() = R.layout.fragment_data_collection_usage

    override fun getTitleResId() = R.string.sign_up_legal_check_dcu_hyperlink

    /**
     * Accept starts enabled because the text is bundled in the layout and nothing has to load
     * first.
     */
    override fun isAcceptEnabledByDefault() = true
}
