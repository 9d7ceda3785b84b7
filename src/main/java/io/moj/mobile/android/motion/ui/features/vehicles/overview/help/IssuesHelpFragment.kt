/*
 * Static help page with a fixed title and two explanation paragraphs, the second with the app's
 * full name inserted. It has no state and takes no arguments.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.SettingsFragment

class IssuesHelpFragment : SettingsFragment() {

    override val titleResId: Int
        get() = R.string.car_status_help_dtc_title

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_help_issues, container, false)

        rootView.findViewById<TextView>(R.id.txt_dtc_explanation_1).setText(R.string.car_status_help_dtc_body1)
        // body2 is a format string, and the full app name resource is passed as its argument.
        rootView.findViewById<TextView>(R.id.txt_dtc_explanation_2).text =
            rootView.context.getString(R.string.car_status_help_dtc_body2, rootView.context.getString(R.string.app_name_full))

        return rootView
    }

    companion object {
        fun newInstance() = IssuesHelpFragment()
    }
}
