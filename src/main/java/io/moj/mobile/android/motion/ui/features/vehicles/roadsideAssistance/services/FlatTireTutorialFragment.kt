/*
 * Hosts the flat-tire tutorial. The fragment only inflates the layout and passes the root to
 * FlatTireTutorialPresenter, which wires the pager and texts itself. The presenter is not stored
 * and stays reachable through the listeners it registers on the views.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.services

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateFragment

class FlatTireTutorialFragment : BaseAllstateFragment() {

    /**
     * 0 is not a valid resource id, so this screen supplies no title string.
     */
    override val titleResId: Int get() = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_settings_roadside_flat_tire_tutorial, container, false)
        FlatTireTutorialPresenter(root)
        return root
    }

    companion object {

        fun newInstance() = FlatTireTutorialFragment()
    }
}
