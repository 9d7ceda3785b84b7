package io.moj.mobile.android.motion.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import io.intercom.android.R
import io.moj.mobile.android.motion.util.setupActionBar

/**
 * To standardize the process of adding layout with toolbar.
 */
abstract class BaseMenuFragment : BaseFragment(), View.OnClickListener,
        MenuItem.OnMenuItemClickListener {

    lateinit var root: View
        protected set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The toolbar lookup and title setup below need root, so it must be inflated first.
        root = inflater.inflate(this.getFragmentLayout(), container, false)

        setUpToolbar()

        //set title to toolbar if specified
        if (getFragmentTitle() != 0) {
            // Zero means no custom title, because zero is never a valid resource id.
            setTitle(resources.getString(getFragmentTitle()))
        }

        //register menu item listeners if menu layout is not null
        if (getFragmentOptionMenuLayout() != 0) {
            // Options menu callbacks run only when a menu layout is given; zero means none.
            setHasOptionsMenu(true)
        }

        return root
    }

    override fun onResume() {
        super.onResume()
        // call request apply insets to make sure window insets are applied
        ViewCompat.requestApplyInsets(root)
    }

    /**
     * Add layout id to present menu.
     * @return return layout id to attach to menu option button
     */
    abstract fun getFragmentOptionMenuLayout(): Int

    /**
     * Add OnClickListener when option menu is inflated.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(getFragmentOptionMenuLayout(), menu)
        for (id in getMenuClickItems()) {
            val menuItem = menu.findItem(id)
            // Items with an action view take clicks through that view, so the listener goes there;
            // ids missing from the menu are skipped.
            if (menuItem?.actionView == null) {
                menuItem?.setOnMenuItemClickListener(this)
            } else {
                menuItem.actionView.setOnClickListener(this)
            }
        }
    }

    private fun setUpToolbar() {
        val toolbar = root.findViewById<Toolbar>(R.id.toolbar) ?: return
        // Throws if the host is not an AppCompatActivity; layouts without a toolbar id are left
        // alone.
        toolbar.setupActionBar(activity as AppCompatActivity, isBackEnabled(),
                getFragmentTitle())
    }

    open fun isBackEnabled(): Boolean = true

    fun setTitle(title: String) {
        (activity as AppCompatActivity).supportActionBar?.title = title
    }

    /**
     * Add layout id to present in fragment.
     * @return return Fragment layout id
     */
    abstract fun getFragmentLayout(): Int

    /**
     * Add resource string id for title, if want to display custom title.
     * @return title string id
     */
    abstract fun getFragmentTitle(): Int

    abstract fun getMenuClickItems(): List<Int>
}
