/*
 * Connects the home toolbar's menu and selector buttons to a listener. The toolbar stays hidden
 * until setCutoutTopPadding places it below any display cutout.
 */
package io.moj.mobile.android.motion.ui.home

import android.view.View
import io.moj.mobile.android.motion.R

class HomeToolbarPresenter(
    val toolbarContainer: View,
    val listener: OnClickListener
) : View.OnClickListener {

    private var menuButton: View = toolbarContainer.findViewById(R.id.btn_menu)
    private var selectorButton: View = toolbarContainer.findViewById(R.id.btn_selector)

    init {
        // Stays invisible until setCutoutTopPadding runs, so the toolbar never appears before its
        // top padding is set.
        toolbarContainer.visibility = View.INVISIBLE
        menuButton.setOnClickListener(this)
        selectorButton.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_menu -> {
                listener.onMenuClicked()
            }
            R.id.btn_selector -> {
                listener.onSelectionClicked()
            }
        }
    }

    fun setCutoutTopPadding(cutoutTopPadding: Int) {
        toolbarContainer.visibility = View.VISIBLE
        // Top padding is 24 plus the cutout inset, in pixels, and the other sides are reset to
        // zero.
        toolbarContainer.setPadding(0, 24 + cutoutTopPadding, 0, 0)
    }

    interface OnClickListener {
        fun onMenuClicked()
        fun onSelectionClicked()
    }
}
