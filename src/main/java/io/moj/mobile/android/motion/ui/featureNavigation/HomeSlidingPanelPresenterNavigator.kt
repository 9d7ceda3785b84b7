/*
 * Builds the home screen's sliding-panel presenter by reflection: the class named in a string
 * resource is constructed with the view, panel and toolbar listeners and sliding layout held by
 * this navigator.
 */
package io.moj.mobile.android.motion.ui.featureNavigation

import android.content.Context
import android.view.View
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.home.HomeSlidingPanelPresenter
import io.moj.mobile.android.motion.ui.home.HomeToolbarPresenter

class HomeSlidingPanelPresenterNavigator(
    context: Context,
    private val view: View,
    private val panelListener: HomeSlidingPanelPresenter.OnSlidingPanelEventListener,
    private val toolbarListener: HomeToolbarPresenter.OnClickListener,
    private val slidingUpPanelLayout: SlidingUpPanelLayout
) : FeatureNavigator {

    /**
     * Declared nullable, but getString returns a non-null string here, so the let block in
     * presenter always runs.
     */
    override val entryPointClassName: String? =
        context.getString(R.string.home_sliding_panel_presenter_entry_point_class_name)

    fun presenter(): HomeSlidingPanelPresenter {
        // The target class needs a constructor whose parameter types match these four exactly and
        // in this order; the cast throws if the created object is not a HomeSlidingPanelPresenter.
        return entryPointClassName?.let {
            Class.forName(it).getDeclaredConstructor(
                View::class.java,
                HomeSlidingPanelPresenter.OnSlidingPanelEventListener::class.java,
                HomeToolbarPresenter.OnClickListener::class.java,
                SlidingUpPanelLayout::class.java
            ).newInstance(view, panelListener, toolbarListener, slidingUpPanelLayout)
        } as HomeSlidingPanelPresenter
    }
}
