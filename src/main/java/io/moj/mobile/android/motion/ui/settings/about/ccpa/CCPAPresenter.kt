/*
 * Sets up the three option rows of the CCPA intro layout, giving each row a title and turning taps
 * on the row into calls on a NavigationListener. All of the work happens at construction, and
 * afterwards only click dispatch remains.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import android.view.View
import android.widget.TextView

import io.moj.mobile.android.motion.R

class CCPAPresenter(root: View, private val navigationListener: NavigationListener) : View.OnClickListener {

    /**
     * The root must contain container_do_not_sell, container_delete and container_access, and each
     * of them must hold a txt_title.
     */
    init {
        val context = root.context

        root.findViewById<View>(R.id.container_do_not_sell)
            .run {
                initOption(this,
                    context.getString(R.string.privacy_center_ccpa_do_not_sell))
            }

        root.findViewById<View>(R.id.container_delete)
            .run {
                initOption(this, context.getString(R.string.delete))
            }

        root.findViewById<View>(R.id.container_access)
            .run {
                initOption(this, context.getString(R.string.privacy_center_ccpa_data_access))
            }
    }



    /**
     * The cast requires txt_title to be a TextView. The presenter listens to the whole row rather
     * than only to the title.
     */
    private fun initOption(container: View, title: String) {
        container.findViewById<View>(R.id.txt_title)
            .apply {
                (this as TextView).text = title
            }
        container.setOnClickListener(this)
    }

    /**
     * The row is chosen by view id, and a click from any other id is ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.container_do_not_sell -> navigationListener.onDoNotSellClicked()
            R.id.container_delete -> navigationListener.onDeletePIClicked()
            R.id.container_access -> navigationListener.onAccessPIClicked()
        }
    }

    interface NavigationListener {
        fun onDoNotSellClicked()
        fun onDeletePIClicked()
        fun onAccessPIClicked()
    }
}
