package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.view.Menu
import android.view.MenuInflater
import android.view.View
import io.moj.mobile.android.motion.R

/**
 * A roadside flow screen with a close action in its menu: closing asks the activity to discard
 * the request ([RoadsideAssistanceActivity.onExit]). Subclasses call setHasOptionsMenu(true).
 */
abstract class BaseAllstateExitFragment : BaseAllstateFragment(), View.OnClickListener {

    /**
     * Override to use another menu. Its close item's action view is what gets the click listener.
     */
    open val menuResource: Int
        get() = R.menu.menu_close

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(menuResource, menu)
        // Clicks on the close item's action view reach onClick, which acts only for a view with id
        // btn_close.
        menu.findItem(R.id.close)?.actionView?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_close) {
            allstateActivity?.onExit()
        }
    }
}
