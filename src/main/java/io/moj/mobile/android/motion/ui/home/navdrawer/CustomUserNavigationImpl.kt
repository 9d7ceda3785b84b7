/*
 * Overrides only the first link and formats the first argument into the URL template string;
 * calling it with no arguments makes first() throw.
 */
package io.moj.mobile.android.motion.ui.home.navdrawer

import android.content.Context
import io.moj.mobile.android.motion.R

class CustomUserNavigationImpl(context: Context, val screenKey: String?) : CustomUserNavigation(context) {
    override fun openFistLink(vararg args: String) {
        launch(context.getString(R.string.menu_custom_navigation_url_1_scheme, args.first()), context.getString(R.string.menu_custom_url_1_title), screenKey)
    }
}
