/*
 * Supplies the splash feature's entry-point class name, read from a string resource at
 * construction.
 */
package io.moj.mobile.android.motion.ui.featureNavigation

import android.content.Context

import io.moj.mobile.android.motion.R

class SplashFragmentFeatureNavigator(context: Context) : FeatureNavigator {
    override val entryPointClassName: String = context.getString(R.string.splash_fragment_entry_point_class_name)
}
