/*
 * Gathers extra vehicle details (phone, make, model, year and color) for a roadside assistance
 * request and edits them in place on the AllstateRequest passed in the arguments. On view creation
 * it loads the year list. If the request already has a year, the years callback loads makes, and
 * if the stored make is among them the makes callback loads models. Tapping a row stores that
 * row's item and position, then opens a dialog targeted at this fragment with a request code.
 * onActivityResult matches the code, updates the request and refreshes the presenter's adapter.
 * onNextClicked writes the request back into the arguments and hands it on to the activity.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.maps.model.LatLng

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequest
import io.moj.mobile.android.motion.data.model.allstate.AllstateTowAddress
import io.moj.mobile.android.motion.data.model.vehicles.Model
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateExitFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.EditTextDialogFragment
import io.moj.mobile.android.motion.ui.shared.SingleChoicePickerDialog
import io.moj.mobile.module.utility.android.extension.getTAG
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils

import java.lang.ref.WeakReference

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

class AdditionalInfoFragment : BaseAllstateExitFragment(), AdditionalInfoAdapter.ClickListener, AdditionalInfoPresenter.AdditionalInfoClickListener {

    companion object {
        /**
         * Argument keys read in onCreate and onNextClicked; the request code constants below are
         * matched in onActivityResult.
         */
        private const val ARG_ALLSTATE_REQUEST: String = "ARG_ALLSTATE_REQUEST"
        private const val ARG_ALLSTATE_TOW_ADDRESS: String = "ARG_ALLSTATE_TOW_ADDRESS"
        private const val REQUEST_CODE_EDIT_PHONE = 0
        private const val REQUEST_CODE_EDIT_MAKE = 1
        private const val REQUEST_CODE_EDIT_MODEL = 2
        private const val REQUEST_CODE_CAR_YEAR = 3
        private const val REQUEST_CODE_CAR_COLOR = 4
        /**
         * Fragment manager tags for the picker dialogs, also paired with request codes again in
         * onResume.
         */
        private const val TAG_MAKE_DIALOG: String = "TAG_MAKE_DIALOG"
        private const val TAG_MODEL_DIALOG: String = "TAG_MODEL_DIALOG"
        private const val TAG_YEAR_DIALOG: String = "TAG_YEAR_DIALOG"
        private const val TAG_COLOR_DIALOG: String = "TAG_COLOR_DIALOG"
        private const val TAG_MODELS_NOT_FOUND: String = "TAG_MODELS_NOT_FOUND"
        private const val EMPTY_STR = ""

        val TAG: String = AdditionalInfoFragment::class.java.simpleName

        /**
         * The tow address may be null and is stored as is; onNextClicked reads it back from these
         * arguments.
         */
        fun newArguments(allstateRequest: AllstateRequest, allstateTowAddress: AllstateTowAddress?): Bundle {
            val args = Bundle()
            args.putParcelable(ARG_ALLSTATE_REQUEST, allstateRequest)
            args.putParcelable(ARG_ALLSTATE_TOW_ADDRESS, allstateTowAddress)
            return args
        }

        fun newInstance(allstateRequest: AllstateRequest, allstateTowAddress: AllstateTowAddress?): AdditionalInfoFragment {
            val fragment = AdditionalInfoFragment()
            fragment.arguments = newArguments(allstateRequest, allstateTowAddress)
            return fragment
        }
    }

    /**
     * The request arrives from the arguments and is changed in place by every selection handler;
     * onNextClicked writes it back into the arguments.
     */
    private var allstateRequest: AllstateRequest? = null
    private var vehicleLocation: LatLng? = null
    private var vehicle: VehiclesStorage.Vehicle? = null

    /**
     * Lists filled by the API callbacks. Each stays null until its callback succeeds, and the
     * matching picker is not shown before then.
     */
    private var years: List<String>? = null
    private var makes: List<String>? = null
    private var models: List<Model>? = null

    private lateinit var additionalInfoPresenter: AdditionalInfoPresenter

    /**
     * Row and adapter position saved when a row is tapped. onActivityResult writes the new value
     * into this item and refreshes only this position; the position starts at -1 until a row is
     * tapped.
     */
    private var currentChangeableItem: AdditionalInfoAdapter.Item.ContentItem? = null

    private var position = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        allstateRequest = arguments?.getParcelable(ARG_ALLSTATE_REQUEST)
        // Uses a non-null assertion, so the arguments must hold an AllstateRequest when the
        // fragment is created.
        vehicleLocation = allstateRequest!!.vehicleLocation?.latLng
        vehicle = VehiclesStorage.getVehicle(allstateRequest?.vehicleId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_settings_roadside_assistance_info, container, false)
        // The presenter gets the same request object, so the edits made here show up when it
        // refreshes its adapter.
        additionalInfoPresenter = AdditionalInfoPresenter(root, allstateRequest, this)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        var vehicleImageApi = get<MojioClient>().vehicleImageApi
        // Starts the load chain: the years callback may go on to fetch makes, and the makes
        // callback may go on to fetch models.
        vehicleImageApi?.years()?.enqueue(OnGetYearsCallback(this@AdditionalInfoFragment))
    }

    override fun onResume() {
        super.onResume()
        // Pairs each picker tag with the request code that onActivityResult checks for that
        // picker's result.
        restoreTargetFragment(TAG_MAKE_DIALOG, this, REQUEST_CODE_EDIT_MAKE)
        restoreTargetFragment(TAG_MODEL_DIALOG, this, REQUEST_CODE_EDIT_MODEL)
        restoreTargetFragment(TAG_YEAR_DIALOG, this, REQUEST_CODE_CAR_YEAR)
        restoreTargetFragment(TAG_COLOR_DIALOG, this, REQUEST_CODE_CAR_COLOR)
    }

    override val titleResId: Int get() {
        return R.string.roadside_assistance_additional_info_title
    }

    override fun onNextClicked() {
        trackEvent(Event.DRA_ADDITIONAL_INFO_NEXT_BUTTON_TAPPED)
        val serviceRequestInfo = allstateRequest?.serviceRequestInfo
        if (serviceRequestInfo != null) {
            // Keeps any color already set and otherwise fills in the default color key, so a
            // request always leaves this screen with a color key when serviceRequestInfo exists.
            allstateRequest?.serviceRequestInfo!!.color = allstateRequest?.serviceRequestInfo?.color ?: AssetColor.DEFAULT.key
        }
        // Stores the edited request back into the arguments before handing it to the activity
        // together with the tow address.
        arguments?.putParcelable(ARG_ALLSTATE_REQUEST, allstateRequest)
        if (allstateRequest != null) {
            allstateActivity?.onCarInfoProvided(allstateRequest!!, arguments?.getParcelable(ARG_ALLSTATE_TOW_ADDRESS))
        }
    }

    override fun onPhoneItemClicked(item: AdditionalInfoAdapter.Item.ContentItem, position: Int) {
        this.position = position
        this.currentChangeableItem = item
        val value: String? = item.value
        // A row with no value opens the editor empty. A stored number is reformatted for the
        // user's locale before editing.
        var phoneNumber = value ?: EMPTY_STR
        if (value != null) {
            phoneNumber = PhoneUtils.formatFriendly(value, ResourceUtils.getLocale(context), false)
        }
        onPhoneClicked(phoneNumber)
    }

    override fun onMakeItemClicked(item: AdditionalInfoAdapter.Item.ContentItem, position: Int) {
        this.position = position
        this.currentChangeableItem = item
        val value: String? = item.value
        val make = value ?: EMPTY_STR
        onMakeClicked(make)
    }

    override fun onModelItemClicked(item: AdditionalInfoAdapter.Item.ContentItem, position: Int) {
        this.position = position
        this.currentChangeableItem = item
        val value: String? = item.value
        val model = value ?: EMPTY_STR
        onModelClicked(model)
    }

    override fun onYearItemClicked(item: AdditionalInfoAdapter.Item.ContentItem, position: Int) {
        this.position = position
        this.currentChangeableItem = item
        onYearClicked()
    }

    override fun onColorItemClicked(item: AdditionalInfoAdapter.Item.ContentItem, position: Int) {
        this.position = position
        this.currentChangeableItem = item
        onColorClicked()
    }

    //region Phone

    private fun onPhoneClicked(number: String) {
        trackEvent(Event.DRA_ADDITIONAL_INFO_EDIT_PHONE_TAPPED)

        // autoDismiss closes the dialog on a button press. The result comes back to
        // onActivityResult under REQUEST_CODE_EDIT_PHONE.
        EditTextDialogFragment.Builder(requireContext())
                .title(R.string.roadside_assistance_additional_info_mobile_title)
                .text(number)
                .positiveButton(R.string.save)
                .negativeButton(R.string.cancel)
                .autoDismiss(true)
                .inputType(InputType.TYPE_CLASS_PHONE)
                .target(this, REQUEST_CODE_EDIT_PHONE)
                .show(parentFragmentManager, EditTextDialogFragment.TAG)
    }

    //endregion

    //region Make

    private fun onMakeClicked(make: String) {
        trackEvent(Event.DRA_ADDITIONAL_INFO_EDIT_MAKE_TAPPED)

        // If the makes have not loaded yet, the tap is tracked but no picker opens. Makes are
        // shown sorted, with the current make preselected.
        makes?.let {
            val dialog = SingleChoicePickerDialog.newInstance(getString(R.string.car_image_picker_hint), it.sorted(), make, R.string.car_image_picker_make_label)
            dialog.setTargetFragment(this, REQUEST_CODE_EDIT_MAKE)
            dialog.show(parentFragmentManager, TAG_MAKE_DIALOG)
        }
    }

    private fun onMakeSelected(make: String?) {
        //before updating, check if make is the same as existing one
        //If they are different, reset model
        if (allstateRequest?.make != make) {
            allstateRequest?.model = null
        }
        allstateRequest?.make = make
        additionalInfoPresenter.notifyAdapter()
    }

    //endregion

    //region Model

    private fun onModelClicked(model: String) {
        trackEvent(Event.DRA_ADDITIONAL_INFO_EDIT_MODEL_TAPPED)
        // Models can only be fetched for a make taken from the loaded list, so with no makes
        // loaded the tap does nothing further.
        if (makes.isNullOrEmpty()) return

        val matchedMake = makes!!.find {
            it == allstateRequest?.make
        }

        // If the request's make is not in the list, no progress indicator is shown and no request
        // is made. When the call is enqueued, OnGetModelsCallback or onApiError dismisses the
        // progress indicator.
        if (matchedMake != null) {
            dialogHelper?.showProgress(R.string.loading)
            val mojioApp = getApp()
            if (mojioApp != null) {
                val vehicleImageApi = mojioApp.get<MojioClient>().vehicleImageApi
                // initLoad is false here, so the callback filters the models by year and opens the
                // picker instead of only reapplying the stored model.
                vehicleImageApi?.models(matchedMake, allstateRequest?.year.toString())?.enqueue(OnGetModelsCallback(this, false))
            }
        }
    }

    private fun onModelSelected(model: String?) {
        allstateRequest?.model = model
        additionalInfoPresenter.notifyAdapter()
    }

    private fun onLoadModelsSuccess(models: List<String>) {
        // The names passed in are already filtered by year and sorted, and the current model is
        // preselected.
        val dialog = SingleChoicePickerDialog.newInstance(getString(R.string.car_image_picker_hint), models, allstateRequest?.model, R.string.car_image_picker_model_label)
        dialog.setTargetFragment(this, REQUEST_CODE_EDIT_MODEL)
        dialog.show(parentFragmentManager, TAG_MODEL_DIALOG)
    }

    private fun onLoadModelsFailure() {
        // Called when no model matched the selected year. It closes the progress indicator and
        // explains that no car was found instead of showing an empty picker.
        dialogHelper?.dismissProgress()
        val dialogFragment = AlertDialogFragment.newInstance(
                R.string.car_image_picker_error_no_car_found_title,
                getString(R.string.car_image_picker_error_no_car_found_message),
                getString(R.string.ok),
                null,
                null,
                true)

        dialogFragment.show(parentFragmentManager, TAG_MODELS_NOT_FOUND)
    }

    //endregion

    //region Year

    private fun onYearClicked() {
        trackEvent(Event.DRA_ADDITIONAL_INFO_EDIT_YEAR_TAPPED)

        years?.let {
            // Empty entries are dropped and the rest are sorted in descending string order; for
            // four-digit years such as "2019" and "2021" this puts "2021" first. The stored year
            // is converted to a string so it can be preselected.
            val dialog = SingleChoicePickerDialog.newInstance(getString(R.string.car_image_picker_hint), it.filter { !it.isNullOrEmpty() }.sortedDescending(), allstateRequest?.year?.toString(), R.string.car_image_picker_year_label)
            dialog.setTargetFragment(this, REQUEST_CODE_CAR_YEAR)
            dialog.show(parentFragmentManager, TAG_YEAR_DIALOG)
        }
    }

    private fun onYearSelected(year: String?) {
        // Makes are fetched only the first time a year is chosen and only while the list is empty;
        // after that, picking a different year reuses the loaded makes.
        if (makes.isNullOrEmpty() && year != null) {
            val vehicleImageApi = get<MojioClient>().vehicleImageApi
            vehicleImageApi?.makes(year)
                    ?.enqueue(OnGetMakesCallback(this))
        }
        // The picker value is parsed into an Int; a null selection clears the year.
        allstateRequest?.year = year?.toInt()
        additionalInfoPresenter.notifyAdapter()
    }

    //endregion

    //region Color

    private fun onColorClicked() {
        trackEvent(Event.DRA_ADDITIONAL_INFO_EDIT_COLOR_TAPPED)
        val dialog = AllstateColorFragment.newInstance(allstateRequest?.color)
        dialog.setTargetFragment(this, REQUEST_CODE_CAR_COLOR)
        dialog.show(parentFragmentManager, TAG_COLOR_DIALOG)
    }

    //endregion

    private fun onApiError() {
        // Shared error handler for all three callbacks; it only closes the progress indicator and
        // leaves the lists unchanged.
        dialogHelper?.dismissProgress()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_EDIT_PHONE -> {
                if (resultCode == Activity.RESULT_OK) {
                    trackEvent(Event.DRA_ADDITIONAL_INFO_EDIT_PHONE_SAVE_TAPPED)
                    // The raw dialog text is always stored on the request. The row shows it only
                    // if PhoneUtils accepts it as valid; otherwise the row is set to null.
                    allstateRequest!!.phone = data?.getStringExtra("RESULT_TEXT")
                    currentChangeableItem?.let {
                        it.value = if (PhoneUtils.isPhoneValid(requireContext(), allstateRequest!!.phone)) allstateRequest!!.phone else null
                    }
                    additionalInfoPresenter.notifyAdapter(position)
                } else {
                    trackEvent(Event.DRA_ADDITIONAL_INFO_EDIT_PHONE_CANCEL_TAPPED)
                }
            }

            REQUEST_CODE_EDIT_MAKE -> {
                if (resultCode == Activity.RESULT_OK) {
                    trackEvent(Event.DRA_ADDITIONAL_INFO_EDIT_MAKE_SAVE_TAPPED)
                    val make = SingleChoicePickerDialog.getSelectionFromResult(data)
                    onMakeSelected(make)
                } else {
                    trackEvent(Event.DRA_ADDITIONAL_INFO_EDIT_MAKE_CANCEL_TAPPED)
                }
            }

            REQUEST_CODE_EDIT_MODEL -> {
                if (resultCode == Activity.RESULT_OK) {
                    trackEvent(Event.DRA_ADDITIONAL_INFO_EDIT_MODEL_SAVE_TAPPED)
                    val model = SingleChoicePickerDialog.getSelectionFromResult(data)
                    onModelSelected(model)
                } else {
                    trackEvent(Event.DRA_ADDITIONAL_INFO_EDIT_MODEL_CANCEL_TAPPED)
                }
            }

            REQUEST_CODE_CAR_YEAR -> {
                if (resultCode == Activity.RESULT_OK) {
                    trackEvent(Event.DRA_ADDITIONAL_INFO_EDIT_YEAR_SAVE_TAPPED)
                    val year = SingleChoicePickerDialog.getSelectionFromResult(data)
                    onYearSelected(year)
                } else {
                    trackEvent(Event.DRA_ADDITIONAL_INFO_EDIT_YEAR_CANCEL_TAPPED)
                }
            }

            REQUEST_CODE_CAR_COLOR -> {
                if (resultCode == Activity.RESULT_OK) {
                    trackEvent(Event.DRA_ADDITIONAL_INFO_EDIT_COLOR_SELECTED)
                    // A cancelled dialog or a missing color changes nothing and tracks no event.
                    // Otherwise the color object and its key go to both the request and
                    // serviceRequestInfo, which must be non-null at this point.
                    val carColor = AllstateColorFragment.getColorFromResultIntent(data)
                    if (carColor != null) {
                        allstateRequest!!.color = carColor
                        allstateRequest!!.serviceRequestInfo!!.color = carColor.key
                        currentChangeableItem?.let {
                            it.value = AllstateColorFragment.getColorFromResultIntent(data)?.key
                        }
                        additionalInfoPresenter.notifyAdapter(position)
                    }
                }
            }
        }
    }

    /**
     * Every callback holds the fragment through a WeakReference and ignores the response once the
     * fragment has been collected.
     */
    private class OnGetYearsCallback(parent: AdditionalInfoFragment) : LoggingCallback<List<String>>(parent.context, parent.getTAG()) {
        private val parentRef: WeakReference<AdditionalInfoFragment> = WeakReference(parent)
        override fun onCallbackResponse(call: Call<List<String>>, response: Response<List<String>>) {
            val parent = parentRef.get()
            parent?.let { parent ->
                if (response.isSuccessful) {
                    parent.years = response.body()
                    // A year already on the request is run through onYearSelected, which also
                    // fetches makes while that list is empty. Then the makes fetch is enqueued
                    // here for the same year.
                    parent.allstateRequest?.year?.let { year ->
                        parent.onYearSelected(year.toString())

                        val vehicleImageApi = parent.get<MojioClient>().vehicleImageApi
                        vehicleImageApi?.makes(year.toString())
                                ?.enqueue(OnGetMakesCallback(parent))
                    }

                } else {
                    parent.onApiError()
                }
            }
        }

        override fun onCallbackFailure(call: Call<List<String>>, t: Throwable) {
            Log.e(getTAG(), "Error retrieving year list from VehicleImageAPI", t)
            val parent = parentRef.get()
            parent?.let { parent -> parent.onApiError() }
        }
    }

    /**
     * Stores the make list and, if the request already names a make, reapplies it. Because the
     * make is unchanged, onMakeSelected keeps the model.
     */
    private class OnGetMakesCallback(parent: AdditionalInfoFragment) : LoggingCallback<List<String>>(parent.context, parent.getTAG()) {
        private val parentRef: WeakReference<AdditionalInfoFragment> = WeakReference(parent)
        private val modelNamesFilterList = listOf<String>("CODA", "GEM", "GM", "RAM", "S5", "sedan", "SRT")

        override fun onCallbackResponse(call: Call<List<String>>, response: Response<List<String>>) {
            val parent = parentRef.get()
            parent?.let { parent ->
                if (response.isSuccessful) {
                    parent.makes = response.body()
                    parent.allstateRequest?.make?.let {
                        parent.onMakeSelected(it)

                        //Try to fetch models list
                        var matchedMake = parent.makes?.find {
                            it == parent.allstateRequest?.make
                        }

                        // Models are requested only when the stored make appears in the returned
                        // list. initLoad is true, so the result only reapplies the stored model.
                        if (matchedMake != null) {
                            val mojioApp = parent.getApp()
                            if (mojioApp != null) {
                                val vehicleImageApi = mojioApp.get<MojioClient>().vehicleImageApi
                                vehicleImageApi?.models(parent.allstateRequest?.make!!, parent.allstateRequest?.year.toString())
                                        ?.enqueue(OnGetModelsCallback(parent, true))
                            }
                        }
                    }

                } else {
                    parent.onApiError()
                }
            }
        }

        override fun onCallbackFailure(call: Call<List<String>>, t: Throwable) {
            Log.e(getTAG(), "Error retrieving make list from VehicleImageAPI", t)
            val parent = parentRef.get()
            parent?.let { parent -> parent.onApiError() }
        }
    }

    private class OnGetModelsCallback(parent: AdditionalInfoFragment, val initLoad: Boolean) : LoggingCallback<List<Model>>(parent.context, parent.getTAG()) {
        private val parentRef: WeakReference<AdditionalInfoFragment> = WeakReference(parent)

        override fun onCallbackResponse(call: Call<List<Model>>, response: Response<List<Model>>) {
            val parent = parentRef.get()
            parent?.let { parent ->
                parent.dialogHelper?.dismissProgress()

                if (response.isSuccessful) {
                    parent.models = response.body()
                    val modelNames = mutableListOf<String>()

                    // On the initial load no picker is shown; a model already on the request is
                    // applied as is.
                    if (initLoad) {
                        //Just apply the stored model
                        parent.allstateRequest?.model?.let {
                            parent.onModelSelected(it)
                        }
                    } else {
                        parent.models?.let { models ->
                            models.filter {
                                // Keeps only named models whose year string equals the request's
                                // year; for example, a request year of 2015 keeps models whose
                                // year is "2015". If none remain, onLoadModelsFailure shows an
                                // alert instead of the picker.
                                it.name != null && it.year == parent.allstateRequest?.year.toString()
                            }.forEach {
                                modelNames.add(requireNotNull(it.name))
                            }
                            if (modelNames.isNotEmpty()) parent.onLoadModelsSuccess(modelNames.sorted())
                            else parent.onLoadModelsFailure()
                        }
                    }

                } else {
                    parent.onApiError()
                }
            }
        }

        override fun onCallbackFailure(call: Call<List<Model>>, t: Throwable) {
            // A transport failure is logged, and the progress indicator is closed through
            // onApiError.
            Log.e(getTAG(), "Error retrieving model list from VehicleImageAPI", t)
            val parent = parentRef.get()
            parent?.let { parent -> parent.onApiError() }
        }
    }
}
