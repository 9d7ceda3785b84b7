/*
 * Lets the user pick a vehicle's year, make and model from the vehicle image API and shows a
 * matching car picture. Each value is pre-filled from the current selection, then from stored
 * vehicle image data when isDataPreFilled() holds, then from the loaded vehicle's VIN details. On
 * activity creation the vehicle loader starts and years and makes are requested in parallel. Once
 * year and make are both set, models are requested; a chosen model requests colour variants, and
 * one variant's image URL is loaded with Picasso. Unmatched values or a 404 end in
 * showUnsupportedCar, other failures in onApiError.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.photoPicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.loader.app.LoaderManager
import com.squareup.picasso.Picasso
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.VehicleLoaderCallbacks
import io.moj.mobile.android.motion.data.model.vehicles.Model
import io.moj.mobile.android.motion.data.model.vehicles.VehicleSimpleDescription
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.settings.cars.edit.image.CarImageSelectionActivity
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.SingleChoicePickerDialog
import io.moj.mobile.android.motion.util.setTitleSupportForAccessibility
import io.moj.mobile.module.utility.android.extension.isNullOrEmpty
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.extension.TAG as commonTag
import org.koin.android.ext.android.getKoin
import retrofit2.Call
import retrofit2.Response
import java.lang.ref.WeakReference

/**
 * Implements VehicleLoaderCallbacks.Listener so the loader started in onActivityCreated hands the
 * vehicle to onVehicleLoaded, whose VIN details serve as the last fallback for year, make and
 * model.
 */
class CarPhotoPickerFragment : BaseFragment(), VehicleLoaderCallbacks.Listener {
    // region Internal Types
    private class OnGetVehicleColorCallback(parent: CarPhotoPickerFragment) : LoggingCallback<List<VehicleSimpleDescription>>(parent.context, parent.commonTag) {
        /**
         * Held weakly so a pending request does not keep the fragment alive; once it has been
         * collected, get() returns null and the response is dropped.
         */
        private val parentRef = WeakReference(parent)

        /**
         * On success the progress is dismissed and the colour list stored. A null body reports
         * unsupported and leaves an empty list, so displayCurrentColor then falls into its own
         * unsupported branch. A 404 is treated as an unsupported car rather than an API error; any
         * other status goes to onApiError.
         */
        override fun onCallbackResponse(call: Call<List<VehicleSimpleDescription>>, response: Response<List<VehicleSimpleDescription>>) {
            parentRef.get()?.run {
                if (response.isSuccessful) {
                    dialogHelper?.dismissProgress()
                    colorList = response.body() ?: run {
                        showUnsupportedCar()
                        listOf()
                    }
                    displayCurrentColor(vehicleId)
                } else if (response.code() == 404 /*not found*/) {
                    showUnsupportedCar()
                } else {
                    onApiError()
                }
            }
        }

        override fun onCallbackFailure(call: Call<List<VehicleSimpleDescription>>, t: Throwable) {
            Log.e(commonTag, "Error retrieving model trims from VehicleImageAPI", t)
            parentRef.get()?.onApiError()
        }
    }

    private class OnGetModelsCallback(parent: CarPhotoPickerFragment, val initialLoad: Boolean) : LoggingCallback<List<Model>>(parent.context, parent.commonTag) {
        private val parentRef = WeakReference(parent)

