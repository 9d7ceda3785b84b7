/*
 * Wires the home screen's floating map buttons and re-center button to one listener, and updates
 * them as the map camera and sliding panel change. The constructor looks up each control under
 * root once and registers this object as its click handler. onClick only has to map a view id to
 * the matching listener callback. As a camera-move listener, onCameraMove toggles the re-center
 * button. The owner pushes satellite mode, focus-button visibility and panel state in through the
 * setters, and no state is kept beyond the views themselves.
 */
package io.moj.mobile.android.motion.ui.home

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.helper.streetViewEnabled
import io.moj.mobile.module.utility.android.view.FabUtils

class HomeNormalViewPresenter(
    private val root: View,
    private val listener: OnClickListener
) : View.OnClickListener, View.OnLongClickListener, HomeMapPresenter.OnCameraMoveListener {

    companion object {
        /**
         * Color selector resource handed to FabUtils.setActivated together with the satellite
         * button.
         */
        private const val FAB_COLOR_SELECTOR_ID = R.color.selector_fab
    }

    private val streetViewFab = root.findViewById<FloatingActionButton>(R.id.fab_streetview)
    private val fabSatelliteView = root.findViewById<FloatingActionButton>(R.id.fab_map_type)
    private val btnReCenter = root.findViewById<Button>(R.id.btn_re_center)
    private val fabFocus = root.findViewById<FloatingActionButton>(R.id.fab_user_focus)
    private val fabAction = root.findViewById<FloatingActionButton>(R.id.fab_primary)
    /**
     * Spacer whose height setPanelState resizes to follow the sliding panel.
     */
    private val bottomAnchor = root.findViewById<View>(R.id.view_space)

    init {
        val context = root.context
        // When street view is off, the button is hidden and gets no click listener, so its
        // callback cannot fire.
        if (context.streetViewEnabled()) {
            streetViewFab.setOnClickListener(this)
        } else {
            streetViewFab.hide()
        }
        fabSatelliteView.setOnClickListener(this)
        btnReCenter.setOnClickListener(this)
        fabFocus.setOnClickListener(this)
        fabAction.setOnClickListener(this)
        fabFocus.setOnLongClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or an unlisted id falls through without calling the listener.
        when (v?.id) {
            R.id.fab_streetview -> listener.onFabStreetViewClicked()
            R.id.fab_map_type -> listener.onFabSatelliteViewClicked()
            R.id.fab_user_focus -> listener.onFabFocusClicked()
            R.id.fab_primary -> listener.onFabActionClicked()
            R.id.btn_re_center -> listener.onBtnReCenterClicked()
        }
    }

    // Long clicks are not consumed
    override fun onLongClick(v: View?): Boolean = when (v?.id) {
        else -> false
    }

    /**
     * The re-center button is shown only while the current asset is off screen. A fade is loaded
     * only when the visibility actually changes, so repeated camera moves in the same state don't
     * restart it.
     */
    override fun onCameraMove(currentAssetVisible: Boolean) {
        var animation: Animation? = null
        if (currentAssetVisible) {
            if (btnReCenter.visibility != View.GONE) {
                btnReCenter.visibility = View.GONE
                animation = AnimationUtils.loadAnimation(btnReCenter.context, R.anim.fade_out)
            }
        } else {
            if (btnReCenter.visibility != View.VISIBLE) {
                btnReCenter.visibility = View.VISIBLE
                animation = AnimationUtils.loadAnimation(btnReCenter.context, R.anim.fade_in)
            }
        }
        animation?.let {
            btnReCenter.animation = it
            btnReCenter.animate()
        }
        // Every camera move clears the focus button's selected state, even one that leaves the
        // re-center button unchanged.
        fabFocus.isSelected = false
    }

    fun setUserFocusButtonVisibility(visible: Boolean) {
        if (visible) {
            fabFocus.show()
        } else {
            fabFocus.hide()
            // Hiding also clears the selection, so the button comes back unselected.
            fabFocus.isSelected = false
        }
    }

    fun setSatelliteMode(isSatelliteMode: Boolean) {
        FabUtils.setActivated(fabSatelliteView, isSatelliteMode, FAB_COLOR_SELECTOR_ID)
    }

    /**
     * When anchored, the spacer takes the pager height plus the collapsed panel height. When
     * collapsing or leaving ANCHORED, it goes back to the collapsed height, and any other
     * transition leaves it as is. getDimension returns pixel floats that are summed before
     * truncation, so 300.5 + 80.4 gives 380.
     */
    fun setPanelState(previousState: SlidingUpPanelLayout.PanelState?, newState: SlidingUpPanelLayout.PanelState?) {
        val layoutParams = bottomAnchor.layoutParams
        when {
            newState == SlidingUpPanelLayout.PanelState.ANCHORED -> {
                layoutParams.height = (root.resources.getDimension(R.dimen.home_pager_height) + root.resources.getDimension(R.dimen.home_slidingpanel_collapsed_height)).toInt()
                // Reassigning layoutParams makes the view apply the new height.
                bottomAnchor.layoutParams = layoutParams
            }
            newState == SlidingUpPanelLayout.PanelState.COLLAPSED ||
                    (previousState == SlidingUpPanelLayout.PanelState.ANCHORED) -> {
                layoutParams.height = (root.resources.getDimension(R.dimen.home_slidingpanel_collapsed_height)).toInt()
                bottomAnchor.layoutParams = layoutParams
            }
        }
    }

    interface OnClickListener {
        fun onFabStreetViewClicked()
        fun onFabSatelliteViewClicked()
        /**
         * Defaults to false, and onClick calls it without an argument.
         */
        fun onFabFocusClicked(longClick: Boolean = false)
        fun onFabActionClicked()
        fun onBtnReCenterClicked()
    }
}
