/*
 * Shows the crash alert layout. newInstance stores the incident id in the fragment's arguments,
 * and incidentId reads it from there lazily on first access.
 */
package io.moj.mobile.android.motion.ui.ecall.alert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.module.utility.android.extension.string

class CrashAlertFragment : BaseFragment() {

    /**
     * Reading from arguments keeps the id available after the framework recreates the fragment,
     * because arguments are restored with it.
     */
    private val incidentId by lazy { arguments.string(INCIDENT_ID) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_crash_alert, container, false)
    }

    companion object {

        /**
         * Simple class name, usable as a tag in fragment transactions.
         */
        val TAG: String = CrashAlertFragment::class.java.simpleName

        private const val INCIDENT_ID = "INCIDENT_ID"

        fun newInstance(incidentId: String): CrashAlertFragment {
            return CrashAlertFragment().apply {
                arguments = Bundle().apply {
                    putString(INCIDENT_ID, incidentId)
                }
            }
        }
    }

}
