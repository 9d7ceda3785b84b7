package io.moj.mobile.android.motion.ui.featureNavigation

import androidx.fragment.app.Fragment

/**
 * An open base class defining the factory method that creates the DtcCoverageFragment public API
 */
open class DtcCoverageFragmentFeatureNavigatorImpl {

    /**
     * This base returns null, so without a subclass that overrides it no coverage fragment is
     * shown.
     */
    open fun newInstance(assetId: String, screenTitle: String, assetName: String, code: String): Fragment? {
        // An empty stub to be overridden
        return null
    }
}
