/*
 * Base fragment whose options menu shows only a close action; the close button finishes the host
 * activity. Tapping the button first tracks the subclass's optional exit event and then calls
 * onExit. Subclasses must also handle dialog button clicks.
 */
package io.moj.mobile.android.motion.ui

import android.content.DialogInterface
import android.view.MenuItem
import android.view.View

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event

abstract class BaseExitFragment : BaseMenuFragment(), DialogInterface.OnClickListener {

    override fun getMenuClickItems(): List<Int>
        = listOf(R.id.close)

    /**
     * Every menu item counts as handled, so none falls through to the activity.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean = true

    override fun onClick(view: View) {
        if (view.id == R.id.btn_close) {
            exitTappedEvent?.let {
                trackEvent(it)
            }
            onExit()
        }
    }

    open fun onExit() {
        activity?.finish()
    }

    abstract override fun onClick(dialog: DialogInterface, which: Int)

    override fun getFragmentOptionMenuLayout(): Int
        = R.menu.menu_close

    open val exitTappedEvent: Event?
        get() = null

    companion object {
        private val TAG_DISCARD_ACTIVATION_DIALOG = "TAG_DISCARD_ACTIVATION_DIALOG"
    }
}
