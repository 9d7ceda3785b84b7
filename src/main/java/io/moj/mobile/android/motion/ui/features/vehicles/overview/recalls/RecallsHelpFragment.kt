/*
 * Static help page for recalls that inflates a fixed layout under a fixed title. It has no state,
 * arguments or view logic.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.recalls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.SettingsFragment

class RecallsHelpFragment : SettingsFragment() {

    override val titleResId: Int
        get() = R.string.vehicle_overview_recalls_help_title

    /**
     * All content comes from the layout file, and nothing is bound in code.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_recalls_help, container, false)

    companion object {
        fun newInstance() = RecallsHelpFragment()
    }
}
