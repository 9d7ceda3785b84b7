/*
 * Builds the glove box landing screen for one vehicle: a header with the vehicle's title and
 * picture, and a list of document categories. The vehicle id is read from the fragment arguments
 * and given to DocumentCategoriesVM. In onViewCreated the fragment finds its views and sets the
 * list's layout manager; the observers in executeBindings then write to those views, so the views
 * must be found before any observer runs. A tapped category goes through onMenuItemClick to the
 * view model, which answers with openDocumentCategoryEvent, and the fragment then starts
 * GloveBoxActivity.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.helper.supportsVehicleImageApi
import io.moj.mobile.android.motion.ui.BaseMVVMFragment
import io.moj.mobile.android.motion.ui.ImageVO
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.GloveBoxActivity
import io.moj.mobile.android.motion.ui.shared.RemoveVehicleImageApiSignatureTarget
import io.moj.mobile.android.motion.util.setTitleSupportForAccessibility
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

open class DocumentCategoriesFragment : BaseMVVMFragment<DocumentCategoriesVM>(), DocumentCategoriesAdapter.Listener {

    companion object {
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"

        /**
         * newArguments is exposed on its own so callers can fill the same arguments bundle without
         * going through newInstance.
         */
        fun newInstance(vehicleId: String) = DocumentCategoriesFragment().apply { arguments = newArguments(vehicleId) }
        fun newArguments(vehicleId: String) = bundleOf(ARG_VEHICLE_ID to vehicleId)
    }

    /**
     * The vehicle id from the arguments becomes the view model's construction parameter, so
     * requireArguments fails if the fragment was created without arguments.
     */
    override val viewModel: DocumentCategoriesVM by viewModel { parametersOf(requireArguments().getString(ARG_VEHICLE_ID)) }

    private lateinit var carBackground: ImageView
    private var title: TextView? = null
    private lateinit var carBackgroundPrism: ImageView
    private lateinit var carImage: ImageView
    private lateinit var carPhoto: ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var onVehicleImageLoadedTarget: Target

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_document_categories, container, false)
        view.findViewById<TextView>(R.id.txt_subtitle).text = getString(R.string.glovebox_activity_subtitle)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = view.findViewById(R.id.txt_title)
        carPhoto = view.findViewById(R.id.carPhoto)
        carBackground = view.findViewById(R.id.carBackground)
        carBackgroundPrism = view.findViewById(R.id.car_details_prism_background)
        recyclerView = view.findViewById(R.id.recycler)
        carImage = view.findViewById(R.id.car_image)
        // On devices that support the vehicle image API, the placeholder car image is shown until
        // a real image arrives.
        if (requireContext().supportsVehicleImageApi()) {
            carImage.visibility = View.VISIBLE
            carImage.setImageResource(R.drawable.img_no_car_image_dashboard)
        }
        // Picasso loads vehicle image URLs into this target, which is bound to carImage.
        onVehicleImageLoadedTarget = RemoveVehicleImageApiSignatureTarget(carImage)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        carBackground.visibility = if (requireContext().supportsVehicleImageApi()) View.VISIBLE else View.GONE
    }

    override fun executeBindings(viewModel: DocumentCategoriesVM) {
        super.executeBindings(viewModel)
        viewModel.title.observe(viewLifecycleOwner, Observer {
            // Sets the visible title and also an accessibility title that joins it with the
            // subtitle, for example "My Car" plus the subtitle string.
            title?.text = it;setTitleSupportForAccessibility("$it ${(getString(R.string.glovebox_activity_subtitle))}")
        })

        viewModel.carBackgroundColor.observe(viewLifecycleOwner, Observer {
            // A null colour falls back to white for both the photo tint and the background.
            carPhoto.backgroundTintList = ColorStateList.valueOf(it ?: Color.WHITE)
            carBackground.setBackgroundColor(it ?: Color.WHITE)
        })

        viewModel.carImage.observe(viewLifecycleOwner, Observer {
            when (it) {
                is ImageVO.Url -> {
                    // With a URL image, the placeholder photo, background and prism are hidden,
                    // and only carImage stays visible for the loaded picture.
                    carBackground.visibility = View.INVISIBLE
                    carPhoto.visibility = View.INVISIBLE
                    carBackgroundPrism.visibility = View.INVISIBLE
                    carImage.visibility = View.VISIBLE
                    get<Picasso>().load(it.url).into(onVehicleImageLoadedTarget)
                }
                is ImageVO.Resource -> {
                    // With a resource image, the generic sedan drawing on a circle is shown, and
                    // carImage is hidden.
                    carImage.visibility = View.INVISIBLE
                    carBackground.visibility = View.VISIBLE
                    carPhoto.visibility = View.VISIBLE
                    carBackgroundPrism.visibility = View.VISIBLE
                    carPhoto.setImageResource(R.drawable.mk_car_sedan_online)
                    carPhoto.setBackgroundResource(R.drawable.shape_circle_selected_primary_color)
                }
                // A null image leaves whatever the header already shows unchanged.
                null -> Unit
            }
        })
        viewModel.documentCategories.observe(viewLifecycleOwner, Observer {
            // Each new list builds a fresh adapter, because the adapter's items cannot be
            // replaced.
            recyclerView.adapter = DocumentCategoriesAdapter(it, this)
        })

        viewModel.openDocumentCategoryEvent.observe(viewLifecycleOwner, Observer {
            // If the fragment is no longer attached to a context, the event is dropped and no
            // activity is started.
            val context = context ?: return@Observer
            context.startActivity(GloveBoxActivity.newIntent(context, it.assetId, it.assetName, it.category))
        })
    }

    /**
     * The click only goes to the view model; navigation happens when openDocumentCategoryEvent
     * fires.
     */
    override fun onMenuItemClick(category: DocumentCategory) {
        viewModel.openDocumentCategory(category)
    }
}
