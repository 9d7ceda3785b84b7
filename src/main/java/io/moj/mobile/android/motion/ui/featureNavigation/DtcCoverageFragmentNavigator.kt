/*
 * Builds the DTC coverage screen's Fragment by reflection: the class named in a string resource is
 * created with its no-argument constructor and, if it extends
 * DtcCoverageFragmentFeatureNavigatorImpl, asked for a fragment using the stored values.
 */
package io.moj.mobile.android.motion.ui.featureNavigation

import android.content.Context
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.R

class DtcCoverageFragmentNavigator(
    private val context: Context,
    private val assetId: String,
    private val screenTitle: String,
    private val assetName: String,
    private val code: String
) : FeatureNavigator {

    override val entryPointClassName: String =
        context.getString(R.string.dtc_coverage_entry_point_class_name)

    fun fragment(): Fragment? {
        // Returns null when the loaded object is not a DtcCoverageFragmentFeatureNavigatorImpl or
        // when its newInstance keeps the base stub; Class.forName throws if the name cannot be
        // loaded.
        return Class.forName(entryPointClassName).newInstance()
            .takeIf { it is DtcCoverageFragmentFeatureNavigatorImpl }
            ?.let {
                (it as DtcCoverageFragmentFeatureNavigatorImpl)
                    .newInstance(assetId, screenTitle, assetName, code)
            }
    }
}
