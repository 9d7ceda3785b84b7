/*
 * A modal form of the document-categories screen: it inflates the categories layout and sets the
 * host toolbar's subtitle to the glovebox text. The companion builds instances whose arguments
 * Bundle carries the vehicle id and optional VIN under fixed keys.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity

class DocumentCategoriesModalFragment : DocumentCategoriesFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.view_document_categories, container, false)
        // Runs during view creation, before the view is returned, so the subtitle is set each time
        // the view is rebuilt.
        setSubTitle()
        return view
    }

    /**
     * The safe cast makes this a no-op when the fragment is detached or hosted by any other
     * activity type.
     */
    private fun setSubTitle() {
        val gloveboxText = getString(R.string.glovebox_activity_subtitle)
        (activity as? AuthenticatedActivity)?.setToolbarSubtitle(gloveboxText)
    }

    companion object {
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_VEHICLE_VIN = "ARG_VEHICLE_VIN"

        /**
         * Arguments are attached before the fragment is added, so the framework restores them if
         * the fragment is recreated.
         */
        fun newInstance(vehicleId: String, vin: String?): DocumentCategoriesModalFragment {
            return DocumentCategoriesModalFragment().apply {
                arguments = newArguments(vehicleId, vin)
            }
        }

        fun newArguments(vehicleId: String, vin: String?): Bundle {
            return Bundle().also { b ->
                b.putString(ARG_VEHICLE_ID, vehicleId)
                // A null VIN is stored as a null entry, so reading the key back yields null.
                b.putString(ARG_VEHICLE_VIN, vin)
            }
        }
    }
}
