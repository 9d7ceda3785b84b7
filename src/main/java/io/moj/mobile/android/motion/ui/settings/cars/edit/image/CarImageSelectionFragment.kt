/*
 * Shows a screen where the user picks a color image for a vehicle. newInstance stores the
 * vehicle's year, make, model and id as arguments. onCreateView builds the presenter on the
 * inflated layout. onViewCreated then shows a progress dialog and asks the colors provider for the
 * color list, which calls back into this fragment. On success the presenter fills and preselects
 * the grid; on error the hosting activity is told that no image was found. The presenter's
 * Continue click is passed to the hosting activity along with the chosen image url and rgb.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.VehicleImageApiColorsProvider
import io.moj.mobile.android.motion.data.model.vehicles.VehicleSimpleDescription
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.android.motion.util.setTitleSupportForAccessibility
import io.moj.mobile.module.utility.android.extension.string
import org.koin.android.ext.android.get

class CarImageSelectionFragment : BaseFragment(), VehicleImageApiColorsProvider.Listener, CarImageSelectionPresenter.Listener {

    /**
     * These four values are read lazily from the bundle that newInstance builds, so they can only
     * be used once the arguments have been set.
     */
    private val vehicleId by lazy { arguments.string(ARG_VEHICLE_ID) }
    private val vehicleYear by lazy { arguments.string(ARG_VEHICLE_YEAR) }
    private val vehicleModel by lazy { arguments.string(ARG_VEHICLE_MODEL) }
    private val vehicleMake by lazy { arguments.string(ARG_VEHICLE_MAKE) }

    /**
     * This is lazy so that requireContext runs only on first use, in onViewCreated, when the
     * fragment is attached. Passing this fragment as the listener routes results to
     * onApiGetColorsSuccess and onApiGetColorsError.
     */
    private val vehicleImageApiColorsRetriever by lazy {
        VehicleImageApiColorsProvider(
            requireContext().applicationContext, get<MojioClient>(), this
        )
    }

    /**
     * This is set in onCreateView. The success callback uses it, so results must not arrive before
     * the view is created.
     */
    private lateinit var presenter: CarImageSelectionPresenter

    companion object {

        private const val ARG_VEHICLE_YEAR = "VEHICLE_YEAR"
        private const val ARG_VEHICLE_MAKE = "VEHICLE_MAKE"
        private const val ARG_VEHICLE_MODEL = "VEHICLE_MODEL"
        private const val ARG_VEHICLE_ID = "VEHICLE_ID"

        /**
         * The parameters come in the order year, make, model, id, and each one is stored under its
         * own key.
         */
        fun newInstance(vehicleYear: String, vehicleMake: String, vehicleModel: String, vehicleId: String): CarImageSelectionFragment {
            val car = CarImageSelectionFragment()
            Bundle().apply {
                putString(ARG_VEHICLE_YEAR, vehicleYear)
                putString(ARG_VEHICLE_MAKE, vehicleMake)
                putString(ARG_VEHICLE_MODEL, vehicleModel)
                putString(ARG_VEHICLE_ID, vehicleId)
            }.let { car.arguments = it }
            return car
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_car_image_selection, container, false)
        presenter =
            CarImageSelectionPresenter(view, this)
        setTitleSupportForAccessibility(getString(R.string.car_image_picker_select_car_color_title))
        // The options menu is enabled only when the vehicle_image_enabled boolean resource is
        // true.
        setHasOptionsMenu(requireContext().getBoolean(R.bool.vehicle_image_enabled))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        trackEvent(Event.ONBOARDING_CARCOLORPICKER_SCREEN)
        // If dialogHelper is null, no progress is shown. Both result callbacks dismiss it.
        dialogHelper?.showProgress(R.string.loading)
        // The provider takes its arguments as year, model, make, which is a different order from
        // newInstance.
        vehicleImageApiColorsRetriever.getColorList(vehicleYear, vehicleModel, vehicleMake)
    }

    /**
     * The click is forwarded only when the host is a CarImageSelectionActivity; otherwise it does
     * nothing.
     */
    override fun onContinueClick(selectedColor: VehicleSimpleDescription) {
        (activity as? CarImageSelectionActivity)?.onUpdateVehicle(
            vehicleMake, vehicleYear, vehicleModel, selectedColor.url!!, selectedColor.rgb!!, true
        )
    }

    override fun onApiGetColorsSuccess(colors: List<VehicleSimpleDescription>) {
        presenter.displayColors(colors)
        // This must come after displayColors, because it looks for the stored color among the
        // adapter items just set.
        presenter.displayCurrentColor(vehicleId)
        dialogHelper?.dismissProgress()
    }

    override fun onApiGetColorsError(throwable: Throwable) {
        // The activity decides what happens when colors cannot be loaded.
        dialogHelper?.dismissProgress()
        (activity as? CarImageSelectionActivity)?.onVehicleImageNotFound()
    }
}
