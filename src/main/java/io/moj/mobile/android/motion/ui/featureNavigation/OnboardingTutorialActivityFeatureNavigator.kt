/*
 * Produces the intent that opens the onboarding tutorial through a class, named in a string
 * resource, that must extend OnboardingTutorialActivityFeatureNavigatorImpl.
 */
package io.moj.mobile.android.motion.ui.featureNavigation

import android.content.Context
import android.content.Intent
import io.moj.mobile.android.motion.R

class OnboardingTutorialActivityFeatureNavigator(
        private val context: Context
) : FeatureNavigator {

    /**
     * An empty resource becomes null, so newIntent then returns null without loading any class.
     */
    override val entryPointClassName: String? =
            context.getString(R.string.onboarding_tutorial_entry_point_class_name)
                    .takeUnless { it.isEmpty() }

    fun newIntent(): Intent? {
        // Also yields null when the loaded object is not that Impl type.
        return entryPointClassName
                ?.let { Class.forName(it).newInstance() }
                ?.takeIf { it is OnboardingTutorialActivityFeatureNavigatorImpl }
                ?.let {
                    (it as OnboardingTutorialActivityFeatureNavigatorImpl)
                            .newIntent(context)
                }
    }
}
