/*
 * Makes an intent for the splash activity named in a string resource, passed through
 * IntentUtils.addClearBackstackFlags before being returned.
 */
package io.moj.mobile.android.motion.ui.featureNavigation

import android.content.Context
import android.content.Intent
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.os.IntentUtils

class SplashActivityFeatureNavigator(
    val context: Context
) : FeatureNavigator {

    override val entryPointClassName: String =
        context.getString(R.string.splash_activity_entry_point_class_name)

    fun newIntent(): Intent {
        // Class.forName throws if the resource does not name a loadable class.
        val intent = Intent(context, Class.forName(entryPointClassName))
        return IntentUtils.addClearBackstackFlags(intent)
    }
}
