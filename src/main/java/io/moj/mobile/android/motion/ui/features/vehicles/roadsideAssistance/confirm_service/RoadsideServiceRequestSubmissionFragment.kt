package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.confirm_service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateFragment

/**
 * Shown once a roadside request was sent; its button returns to the home screen.
 */
class RoadsideServiceRequestSubmissionFragment : BaseAllstateFragment() {

    /**
     * The sent-request dialog title doubles as this screen's title.
     */
    override val titleResId: Int
        get() = R.string.allstate_confirm_service_covered_sent_request_dialog_title

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_roadside_service_request_submission, container, false)
        root.findViewById<View>(R.id.btn_return_home).setOnClickListener {
            // The activity decides what the home screen is; this screen only asks for it.
            allstateActivity?.onReturnToHomeScreen()
        }
        return root
    }

    companion object {
        /**
         * Takes no arguments: the screen shows only the confirmation and the button.
         */
        fun newInstance() = RoadsideServiceRequestSubmissionFragment()
    }
}
