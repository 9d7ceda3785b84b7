package io.moj.mobile.android.motion.ui.featureNavigation

import android.content.Context
import android.content.Intent

import io.moj.mobile.android.motion.R

/**
 * The existing comment on newIntent covers reflection; this wrapper only supplies context and
 * vehicleId to the implementation.
 */
class VinVerificationActivityFeatureNavigator(private val context: Context, val vehicleId: String): FeatureNavigator {
    override val entryPointClassName = context.getString(R.string.vin_verification_activity_entry_point_class_name)

    // Instantiates the feature's implementation by reflection; null when it is missing or of another type
    fun newIntent(): Intent? = entryPointClassName?.let { className -> (Class.forName(className).newInstance() as? VinVerificationActivityFeatureNavigatorImpl)?.newIntent(context, vehicleId) }
}