        /**
         * The progress is dismissed before the status is checked. With initialLoad the callback
         * keeps or restores the current model and selects it. Without it, as after a tap on the
         * model field, it opens the model picker.
         */
        override fun onCallbackResponse(call: Call<List<Model>>, response: Response<List<Model>>) {
            parentRef.get()?.run {
                dialogHelper?.dismissProgress()

                if (response.isSuccessful) {
                    models = response.body()

                    if (initialLoad) {
                        // A model text other than the hint means a model was already shown. The if
                        // expression's value becomes currentModel, while branches that keep the
                        // shown model request the image and return directly.
                        val currentModel = (if (modelTextView.text != hintText) {
                            //Check if the year is already set to vehicle.year, if it is then no need to do anything
                            if (yearTextView.text == vehicle?.vinDetails?.year.toString()) {
                                tryObtainVehicleImage()
                                return
                            }
                            //Otherwise, we want to check if the model is already valid.
                            //Else, we'll reset the text because the model text might belong to a different vehicle.
                            models?.map { it.name } ?: run {
                                // Reached only when the body was null, so there is no list to
                                // check the shown model against and it is kept.
                                tryObtainVehicleImage()
                                return
                            }

                            // The shown model is not in the new list, e.g. a model chosen under
                            // another make or year. The name is cleared, the hint and grey colour
                            // are restored, and the stored prefill is tried instead.
                            if (!models!!.map { it.name }.contains(modelTextView.text)) {
                                model?.name = null
                                modelTextView.text = hintText
                                context?.let { modelTextView.setTextColor(it.resolveColorAttr(R.attr.bodyTextTwoColor)) }

                                //Attempt to extract model from stored vehicle data
                                model?.name ?: storedVehicle?.vehicleImage?.run {
                                    // Because the name was just cleared, model?.name is null here,
                                    // so this always falls back to the stored model, which is used
                                    // only when isDataPreFilled() is true.
                                    model.takeIf { isDataPreFilled() }
                                }
                            } else {
                                //Keeping known content
                                tryObtainVehicleImage()
                                return
                            }
                        } else {
                            //Attempt to extract model from stored vehicle data
                            model?.name ?: storedVehicle?.vehicleImage?.run {
                                // model?.name may already hold the VIN model set in
                                // onVehicleLoaded; only if it is null is the stored prefill used.
                                model.takeIf { isDataPreFilled() }
                            }
                        })

                        // onModelSelected checks the resolved name against models. A null name
                        // skips selection and reports unsupported, which shows the dialog only if
                        // year, make and model name are all set.
                        currentModel?.let { onModelSelected(it) } ?: showUnsupportedCar()
                    } else {
                        // Picker path: only models whose year equals the selected year are
                        // offered, with names sorted alphabetically. An empty result opens no
                        // picker and shows the error dialog only when both year and make are set.
                        models?.filter { it.name != null && it.year == year }?.map { it.name!! }
                                ?.sorted()?.also { modelList ->
                                    if (modelList.isEmpty()) {
                                        if (listOf(year, make).none { it == null }) {
                                            showErrorDialog()
                                        }
                                        return
                                    }

                                    // The shown model text is preselected. The dialog targets this
                                    // fragment with REQUEST_CODE_MODEL so the choice comes back
                                    // through onActivityResult.
                                    SingleChoicePickerDialog.newInstance(getString(R.string.car_image_picker_hint), modelList,
                                            modelTextView.text?.toString(), R.string.car_image_picker_model_label).also { dialog ->
                                        dialog.setTargetFragment(this, REQUEST_CODE_MODEL)
                                        dialog.show(parentFragmentManager, TAG_MODEL_PICKER)
                                    }
                                }
                    }
                } else {
                    onApiError()
                }
            }
        }

        override fun onCallbackFailure(call: Call<List<Model>>, t: Throwable) {
            Log.e(commonTag, "Error retrieving model list from VehicleImageAPI", t)
            parentRef.get()?.onApiError()
        }
    }

    private class OnGetMakesCallback(parent: CarPhotoPickerFragment) : LoggingCallback<List<String>>(parent.context, parent.commonTag) {
        private val parentRef = WeakReference(parent)
        private val modelNamesFilterList = listOf("CODA", "GEM", "GM", "RAM", "S5", "sedan", "SRT")

        /**
         * The progress is not dismissed here; onMakesRetrieved dismisses it only when it resolves
         * a make.
         */
        override fun onCallbackResponse(call: Call<List<String>>, response: Response<List<String>>) {
            parentRef.get()?.run {
                if (response.isSuccessful) {
                    makes = response.body()
                    onMakesRetrieved()
                } else {
                    onApiError()
                }
            }
        }

        override fun onCallbackFailure(call: Call<List<String>>, t: Throwable) {
            Log.e(commonTag, "Error retrieving make list from VehicleImageAPI", t)
            parentRef.get()?.onApiError()
        }
    }

    private class OnGetYearsCallback(parent: CarPhotoPickerFragment) : LoggingCallback<List<String>>(parent.context, parent.commonTag) {
        private val parentRef = WeakReference(parent)
        override fun onCallbackResponse(call: Call<List<String>>, response: Response<List<String>>) {
            parentRef.get()?.run {
                if (response.isSuccessful) {
                    years = response.body()

                    (year ?: storedVehicle?.vehicleImage?.run {
                        year.takeIf { isDataPreFilled() }
                    } ?: vehicle?.vinDetails?.year?.toString()).also { year ->
                        when (year) {
                            null -> showUnsupportedCar()
                            else -> {
                                dialogHelper?.dismissProgress()
                                // A year of "0" is not selected, though the progress is still
                                // dismissed.
                                if (year != "0") onYearSelected(year)
                            }
                        }
                    }
                } else {
                    onApiError()
                }
            }
        }

