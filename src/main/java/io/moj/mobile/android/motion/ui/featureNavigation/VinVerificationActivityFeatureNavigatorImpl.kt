/*
 * Default newIntent returns null for every context and vehicle id unless a subclass overrides it.
 */
package io.moj.mobile.android.motion.ui.featureNavigation

import android.content.Context
import android.content.Intent

open class VinVerificationActivityFeatureNavigatorImpl {
    open fun newIntent(context: Context, vehicleId: String): Intent? {
        return null
    }
}
