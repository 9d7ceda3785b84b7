/*
 * Shows the subcategories of one document category as a list and, when one is tapped, asks the
 * hosting activity to open the document-create screen for it. newInstance packs the category,
 * vehicle id and optional photo Uri into the arguments, and lazy properties read them back on
 * first use. onCreateView inflates the layout, sets the accessible title and builds the presenter,
 * which fills the list and sends taps back to onMenuItemClick.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.GloveBoxNavigation
import io.moj.mobile.android.motion.util.setTitleAndSubtitleForAccessibility
import io.moj.mobile.module.utility.android.extension.int
import io.moj.mobile.module.utility.android.extension.string

class DocumentSubcategoriesFragment : BaseFragment(), DocumentSubcategoriesAdapter.Listener {

    companion object {

        private const val ARG_DOCUMENT_CATEGORY = "DOCUMENT_CATEGORY"
        private const val ARG_VEHICLE_ID = "VEHICLE_ID"
        private const val ARG_PHOTO_URI = "PHOTO_URI"

        fun newInstance(
            photoUri: Uri?,
            vehicleId: String,
            category: DocumentCategory
        ): DocumentSubcategoriesFragment {
            return DocumentSubcategoriesFragment().apply {
                arguments = Bundle().apply {
                    // The category is stored by ordinal, so reordering DocumentCategory constants
                    // would make a restored fragment read back a different category.
                    putInt(ARG_DOCUMENT_CATEGORY, category.ordinal)
                    putString(ARG_VEHICLE_ID, vehicleId)
                    putParcelable(ARG_PHOTO_URI, photoUri)
                }
            }
        }
    }

    /**
     * Indexes values() with the stored ordinal; this must stay in step with how newInstance writes
     * it.
     */
    private val documentCategory by lazy { DocumentCategory.values()[arguments.int(ARG_DOCUMENT_CATEGORY)] }
    private val vehicleId by lazy { arguments.string(ARG_VEHICLE_ID) }
    /**
     * The photo is optional: as? yields null both when nothing was stored and when the stored
     * value is not a Uri.
     */
    private val photoUri by lazy { arguments!!.getParcelable<Parcelable>(ARG_PHOTO_URI) as? Uri }

    private var presenter: DocumentSubcategoriesPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_document_subcategories, container, false).apply {
            val screenTitle = getString(
                documentCategory.subcategoryScreenTitle(),
                documentCategory.subcategoryName(requireContext()).toLowerCase()
            )
            setTitleAndSubtitleForAccessibility(screenTitle, null)
            // Built only after inflation because the presenter looks up the list inside this view;
            // passing the fragment as listener routes item taps to onMenuItemClick.
            presenter = DocumentSubcategoriesPresenter(
                view = this,
                parentCategory = documentCategory,
                listener = this@DocumentSubcategoriesFragment
            )
        }
    }

    /**
     * The cast throws ClassCastException if the hosting activity does not implement
     * GloveBoxNavigation.
     */
    override fun onMenuItemClick(item: DocumentCategory) {
        (activity as GloveBoxNavigation).onShowDocumentCreateScreen(
            photoUri,
            vehicleId,
            item
        )
    }
}
