/*
 * Builds the overview presenter by reflection, constructing the class named in a string resource
 * (read through the view's context) with this navigator's view and menu listener.
 */
package io.moj.mobile.android.motion.ui.featureNavigation

import android.view.View
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.common.overview.OverviewPresenter

class OverviewPresenterNavigator(
    private val view: View,
    private val overviewMenuListener: OverviewPresenter.OnOverviewMenuListener
) : FeatureNavigator {

    override val entryPointClassName: String? =
        view.context.getString(R.string.overview_presenter_entry_point_class_name)

    fun presenter(): OverviewPresenter {
        // Needs a constructor taking exactly (View, OnOverviewMenuListener); the cast throws if
        // the result is not an OverviewPresenter.
        return entryPointClassName?.let {
            Class.forName(it).getDeclaredConstructor(
                View::class.java,
                OverviewPresenter.OnOverviewMenuListener::class.java
            ).newInstance(view, overviewMenuListener)
        } as OverviewPresenter
    }
}