        override fun onCallbackFailure(call: Call<List<String>>, t: Throwable) {
            Log.e(commonTag, "Error retrieving year list from VehicleImageAPI", t)
            parentRef.get()?.onApiError()
        }
    }

    /**
     * Implemented by the host activity (cast in onAttach). The action button calls it only when
     * all three values are non-null.
     */
    interface OnVehicleSelectedListener {
        fun onVehicleSelected(make: String, year: String, model: String)
    }

    companion object {
        private val TAG = CarPhotoPickerFragment::class.java.simpleName

        /**
         * Request codes passed to each picker's setTargetFragment and matched in onActivityResult
         * and onResume.
         */
        private const val REQUEST_CODE_MAKE = 0
        private const val REQUEST_CODE_YEAR = 1
        private const val REQUEST_CODE_MODEL = 2

        /**
         * Fragment-manager tags used both to show each picker and to find it again in onResume.
         */
        private const val TAG_MAKE_PICKER = "TAG_MAKE_PICKER"
        private const val TAG_YEAR_PICKER = "TAG_YEAR_PICKER"
        private const val TAG_MODEL_PICKER = "TAG_MODEL_PICKER"

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_DATA_FOUND = "ARG_DATA_FOUND"
        private const val LOADER_ID_VEHICLE = 0

        /**
         * The vehicle id and flag travel in arguments; onCreate reads the id with !!, so omitting
         * it fails there.
         */
        fun newInstance(vehicleId: String, dataFound: Boolean) = CarPhotoPickerFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_VEHICLE_ID, vehicleId)
                putBoolean(ARG_DATA_FOUND, dataFound)
            }
        }
    }

    private var vehicle: Vehicle? = null /* Used for pre-populating field */
    private lateinit var vehicleId: String
    private var makeTextView: TextView? = null
    private var makeLabelTextView: TextView? = null
    private lateinit var yearTextView: TextView
    private lateinit var modelTextView: TextView
    private lateinit var modelLabelTextView: TextView
    private lateinit var vehicleImageView: ImageView
    private lateinit var actionButton: TextView
    private lateinit var noColorsMessageTextView: TextView

    /**
     * Stored record for vehicleId, read in onActivityCreated. Its vehicleImage supplies prefill
     * values whenever isDataPreFilled() is true.
     */
    private var storedVehicle: VehiclesStorage.Vehicle? = null

    /**
     * The setter shows the action button and image view only while an image is found, and clears
     * the drawable otherwise. It touches lateinit views, so it must only be set after
     * onCreateView.
     */
    private var imageFound: Boolean = false
        set(value) {
            field = value
            actionButton.visibility = (if (field) View.VISIBLE else View.GONE)
            vehicleImageView.visibility = if (field) View.VISIBLE else View.GONE
            if (!field) vehicleImageView.setImageDrawable(null)
        }

    /**
     * Current selections. They can hold values absent from the API lists, in which case the car is
     * shown as unsupported.
     */
    private var make: String? = null
    private var year: String? = null
    private var model: Model? = null

    private lateinit var hintText: String /* Set in onActivityCreated */

    private var makes: List<String>? = null
        set(value) {
            field = value
        }
    private var years: List<String>? = null
    private var models: List<Model>? = null
    /**
     * Colour variants from the last image request; starts empty so displayCurrentColor can search
     * it at any time.
     */
    private var colorList: List<VehicleSimpleDescription> = listOf()

    private var listener: OnVehicleSelectedListener? = null

    /**
     * Kept so onDetach can cancel in-flight requests; each retrieve call overwrites its slot with
     * the newest call.
     */
    private var vehicleMakesApiCall: Call<List<String>>? = null
    private var vehicleYearsApiCall: Call<List<String>>? = null
    private var vehicleModelsApiCall: Call<List<Model>>? = null
    private var vehicleImageApiCall: Call<List<VehicleSimpleDescription>>? = null

    private val dataFound: Boolean by lazy { requireArguments().getBoolean(ARG_DATA_FOUND) }

    // endregion

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        vehicleId = requireArguments().getString(ARG_VEHICLE_ID)!!
    }

    /**
     * hintText must be set before any models response compares against it. VIN fallbacks work only
     * once onVehicleLoaded has run. retrieveModel does nothing until both year and make are set,
     * so the model request starts from whichever response path sets the second value.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        storedVehicle = VehiclesStorage.getVehicle(vehicleId)
        hintText = getString(R.string.car_image_picker_hint)

        context?.let { LoaderManager.getInstance(this).initLoader(LOADER_ID_VEHICLE, VehicleLoaderCallbacks.newArguments(vehicleId), VehicleLoaderCallbacks.newInstance(it, this)) }

        retrieveYears()
        retrieveMakesNoYear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_car_photo_picker, container, false)
        setTitleSupportForAccessibility(getString(R.string.car_image_picker_title))

        makeTextView = v.findViewById(R.id.txt_make)
        makeLabelTextView = v.findViewById(R.id.txt_make_label)
        yearTextView = v.findViewById(R.id.txt_year)
        modelTextView = v.findViewById(R.id.txt_model)
        modelLabelTextView = v.findViewById(R.id.txt_model_label)
        vehicleImageView = v.findViewById(R.id.img_car_image)
        actionButton = v.findViewById(R.id.btn_select_color)
        noColorsMessageTextView = v.findViewById(R.id.txt_no_colors_message)
        // Stays disabled until enableModelSelection sees both a year and a make.
        modelTextView.isEnabled = false

        // Does nothing until the makes list has arrived; makes are sorted alphabetically with the
        // current text preselected.
        makeTextView?.setOnClickListener {
            makes?.run {
                sorted().also {
                    SingleChoicePickerDialog.newInstance(getString(R.string.car_image_picker_hint), it, makeTextView?.text?.toString(), R.string.car_image_picker_make_label).run {
                        setTargetFragment(this@CarPhotoPickerFragment, REQUEST_CODE_MAKE)
                        show(this@CarPhotoPickerFragment.parentFragmentManager, TAG_MAKE_PICKER)
                    }
                }
            }
        }

        yearTextView.setOnClickListener {
            years?.run {
                // Empty year strings are dropped and the rest sorted descending, so the newest
                // year is listed first.
                filter { it.isNotEmpty() }.sortedDescending().also {
                    SingleChoicePickerDialog.newInstance(getString(R.string.car_image_picker_hint), it, yearTextView.text?.toString(), R.string.car_image_picker_year_label).run {
                        setTargetFragment(this@CarPhotoPickerFragment, REQUEST_CODE_YEAR)
                        show(this@CarPhotoPickerFragment.parentFragmentManager, TAG_YEAR_PICKER)
                    }
                }
            }
        }

        // Fetches models again with initialLoad false, so the response opens the picker instead of
        // auto-selecting.
        modelTextView.setOnClickListener { retrieveModel(false) }

        actionButton.setOnClickListener {
            // Acts only after an image was found and all three values are set, so the !! below
            // cannot throw.
            if (imageFound && listOf(year, make, model?.name).none { it == null }) {
                listener?.onVehicleSelected(make!!, year!!, model!!.name!!)
            }
        }

        return v
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement the listener, listener stays null and the action button
        // does nothing.
        listener = activity as? OnVehicleSelectedListener
    }

    override fun onDetach() {
        super.onDetach()
        //Cancel any api calls
        vehicleImageApiCall?.cancel()
        vehicleMakesApiCall?.cancel()
        vehicleYearsApiCall?.cancel()
        vehicleModelsApiCall?.cancel()
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Each tag is paired with the request code it was shown with; these pairs must match the
        // click listeners and the model callback.
        restoreTargetFragment(TAG_MAKE_PICKER, this, REQUEST_CODE_MAKE)
        restoreTargetFragment(TAG_YEAR_PICKER, this, REQUEST_CODE_YEAR)
        restoreTargetFragment(TAG_MODEL_PICKER, this, REQUEST_CODE_MODEL)
    }

    /**
     * Cancelled pickers are ignored. Each accepted choice goes through the same selection method
     * as the automatic prefill.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_MAKE -> if (resultCode == Activity.RESULT_OK) {
                onMakeSelected(SingleChoicePickerDialog.getSelectionFromResult(data))
            }
            REQUEST_CODE_YEAR -> if (resultCode == Activity.RESULT_OK) {
                onYearSelected(SingleChoicePickerDialog.getSelectionFromResult(data))
            }
            REQUEST_CODE_MODEL -> if (resultCode == Activity.RESULT_OK) {
                onModelSelected(SingleChoicePickerDialog.getSelectionFromResult(data))
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onVehicleLoaded(vehicle: Vehicle?) {
        this.vehicle = vehicle

        // If no model is chosen yet, a Model is built from the VIN model name and year so the
        // first models response can validate it.
        if (model == null && vehicle != null) {
            vehicle.vinDetails?.also { vinDetails ->
                model = Model(vinDetails.model, "${vinDetails.year}")
            }
        }
    }
    // endregion

    private fun onYearSelected(year: String?) {
        // Re-selecting the shown year returns early, so the makes and models chain is not
        // restarted.
        if (yearTextView.text == year) return      //no change

        noColorsMessageTextView.visibility = View.GONE

        year?.also {
            // A year found in the fetched list is accepted and the flow moves on to the make. If
            // makes have not arrived they are requested; otherwise the make is resolved now, which
            // leads to retrieveModel. Example: with years [2019, 2020], "2020" is accepted, while
            // "2030" is stored and shown but reported unsupported. A null year does nothing.
            years?.find { it == year }?.also {
                yearTextView.text = it
                this.year = it
                context?.let { yearTextView.setTextColor(it.resolveColorAttr(R.attr.bodyTextOneColor)) }
                enableModelSelection(make != null && this.year != null)
                makes.isNullOrEmpty().let {
                    if (it) retrieveMakesNoYear()
                    else onMakesRetrieved()
                }
                return
            }

            this.year = year
            yearTextView.text = year
            showUnsupportedCar()
        }
    }

    /**
     * Make order: current selection, then the stored prefill when isDataPreFilled(), then the VIN
     * make. If none is found nothing happens; otherwise retrieveModel follows and needs year to be
     * set as well.
     */
    private fun onMakesRetrieved() {
        (make ?: storedVehicle?.vehicleImage?.run { make.takeIf { isDataPreFilled() } }
        ?: vehicle?.vinDetails?.make?.toString())?.also {
            dialogHelper?.dismissProgress()
            onMakeSelected(it)
            retrieveModel()
        }
    }

    /**
     * Matches case-insensitively and stores the list's spelling, e.g. "bmw" becomes "BMW" if the
     * list holds that. A change from an earlier make clears the model and image. An unknown make
     * is kept as given and reported unsupported.
     */
    private fun onMakeSelected(make: String?) {
        noColorsMessageTextView.visibility = View.GONE

        makes?.find { it.equals(make, ignoreCase = true) }?.also {
            if (this@CarPhotoPickerFragment.make != null && this@CarPhotoPickerFragment.make != make) {      //Make changed, reset Model
                deselectModelView()
            }
            makeTextView?.text = it
            this.make = it
            context?.let { makeTextView?.setTextColor(it.resolveColorAttr(R.attr.bodyTextOneColor)) }
            enableModelSelection(this.make != null && year != null)
            return
        }

        this.make = make
        makeTextView?.text = make
        showUnsupportedCar()
    }

    /**
     * Only runs while added. Clearing imageFound also hides the action button and image.
     */
    private fun deselectModelView() {
        if (isAdded) {
            model = null
            context?.let {
                modelTextView.text = it.getString(R.string.car_image_picker_hint)
                modelTextView.setTextColor(it.resolveColorAttr(R.attr.bodyTextTwoColor))
            }
            imageFound = false
        }
    }

    /**
     * Matches fetched models by name ignoring case. A match stores that Model and requests the
     * image. With no match, a Model built from the name and current year is kept and the car
     * reported unsupported.
     */
    private fun onModelSelected(model: String?) {
        noColorsMessageTextView.visibility = View.GONE

        models?.find { it.name.equals(model, true) }?.also { found ->
            this.model = found

            modelTextView.text = found.name
            context?.let { modelTextView.setTextColor(it.resolveColorAttr(R.attr.bodyTextOneColor)) }

            tryObtainVehicleImage()
            return
        }

        this.model = Model(model, year)
        modelTextView.text = model
        showUnsupportedCar()
    }

    private fun enableModelSelection(enable: Boolean) {
        modelTextView.isEnabled = enable
        // The label is greyed while the model field is disabled.
        context?.let { modelLabelTextView.setTextColor(it.resolveColorAttr(if (enable) R.attr.bodyTextOneColor else R.attr.bodyTextTwoColor)) }
    }

    /**
     * Always hides the image. The dialog appears only once year, make and model name are all set,
     * so failures during partial prefill stay silent.
     */
    private fun showUnsupportedCar() {
        dialogHelper?.dismissProgress()
        imageFound = false
        if (listOf(year, make, model?.name).none { it == null }) {
            showErrorDialog()
        }
    }

    private fun showErrorDialog() {
        // The tag lookup keeps a second alert from stacking when several paths report unsupported.
        if (isAdded && parentFragmentManager.findFragmentByTag(AlertDialogFragment::class.java.simpleName) == null) {
            context?.run {
                AlertDialogFragment.newInstance(getString(R.string.car_image_picker_unsupported_message),
                        getString(R.string.car_image_picker_button_continue), null, null, true, null)
                        .show(parentFragmentManager, AlertDialogFragment::class.java.simpleName)
            }
        }
    }

    private fun onImageRetrieved(url: String?) {
        dialogHelper?.dismissProgress()
        noColorsMessageTextView.visibility = View.GONE

        // A null URL is treated as an API error rather than an unsupported car.
        if (url != null) {
            imageFound = true
            getKoin().get<Picasso>().load(url)?.into(vehicleImageView)
        } else {
            imageFound = false
            onApiError()
        }
    }

    private fun onColorsNotFound() {
        dialogHelper?.dismissProgress()
        imageFound = false
        noColorsMessageTextView.visibility = View.VISIBLE
    }

    /**
     * Hands failures to the host when it is a CarImageSelectionActivity; any other host only gets
     * the progress dismissed.
     */
    private fun onApiError() {
        dialogHelper?.dismissProgress()
        (activity as? CarImageSelectionActivity)?.onVehicleImageNotFound()
    }

    //region Api Calls
    private fun retrieveYears() {
        val api = getKoin().get<MojioClient>().vehicleImageApi

        // If vehicleImageApi is null, no request is made and no callback runs; the same holds for
        // the other retrieve methods.
        vehicleYearsApiCall = api?.years()
        vehicleYearsApiCall?.enqueue(OnGetYearsCallback(this))
    }

    private fun retrieveMakesNoYear() {
        val api = getKoin().get<MojioClient>().vehicleImageApi

        vehicleMakesApiCall = api?.makes()
        vehicleMakesApiCall?.enqueue(OnGetMakesCallback(this))
    }

    /**
     * initialLoad defaults to true for the automatic chain; without both year and make no request
     * is made.
     */
    private fun retrieveModel(initialLoad: Boolean = true) {
        if (listOf(year, make).none { it == null }) {
            val api = getKoin().get<MojioClient>().vehicleImageApi

            vehicleModelsApiCall = api?.models(make!!, year!!)
            vehicleModelsApiCall?.enqueue(OnGetModelsCallback(this, initialLoad))
        }
    }

    private fun tryObtainVehicleImage() {
        // The action button is hidden while a new image loads. Any missing year, make or model
        // name returns without a request.
        actionButton.visibility = View.GONE
        if (make == null || !listOf(year, make, model?.name).none { it == null }) {
            return
        }

        // Nulls were ruled out above, so the !! map cannot throw.
        val (selectedYear, selectedMake, selectedModel) = listOf(year, make, model?.name).let {
            it.map { it!! }
        }

        // Progress is shown only while resumed, so a request started during setup runs without it.
        if (isResumed) {
            dialogHelper?.showProgress(R.string.loading)
        }
        // Arguments go in year, model, make order.
        vehicleImageApiCall = getApp()?.getKoin()?.get<MojioClient>()?.vehicleImageApi?.vehicles(selectedYear, selectedModel, selectedMake)
        vehicleImageApiCall?.enqueue(OnGetVehicleColorCallback(this))
    }
    //endregion

    fun displayCurrentColor(vehicleId: String) {
        with(VehiclesStorage.getVehicle(vehicleId)) {
            colorList.indexOfFirst { it.rgb == this?.vehicleImage?.getHex() }
        }.also { index ->
            if (index >= 0) {
                onImageRetrieved(colorList[index].url)
            } else {
                colorList.firstOrNull()?.url?.also {
                    onImageRetrieved(it)
                } ?: run {
                    imageFound = false
                    showUnsupportedCar()
                }
            }
        }
    }
}
