/*
 * Binds the navigation drawer view: it fills a RecyclerView with the entries chosen by
 * NavigationItem.getNavigationItems and wires clicks to the given listener. It also toggles the
 * powered-by logo from a resource flag. All setup happens once in the constructor, so the item
 * list is not refreshed afterwards.
 */
package io.moj.mobile.android.motion.ui.home.navdrawer

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.extension.getBoolean

class NavigationPresenter(
        root: View,
        navListener: NavigationAdapter.OnNavigationListener,
        menu: Int
) {

    private val recyclerView: RecyclerView = root.findViewById(R.id.recycler)
    private val poweredByView: ImageView = root.findViewById(R.id.powered_by_logo)
    private val adapter: NavigationAdapter

    init {
        recyclerView.layoutManager = LinearLayoutManager(root.context)
        // Fixed size lets the list skip relayout when adapter contents change.
        recyclerView.setHasFixedSize(true)
        val list = NavigationItem.getNavigationItems(root.context)

        // menu is passed through to the adapter unchanged.
        adapter = NavigationAdapter(root.context, list, menu).apply {
            setOnNavigationListener(navListener)
        }

        recyclerView.adapter = adapter
        // GONE rather than INVISIBLE, so a hidden logo takes no layout space.
        poweredByView.visibility =
                if (root.context.getBoolean(R.bool.menu_powered_by_enabled)) View.VISIBLE
                else View.GONE
    }

    fun scrollToTop() = recyclerView.scrollToPosition(0)
}
