/*
 * Hosts one terms or policy fragment chosen at launch time and reports the user's decision back to
 * the caller as an activity result. Each public factory builds an Intent naming a fragment class
 * and its argument bundle, always through one of the two private newIntent builders. onCreate
 * instantiates that class by name with the bundle and adds it to the content container.
 * onTermsAccepted and onTermsDeclined set RESULT_OK or RESULT_CANCELED with an empty Intent and
 * close the activity.
 */
package io.moj.mobile.android.motion.ui.shared

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseActivity
import io.moj.mobile.android.motion.ui.login.DataCollectionUsageFragment
import io.moj.mobile.android.motion.ui.privacy.PrivacyTermsFragment

class TermsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)

        // Adds the fragment only on first creation, because after a recreation the fragment
        // manager restores the existing one and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            val extras =
                intent.getBundleExtra(EXTRA_DATA_BUNDLE)

            // Holds a fully qualified class name, since the factories pass ::class.java.name,
            // which Fragment.instantiate needs to load the class reflectively.
            val fragmentName = intent.getStringExtra(EXTRA_FRAGMENT_NAME)

            addFragment(
                FRAGMENT_CONTAINER_RES_ID,
                Fragment.instantiate(this@TermsActivity, fragmentName, extras),
                false,
                false
            )
        }
    }

    fun onTermsAccepted() {
        // The empty Intent carries no data, so the caller learns the outcome only from the result
        // code.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    fun onTermsDeclined() {
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }

    companion object {

        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        private const val EXTRA_FRAGMENT_NAME = "EXTRA_FRAGMENT_NAME"
        private const val EXTRA_DATA_BUNDLE = "EXTRA_DATA_BUNDLE"
        private const val EXTRA_TOS_ACCEPTED = "EXTRA_TOS_ACCEPTED"

        /**
         * Shared builder: the fragment name and its argument bundle are the only extras onCreate
         * reads.
         */
        private fun newIntent(context: Context, fragmentName: String, data: Bundle) =
            Intent(context, TermsActivity::class.java).apply {
                putExtra(EXTRA_FRAGMENT_NAME, fragmentName)
                putExtra(EXTRA_DATA_BUNDLE, data)
            }

        /**
         * Same as the three-argument builder but also stores the EXTRA_TOS_ACCEPTED flag; every
         * specialized factory below passes false.
         */
        private fun newIntent(
            context: Context,
            fragmentName: String,
            data: Bundle,
            isTosAccepted: Boolean
        ) = Intent(context, TermsActivity::class.java).apply {
            putExtra(EXTRA_FRAGMENT_NAME, fragmentName)
            putExtra(EXTRA_DATA_BUNDLE, data)
            putExtra(EXTRA_TOS_ACCEPTED, isTosAccepted)
        }

        /**
         * Generic terms screen for the given url and subtitle, with no decline dialog resources.
         */
        fun newIntent(context: Context, url: String, subtitle: String) =
            newIntent(
                context,
                GenericTermsFragment::class.java.name,
                GenericTermsFragment.newArguments(
                    url = url,
                    subtitle = subtitle
                )
            )

        /**
         * Forwards the decline dialog title and message resource ids to GenericTermsFragment;
         * either may be null.
         */
        fun newIntent(
            context: Context,
            url: String,
            subtitle: String,
            declineDialogTitleResId: Int?,
            declineDialogMessageResId: Int?
        ) =
            newIntent(
                context,
                GenericTermsFragment::class.java.name,
                GenericTermsFragment.newArguments(
                    url = url,
                    subtitle = subtitle,
                    declineDialogTitleResId = declineDialogTitleResId,
                    declineDialogMessageResId = declineDialogMessageResId
                )
            )

        /**
         * Takes the subtitle from a string resource, and both decline dialog ids default to null.
         */
        fun newTermsIntentForRoadsideAssistance(
            context: Context,
            declineDialogTitleResId: Int? = null,
            declineDialogMessageResId: Int? = null
        ) = newIntent(
            context,
            RoadsideAssistanceTermsFragment::class.java.name,
            RoadsideAssistanceTermsFragment.newArguments(
                context = context,
                subtitle = context.getString(R.string.roadside_assistance_subtitle),
                declineDialogTitleResId = declineDialogTitleResId,
                declineDialogMessageResId = declineDialogMessageResId
            ),
            false
        )

        fun newPrivacyPolicyIntentForRoadsideAssistance(context: Context) = newIntent(
            context,
            RoadsideAssistancePrivacyPolicyFragment::class.java.name,
            RoadsideAssistancePrivacyPolicyFragment.newArguments(
                context = context,
                subtitle = context.getString(R.string.roadside_assistance_privacy_policy_subtitle)
            ),
            false
        )

        /**
         * isAccepted is nullable and goes unchanged to PrivacyTermsFragment.newArguments, separate
         * from the EXTRA_TOS_ACCEPTED flag, which is false here.
         */
        fun newIntentForPrivacyTerms(context: Context, isAccepted: Boolean?) = newIntent(
            context,
            PrivacyTermsFragment::class.java.name,
            PrivacyTermsFragment.newArguments(
                context = context,
                subtitle = context.getString(R.string.tos_marketing_opt_in),
                isAccepted = isAccepted
            ),
            false
        )

        /**
         * Hosts DataCollectionUsageFragment but builds its arguments with
         * TermsFragment.newArguments.
         */
        fun newIntentForDataCollectionUsage(context: Context) = newIntent(
            context,
            DataCollectionUsageFragment::class.java.name,
            TermsFragment.newArguments(
                url = "",
                subtitle = context.getString(R.string.sign_up_legal_check_dcu_hyperlink)
            ),
            false
        )
    }
}
