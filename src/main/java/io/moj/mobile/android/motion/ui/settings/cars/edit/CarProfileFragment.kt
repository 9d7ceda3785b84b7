/*
 * Shows and edits the profile of one vehicle. It reads the vehicle id and a scroll flag from its
 * arguments, hands the view to CarProfileEditPresenter, and answers the presenter's requests by
 * opening edit dialogs whose results come back through onActivityResult. Most edits put a partial
 * Vehicle in vehicleToSave and route it through syncData, which picks the REST call to enqueue by
 * request code. Pin colors and icons are written to the user's "Motion.Vehicles" storage entry as
 * Gson JSON instead. Removal is a chain: refresh the vehicle, confirm in a dialog, delete, reload
 * the vehicle list, then finish the activity. The nested callbacks hold the fragment through weak
 * references and do nothing once it is gone.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.app.Activity
import android.graphics.Bitmap
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment

import com.google.gson.Gson
import com.google.gson.JsonParseException

import io.moj.java.sdk.Query
import io.moj.java.sdk.Resource
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.values.Odometer
import io.moj.java.sdk.model.values.VinDetails
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.GetVehiclesDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.GetVinDetailsCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.callback.SaveImageCallback
import io.moj.mobile.android.motion.data.callback.StorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.UpdateVehicleCallback
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.ModelStateError
import io.moj.mobile.android.motion.data.model.values.Image
import io.moj.mobile.android.motion.data.model.vehicles.VehicleState
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.data.util.VehiclesStorageUtils
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.EditTextDialogFragment
import io.moj.mobile.android.motion.util.ContentUtils
import io.moj.mobile.android.motion.util.ErrorUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.extension.getTAG
import io.moj.mobile.module.utility.android.image.lruCache.ImageCacheIdentifier
import io.moj.mobile.module.utility.android.image.lruCache.ImageCacheWorker

import java.io.IOException
import java.lang.ref.WeakReference
import java.util.regex.Pattern

import kotlin.math.roundToLong

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

class CarProfileFragment : CarFragment(), CarProfileEditPresenter.Listener, SaveImageCallback.Listener, UpdateVehicleCallback.Listener, GetVinDetailsCallback.Listener {
    /**
     * Created on first use, and null if the fragment has no context at that moment. It is paused
     * and destroyed with the fragment, and updateVehicleStorage uses it to drop cached vehicle
     * images.
     */
    private val imageCacheWorker: ImageCacheWorker? by lazy {
        context?.let { ImageCacheWorker(it) }
    }

    private var editedBitmap: Bitmap? = null
    /**
     * Read from the arguments in onCreateView. It is handed to the presenter once the VIN details
     * request ends, on success and on error alike.
     */
    private var isScrollToBottom: Boolean = false
    /**
     * Id of the vehicle being edited, taken from the arguments. onVehicleDeleted sets it to null,
     * so later VIN detail requests are skipped and asset lookups find nothing.
     */
    private var vehicleId: String? = null
    /**
     * Holds the id of the image returned by the last successful image save; null if the response
     * carried no image.
     */
    private var savedImageId: String? = null

    /**
     * Created in onCreateView, so every menu handler and callback that touches it assumes the view
     * has already been built.
     */
    private lateinit var carProfileEditPresenter: CarProfileEditPresenter

    /**
     * Switched to the remove-only menu when the asset map holds a single asset.
     * onCreateOptionsMenu inflates whatever this holds each time the menu is rebuilt.
     */
    private var menuResourceId = R.menu.menu_car_profile

    /**
     * Partial Vehicle carrying only the field the last dialog changed.
     * REQUEST_CODE_API_SAVE_VEHICLE sends it as the update body and does nothing while it is null.
     */
    private var vehicleToSave: Vehicle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentView = inflater.inflate(R.layout.fragment_car_profile, container, false)
        // These argument keys are the ones written by newArguments in the companion.
        vehicleId = arguments?.getString(ARG_VEHICLE_ID)
        isScrollToBottom = arguments?.getBoolean(ARG_IS_SCROLL_TO_BOTTOM) ?: false

        // The presenter gets the inflated view, this fragment as its listener, and the unit
        // conversion manager resolved through Koin.
        carProfileEditPresenter = CarProfileEditPresenter(contentView, this, get<UnitConversionManager>())

        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        trackEvent(Event.EDIT_CAR_SCREEN)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(menuResourceId, menu)
    }

    /**
     * Merge consumes the event by returning true. Remove starts its request and then falls through
     * to the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.merge_car -> {
                trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_MERGE_DUPLICATE_CAR_TAPPED)
                // The id comes from the vehicle the presenter received in setVehicleData, so this
                // only works after the asset map has loaded.
                mergeCar(carProfileEditPresenter.vehicle.vehicle.id)
                return true
            }

            R.id.remove_car -> {
                trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_REMOVE_CAR_TAPPED)
                removeCar(carProfileEditPresenter.vehicle.vehicle.id)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Pauses the image cache work while the screen is not in front.
        imageCacheWorker?.onPause()
    }

    override fun onResume() {
        super.onResume()
        setTitle(requireContext().getString(R.string.car_profile_title))
    }

    override fun onDestroy() {
        super.onDestroy()

        imageCacheWorker?.onDestroy()
    }

    /**
     * Loaded details go to the presenter first; the scroll request follows on both this path and
     * the error path.
     */
    override fun onApiGetVinDetailsSuccess(vinDetails: VinDetails?) {
        carProfileEditPresenter.onDetailsLoaded(vinDetails)
        carProfileEditPresenter.scrollToBottom(isScrollToBottom)
    }

    /**
     * The error is not shown to the user; only the initial scroll still happens.
     */
    override fun onApiGetVinDetailsError(call: Call<VinDetails?>, response: Response<VinDetails?>?) {
        carProfileEditPresenter.scrollToBottom(isScrollToBottom)
    }

    override fun onApiUpdateVehicleSuccess(vehicle: Vehicle?) {
        trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_SAVE_SUCCESS)
        dialogHelper?.dismissProgress()
    }

    /**
     * The progress dialog is dismissed before the error body is read, so the user is never left
     * with a spinner.
     */
    override fun onApiUpdateVehicleError(call: Call<Vehicle>?, response: Response<Vehicle>?) {
        dialogHelper?.dismissProgress()
        trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_SAVE_FAILED)

        // Failures reading or parsing the error body are caught and fall through to
        // the generic message via a null result.
        val errorMessage = try {
            val gson = get<Gson>()

            // Reads the raw error body and parses it as a MessageResponse. A null response or body
            // gives a null message and leads to the generic text.
            val message = gson.fromJson(response?.errorBody()?.string(), MessageResponse::class.java)
            message?.toValidatedString()
        } catch (e: IOException) {
            Log.e(getTAG(this), "Error parsing error response", e)
            null
        } catch (e: JsonParseException) {
            Log.e(getTAG(this), "Error parsing error response", e)
            null
        }

        // Uses the server-derived text when there is one, otherwise the generic network error
        // message.
        dialogHelper?.let {
            it.showErrorMessageDialog(
                    R.string.dialog_network_error_title,
                    errorMessage ?: getString(R.string.dialog_network_error_message),
                    true
            )
        }
    }

    /**
     * Picks a ModelStateError from the model state map when there is one, otherwise from the
     * message text, and turns it into a user string. Only EXACT_LENGTH with a model state gets its
     * field name and expected length filled in.
     */
    private fun MessageResponse.toValidatedString(): String? {
        val modelStateError = modelState?.let {
            ModelStateError.fromModelState(it)
        } ?: ModelStateError.fromError(message)

        when (modelStateError) {
            ModelStateError.EXACT_LENGTH -> {
                val modelStateError = modelState?.let {
                    ModelStateError.EXACT_LENGTH
                }

                if (modelStateError != null) {
                    var length: String? = null

                    // the last number in the first validation message is the expected length
                    val invalidString = (modelState?.values?.first() as Array<String>?)?.first()

                    invalidString?.let {
                        val m = Pattern.compile("\\d+").matcher(it)
                        // Every match overwrites length, so the last number wins. For example,
                        // "length is 4 but must be 17" gives "17".
                        while (m.find()) {
                            length = m.group()
                        }
                    }

                    // The first key names the field. For example, "request.Vin" becomes "Vin" for
                    // the message.
                    val fieldName = modelState?.keys?.first()?.toString()?.removePrefix("request.")

                    return getString(modelStateError.resId, fieldName, length)
                }
            }

            else -> {
                // do nothing
            }
        }

        // Falls back to the unknown-error string when neither the model state nor the message
        // matched a ModelStateError.
        return getString(modelStateError?.resId ?: R.string.error_unknown)
    }

    /**
     * The host activity must be a CarActivity, because this cast throws otherwise. editImage
     * instead uses a safe cast and does nothing.
     */
    private fun mergeCar(vehicleId: String) {
        (activity as CarActivity).onMergeVehicleSelected(vehicleId)
    }

    /**
     * Fetches the vehicle again before asking for confirmation. GetVehicleForDeletionCallback
     * calls onVehicleRefreshedForDeletion on a successful response and shows a network error
     * otherwise.
     */
    private fun removeCar(vehicleId: String) {
        dialogHelper?.showProgress(R.string.refreshing)
        val call = get<MojioClient>().rest().getVehicle(vehicleId)
        call.enqueue(DataPersistingCallback.wrap(getApp()!!, GetVehicleForDeletionCallback(this)))
    }

    /**
     * Chooses the dialog from selectedVehicle. An offline vehicle, or one with no mojioId, gets a
     * confirm dialog targeted at REQUEST_CODE_REMOVE_CAR. Any other vehicle gets an OK-only dialog
     * with no target, so nothing is deleted.
     */
    private fun onVehicleRefreshedForDeletion() {
        dialogHelper?.dismissProgress()

        // Returns quietly when the fragment was detached while the request ran; the progress
        // dialog is already gone.
        val context = this.context ?: return

        val state = VehicleState.fromVehicle(context, selectedVehicle.vehicle)
        val alertDialog: DialogFragment = if (VehicleUtils.isOfflineState(state) || selectedVehicle.vehicle.mojioId == null)
            AlertDialogFragment.Builder(requireContext())
                .title(R.string.car_profile_dialog_title_remove_car, VehicleUtils.normalizeVehicleName(requireContext(), selectedVehicle.vehicle))
                .message(R.string.car_profile_dialog_message_remove_car)
                .positiveButton(R.string.car_profile_dialog_button_positive)
                .negativeButton(R.string.cancel)
                .target(this, REQUEST_CODE_REMOVE_CAR)
                .build()
        else {
            trackEvent(Event.HOME_SCREEN_REMOVE_CAR_DEVICE_CURRENTLY_PLUGGED_IN)
            AlertDialogFragment.Builder(requireContext())
                .title(R.string.car_profile_dialog_title_remove_car_active)
                .message(R.string.car_profile_dialog_message_remove_car_active)
                .positiveButton(R.string.ok)
                .build()
        }

        dialogHelper?.show(alertDialog)
    }

    /**
     * After a successful delete, vehicleId is cleared and the vehicle list is fetched again. The
     * screen exits once that fetch answers.
     */
    private fun onVehicleDeleted() {
        trackEvent(Event.HOME_SCREEN_REMOVE_CAR_SUCCESS)
        vehicleId = null
        syncData(REQUEST_CODE_API_VEHICLE_DELETED)
    }

    /**
     * Reached on any HTTP response to the list reload, successful or not.
     */
    private fun onVehiclesRefreshedAfterDeletion() {
        exit()
    }

    /**
     * Central dispatcher for API work, keyed by request code. It returns early without a context,
     * because the callbacks built here need the context and the application.
     */
    override fun syncData(requestCode: Int) {
        if (context == null) {
            return
        }

        when (requestCode) {
            REQUEST_ID_SAVE_IMAGE -> TODO("not implemented")
            REQUEST_ID_UPDATE_VEHICLE -> TODO("not implemented")

            // Sends the partial vehicle as an update to selectedVehicle's id; only the fields set
            // on vehicleToSave are carried.
            REQUEST_CODE_API_SAVE_VEHICLE -> {
                vehicleToSave?.let { vehicle ->
                    dialogHelper?.showProgress(R.string.saving)

                    val call = get<MojioClient>().rest()?.updateVehicle(selectedVehicle.vehicle.id, vehicle)
                    call?.enqueue(DataPersistingCallback.wrap(getApp(), UpdateVehicleCallback(this, requestCode, false)))
                }
            }

            REQUEST_CODE_API_VEHICLE_DELETED -> {
                // The number of vehicles fetched is capped by an integer resource.
                val query = Query().top(resources.getInteger(R.integer.update_service_vehicles_to_sync))
                val call = get<MojioClient>().rest()?.getVehicles(query)
                call?.enqueue(GetVehiclesDataPersistingCallback(context, getApp()!!, GetVehiclesAfterDeletionCallback(this)))
            }

            REQUEST_CODE_API_GET_VEHICLE_VIN_DETAILS -> {
                // Skipped while vehicleId is null, for example after the vehicle has been deleted.
                vehicleId?.let { vehicleId ->
                    val call = get<MojioClient>().rest()?.getVehicleVinDetails(vehicleId)
                    call?.enqueue(DataPersistingCallback.wrap(getApp(), GetVinDetailsCallback(this, requestCode)))
                }
            }
        }
    }

    /**
     * Stores the saved image id and continues with a vehicle update request.
     */
    override fun onApiSaveImageSuccess(image: Image?) {
        savedImageId = image?.id
        syncData(REQUEST_ID_UPDATE_VEHICLE)
    }

    override fun onApiSaveImageError(call: Call<Image>?, response: Response<Image>?) {
        dialogHelper?.dismissProgress()

        Toast.makeText(context, "Error saving image. Error code: ${response!!.code()}", Toast.LENGTH_SHORT).show()
    }

    /**
     * Changes the vehicle's entry in the in-memory VehiclesStorage object and uploads the whole
     * container as the user's "Motion.Vehicles" value. The vehicle's decoration, model and color
     * must be non-null, because the force unwraps throw otherwise.
     */
    override fun updateVehicleStorage(decoratedVehicle: DecoratedVehicle) {
        dialogHelper?.showProgress(R.string.saving)

        val vehicles = VehiclesStorage

        // Creates a new entry keyed by the vehicle id when storage has none; addVehicle then
        // stores it.
        val vehicle = vehicles.getVehicle(decoratedVehicle.vehicle.id) ?: VehiclesStorage.Vehicle().apply {
            vehicleId = decoratedVehicle.vehicle.id
        }

        vehicle.icon = decoratedVehicle.decoration!!.model!!.storageKey
        vehicle.color = decoratedVehicle.decoration!!.color!!.key

        vehicles.addVehicle(vehicle)

        val userId = Preference.PRIMARY_USER.getValue(requireContext())

        val storageContents = get<Gson>().toJson(vehicles.container)

        // For each image identifier that has a branded maker and is used for vehicles, cached
        // images keyed by the vehicle id plus that identifier's key are removed.
        vehicle.vehicleId?.let { vehicleId ->
            ImageCacheIdentifier.values()
                .filter { it.hasBrandedMaker and it.usedForVehicle }
                .forEach { vehicleImageType ->
                    imageCacheWorker?.removeImagesForPrefix(vehicleId + vehicleImageType.key)
                }
        }

        // The storage update answers through UpdateVehicleStorageCallback, which dismisses the
        // progress dialog and shows any error.
        val call = get<MojioClient>().storage().updateStorage(Resource.USER.path, userId, "Motion.Vehicles", storageContents)
        call.enqueue(StorageUpdateDataPersistingCallback(getApp()!!, "Motion.Vehicles", UpdateVehicleStorageCallback(this)))
    }

    override fun showPhotoOptions(requestCode: Int) {
        Toast.makeText(context, "to be implemented", Toast.LENGTH_SHORT).show()
    }

    /**
     * autoDismiss(false) keeps the dialog open after a button press, so each result branch in
     * onActivityResult dismisses it by tag. A maxInputLength of 0 is the default for dialogs with
     * no explicit limit, and optionalPlaceHolder is passed into the title.
     */
    private fun showEditDialog(requestCode: Int,
                               @StringRes titleResId: Int,
                               text: String,
                               inputType: Int,
                               maxInputLength: Int = 0,
                               optionalPlaceHolder: String? = null) {
        EditTextDialogFragment.Builder(requireContext())
            .title(titleResId, optionalPlaceHolder)
            .text(text)
            .positiveButton(R.string.save)
            .negativeButton(R.string.cancel)
            .autoDismiss(false)
            .inputType(inputType)
            .target(this, requestCode)
            .maxInputLength(maxInputLength)
            .show(parentFragmentManager, EditTextDialogFragment.TAG)
    }

    override fun showEditCarNameDialog(name: String) {
        trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_CAR_NAME_TAPPED)
        showEditDialog(REQUEST_CODE_EDIT_CAR_NAME, R.string.car_profile_car_name_edit_dialog_title, name, INPUT_TYPE_NICKNAME)
    }

    /**
     * Converts the stored odometer to the user's distance unit and rounds it; for example, 12345.6
     * becomes "12346". With no odometer the field starts empty. Input is capped at 10 characters,
     * and the unit label fills the title format.
     */
    override fun showEditOdometerDialog(odometer: Odometer?) {
        trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_ODOMETER_TAPPED)

        val context = requireContext()
        val conversionManager = get<UnitConversionManager>()

        val unitLabel = context.getString(ContentUtils.getLabel(conversionManager.distanceUnit))
        val text = odometer?.let { conversionManager.convert(it).roundToLong().toString() } ?: ""

        showEditDialog(REQUEST_CODE_EDIT_ODOMETER, R.string.car_profile_dialog_title_odometer_format, text, INPUT_TYPE_ODOMETER, 10, unitLabel)
    }

    /**
     * selectedColor must be non-null, because the force unwrap throws otherwise. The picker
     * reports back to onActivityResult under REQUEST_CODE_PIN_COLOR.
     */
    override fun showPinColorsList(selectedColor: AssetColor?) {
        ColorPickerDialogFragment.newInstance(selectedColor!!).also {
            it.setTargetFragment(this, REQUEST_CODE_PIN_COLOR)
        }.show(parentFragmentManager, ColorPickerDialogFragment.TAG)
    }

    override fun showSetLicencePlateDialog(licence: String) {
        trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_LICENSE_PLATE_TAPPED)
        showEditDialog(REQUEST_CODE_EDIT_LICENSE_PLATE, R.string.car_profile_license_plate, licence, INPUT_TYPE_LICENSE_PLATE)
    }

    override fun showEditVinDialog(vin: String) {
        trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_VIN_TAPPED)
        // The VIN dialog is a separate fragment targeted at this one; its result is read through
        // VinEditDialogFragment.getResult.
        VinEditDialogFragment
            .newInstance(vin)
            .also {
                it.setTargetFragment(this, REQUEST_CODE_EDIT_VIN)
            }.show(parentFragmentManager, VinEditDialogFragment.TAG)
    }

    override fun editImage() {
        (activity as? CarActivity)?.onVehicleImageEdit(selectedVehicle.vehicle.id)
    }

    /**
     * Any result that is not RESULT_OK is dropped here for every request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            REQUEST_CODE_CAMERA_PHOTO ->
                Toast.makeText(context, "to be implemented", Toast.LENGTH_SHORT).show()

            REQUEST_CODE_PICK_IMAGE ->
                Toast.makeText(context, "to be implemented", Toast.LENGTH_SHORT).show()

            REQUEST_CODE_PHOTO_EDIT ->
                Toast.makeText(context, "to be implemented", Toast.LENGTH_SHORT).show()

            // An empty entry only closes the dialog. Otherwise the text is parsed as a float and
            // saved with the current distance unit.
            REQUEST_CODE_EDIT_ODOMETER -> {
                dialogHelper?.dismiss(EditTextDialogFragment.TAG)

                val text = data?.getStringExtra("RESULT_TEXT")

                if (!text.isNullOrEmpty()) {
                    vehicleToSave = Vehicle().apply {
                        odometer = Odometer().apply {
                            value = text.toFloat()
                            distanceUnit = get<UnitConversionManager>().distanceUnit
                        }
                    }

                    syncData(REQUEST_CODE_API_SAVE_VEHICLE)
                    carProfileEditPresenter.onOdometerLoaded()
                }
            }

            // Only the VIN is set on the partial vehicle before the save request.
            REQUEST_CODE_EDIT_VIN -> {
                vehicleToSave = Vehicle().apply {
                    vin = VinEditDialogFragment.getResult(data)
                }

                carProfileEditPresenter.onVinLoaded()
                syncData(REQUEST_CODE_API_SAVE_VEHICLE)
            }

            // The plate text is sent as entered, including empty or null.
            REQUEST_CODE_EDIT_LICENSE_PLATE -> {
                dialogHelper?.dismiss(EditTextDialogFragment.TAG)

                vehicleToSave = Vehicle().apply {
                    licensePlate = data?.getStringExtra("RESULT_TEXT")
                }

                carProfileEditPresenter.onLicensePlateLoaded()
                syncData(REQUEST_CODE_API_SAVE_VEHICLE)
            }

            // An empty name is replaced by the name VehicleUtils.normalizeVehicleName derives for
            // the selected vehicle.
            REQUEST_CODE_EDIT_CAR_NAME -> {
                dialogHelper?.dismiss(EditTextDialogFragment.TAG)

                vehicleToSave = Vehicle().apply {
                    val text = data?.getStringExtra("RESULT_TEXT")
                    name = if (!text.isNullOrEmpty()) {
                        text
                    } else {
                        selectedVehicle.vehicle.name = name
                        VehicleUtils.normalizeVehicleName(requireContext(), selectedVehicle.vehicle)
                    }
                }

                carProfileEditPresenter.onCarNameLoaded()
                syncData(REQUEST_CODE_API_SAVE_VEHICLE)
            }

            // A color change updates selectedVehicle's decoration in place and goes to user
            // storage, not to the vehicle REST update.
            REQUEST_CODE_PIN_COLOR -> {
                selectedVehicle.decoration!!.color = AssetColor.fromString(data?.getStringExtra("EXTRA_COLOR"))
                carProfileEditPresenter.invalidateColors()
                updateVehicleStorage(selectedVehicle)
            }

            // Deletes selectedVehicle. DeleteVehicleCallback dismisses the progress dialog and
            // continues with onVehicleDeleted on success.
            REQUEST_CODE_REMOVE_CAR -> if (resultCode == Activity.RESULT_OK) {
                trackEvent(Event.HOME_SCREEN_REMOVE_CAR_REMOVE_TAPPED)
                dialogHelper?.showProgress(R.string.car_profile_dialog_message_removing_car)
                val call = get<MojioClient>().rest()?.deleteVehicle(selectedVehicle.vehicle.id)
                call!!.enqueue(DeleteVehicleCallback(this))
            } else {
                trackEvent(Event.HOME_SCREEN_REMOVE_CAR_CANCEL_TAPPED)
            }
            // Confirming the map-limit dialog triggers a reload through syncData.
            REQUEST_CODE_MAX_MAP_LIMIT_REACHED -> {
                if (resultCode == Activity.RESULT_OK) {
                    syncData(REQUEST_ID_GET_VEICLES)
                }
            }
        }
    }

    private fun exit() {
        activity?.finish()
    }

    /**
     * Called with the loaded assets. A single asset switches the menu to the remove-only version.
     * The map must be non-null, because the force unwrap throws otherwise.
     */
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        if(assetDeviceMap?.getAssets()?.size == 1) {
            menuResourceId = R.menu.menu_car_remove
            activity?.invalidateOptionsMenu()
        }

        // If no asset or vehicle matches vehicleId, the else branch dismisses progress and
        // finishes the activity.
        val asset = assetDeviceMap!!.getAsset(vehicleId)
        asset?.vehicle?.let {
            selectedVehicle = it
            carProfileEditPresenter.setVehicleData(it)

            // The vehicle image URL comes from the locally held storage entry, not from the asset.
            val savedVehicle = VehiclesStorage.getVehicle(vehicleId)
            val url = savedVehicle?.vehicleImage?.getUrl()

            carProfileEditPresenter.setVehicleImage(url, selectedVehicle.decoration)

            // VIN details are requested only once a vehicle has been found and shown.
            syncData(REQUEST_CODE_API_GET_VEHICLE_VIN_DETAILS)
        } ?: run {
            dialogHelper?.dismissProgress()
            exit()
        }
    }

    override fun getBackTappedEvent(): Event {
        return Event.HOME_SCREEN_EDIT_CAR_DEVICE_BACK_TAPPED
    }

    /**
     * A 403 shows the plain network error. Every other code goes to the Int overload, which also
     * logs the map-limit event and passes the code on.
     */
    private fun onSaveShowOnMapFailure(response: Response<String>) {
        if (response.code() == 403) {
            dialogHelper?.showNetworkError(true)
        } else {
            onSaveShowOnMapFailure(response.code())
        }
    }

    private fun onSaveShowOnMapFailure(errorCode: Int) {
        trackEvent(Event.HOME_SCREEN_SHOW_ON_MAP_ERROR_MAP_LIMIT_REACHED)
        dialogHelper?.showNetworkError(true, errorCode)
    }

    /**
     * Next step after all vehicles are loaded for show-on-map: read the user's stored vehicle
     * settings. That step hands control to onGetVehicleStorageSuccess.
     */
    private fun onGetAllVehiclesSuccess(vehicleList: List<Vehicle>, vehicleId: String, showOnMap: Boolean) {
        trackEvent(Event.HOME_SCREEN_SHOW_ON_MAP_SUCCESS)

        val context = this.context ?: return

        val userId = Preference.PRIMARY_USER.getValue(context)
        val call = get<MojioClient>().storage()
            .getStorageValue(Resource.USER.path, userId, "Motion.Vehicles")

        call.enqueue(GetVehiclesStorageCallback(this, vehicleList, vehicleId, showOnMap))
    }

    /**
     * A null container falls back to the shared VehiclesStorage object, so new entries and the
     * upload use it.
     */
    private fun onGetVehicleStorageSuccess(storageContainer: VehiclesStorage?,
                                           vehicleList: List<Vehicle?>,
                                           vehicleId: String,
                                           showOnMap: Boolean) {
        val context = this.context ?: return

        val result = storageContainer ?: VehiclesStorage

        dialogHelper?.dismissProgress()

        // Only switching a vehicle on is checked against the limit. For example, with a limit of 5
        // and six vehicles, where one is stored with showOnMap false, the count is 5. Since 5 >=
        // 5, the dialog is shown and nothing is saved.
        if (showOnMap) {
            val maxVehicles = resources.getInteger(R.integer.home_max_vehicles_on_map)
            // vehicles without a stored setting, or without a showOnMap value, count as shown on the map
            val vehicleCount = vehicleList.filter {
                !result.getDataMap().containsKey(it?.id) || (result.getDataMap()[it?.id]!!.showOnMap ?: true) == true
            }.count()

            if (vehicleCount >= maxVehicles) {
                dialogHelper?.dismissProgress()
                AlertDialogFragment.Builder(context)
                    .title(R.string.car_profile_dialog_title_map_limit_reached)
                    .message(getString(R.string.car_profile_dialog_message_map_limit_reached, resources.getInteger(R.integer.home_max_vehicles_on_map)))
                    .positiveButton(R.string.ok)
                    .cancelable(true)
                    .target(this, REQUEST_CODE_MAX_MAP_LIMIT_REACHED)
                    .build()
                    .show(parentFragmentManager, TAG_ALERT_DIALOG_MAP_LIMIT)
                return
            }
        }

        // Creates and adds an entry for the vehicle when storage has none, so the flag below is
        // always written somewhere.
        val vehicle = result.getVehicle(vehicleId) ?: run {
            VehiclesStorage.Vehicle().apply {
                this.vehicleId = vehicleId
                result.addVehicle(this)
            }
        }

        vehicle.showOnMap = showOnMap

        val userId = Preference.PRIMARY_USER.getValue(context)
        val storageContents = get<Gson>().toJson(result.container)

        // The whole container is uploaded, not just this vehicle's entry.
        val call = get<MojioClient>().storage()
            .updateStorage(Resource.USER.path, userId, "Motion.Vehicles", storageContents)

        call.enqueue(StorageUpdateDataPersistingCallback(getApp()!!, "Motion.Vehicles", StorageUpdatedCallback(this)))
    }

    /**
     * Once storage is saved, the vehicles are reloaded through syncData.
     */
    private fun onSaveVehicleStorageSuccess() {
        dialogHelper?.dismissProgress()
        syncData(REQUEST_ID_GET_VEICLES)
    }

    /**
     * Result handler for the icon and color storage update. Success only dismisses progress. Any
     * other response is mapped through ErrorUtils to a model state error string, with the
     * unknown-error string as fallback.
     */
    private class UpdateVehicleStorageCallback(parent: CarProfileFragment) : LoggingCallback<String>(parent.context, getTAG(parent)) {
        private val parentRef: WeakReference<CarProfileFragment>

        init {
            parentRef = WeakReference(parent)
        }

        override fun onCallbackResponse(call: Call<String>, response: Response<String>) {
            val parent = parentRef.get()
            if(parent != null) {
                parent.dialogHelper?.dismissProgress()

                if(!response.isSuccessful) {
                    val modelStateError = ErrorUtils.getModelStateError(parent.getApp()?.get<Gson>(), response)
                    val errorMessageId = modelStateError?.resId ?: R.string.error_unknown
                    parent.dialogHelper?.apply {
                        showErrorMessageDialog(R.string.dialog_network_error_title,
                            parent.getString(errorMessageId),
                            true)
                    }
                }
            }
        }

        override fun onCallbackFailure(call: Call<String>, t: Throwable) {
            val parent = parentRef.get()
            if(parent != null) {
                parent.dialogHelper?.dismissProgress()
                parent.dialogHelper?.showNetworkError(true)
            }
        }
    }

    /**
     * Result handler for the show-on-map storage save. Success continues with
     * onSaveVehicleStorageSuccess; any other HTTP response goes to onSaveShowOnMapFailure. A
     * transport failure only shows the network error.
     */
    private class StorageUpdatedCallback(parent: CarProfileFragment) : LoggingCallback<String>(parent.context, getTAG(parent)) {
        private val parentRef: WeakReference<CarProfileFragment>

        init {
            parentRef = WeakReference(parent)
        }

        override fun onCallbackResponse(call: Call<String>, response: Response<String>) {
            val parent = parentRef.get()
            if (response.isSuccessful) {
                parent?.onSaveVehicleStorageSuccess()
            } else {
                parent?.onSaveShowOnMapFailure(response)
            }
        }

        override fun onCallbackFailure(call: Call<String>, t: Throwable) {
            parentRef.get()?.dialogHelper?.showNetworkError(true)
        }
    }

    /**
     * Bridges the pre-delete refresh. Only a successful response opens the confirmation; anything
     * else shows a network error.
     */
    private class GetVehicleForDeletionCallback(parent: CarProfileFragment) : LoggingCallback<Vehicle?>(parent.context, getTAG(parent)) {
        private val parentRef: WeakReference<CarProfileFragment?>

        init {
            parentRef = WeakReference<CarProfileFragment?>(parent)
        }

        override fun onCallbackResponse(call: Call<Vehicle?>, response: Response<Vehicle?>) {
            parentRef.get()?.let {
                if (response.isSuccessful) {
                    it.onVehicleRefreshedForDeletion()
                } else {
                    it.dialogHelper?.showNetworkError(true)
                }
            }
        }

        override fun onCallbackFailure(call: Call<Vehicle?>, t: Throwable) {
            parentRef.get()?.dialogHelper?.showNetworkError(true)
        }
    }

    /**
     * Carries the vehicle list, id and flag through the storage read. A 404 counts as success, so
     * a user with no stored entry still reaches onGetVehicleStorageSuccess. The body is parsed
     * there by VehiclesStorageUtils.fromStorage.
     */
    private class GetVehiclesStorageCallback(parent: CarProfileFragment,
                                             private val vehicleList: List<Vehicle?>,
                                             private val vehicleId: String,
                                             private val showOnMap: Boolean) : LoggingCallback<String>(parent.context, getTAG(parent)) {
        private val parentRef: WeakReference<CarProfileFragment?>

        init {
            parentRef = WeakReference<CarProfileFragment?>(parent)
        }

        override fun onCallbackResponse(call: Call<String>, response: Response<String>) {
            val parent = parentRef.get()
            if (response.isSuccessful || response.code() == 404) {
                parent?.onGetVehicleStorageSuccess(VehiclesStorageUtils.fromStorage(response.body(), parent.getApp()?.get<Gson>()), vehicleList, vehicleId, showOnMap)
            } else {
                parent?.onSaveShowOnMapFailure(response)
            }
        }

        override fun onCallbackFailure(call: Call<String>, t: Throwable) {
            val reference = parentRef.get()
            reference?.dialogHelper?.showNetworkError(true)
        }
    }

    /**
     * Dismisses progress before branching, so the user sees either the list reload or an error.
     */
    private class DeleteVehicleCallback(parent: CarProfileFragment) : LoggingCallback<MessageResponse?>(parent.context, getTAG(parent)) {
        private val parentRef: WeakReference<CarProfileFragment?>

        init {
            parentRef = WeakReference(parent)
        }

        override fun onCallbackResponse(call: Call<MessageResponse?>, response: Response<MessageResponse?>) {
            val reference = parentRef.get()
            reference?.let {
                it.dialogHelper?.dismissProgress()
                if (response.isSuccessful) {
                    it.onVehicleDeleted()
                } else {
                    it.dialogHelper?.showNetworkError(true)
                }
            }
        }

        override fun onCallbackFailure(call: Call<MessageResponse?>, t: Throwable) {
            val reference = parentRef.get()
            reference?.dialogHelper?.dismissProgress()
            reference?.dialogHelper?.showNetworkError(true)
        }
    }

    /**
     * Any HTTP response ends the screen through onVehiclesRefreshedAfterDeletion; only a transport
     * failure shows an error and keeps it open.
     */
    private class GetVehiclesAfterDeletionCallback(parent: CarProfileFragment) : LoggingCallback<ListResponse<Vehicle>>(parent.context, getTAG(parent)) {
        private val parentRef: WeakReference<CarProfileFragment>

        init {
            parentRef = WeakReference(parent)
        }

        override fun onCallbackResponse(call: Call<ListResponse<Vehicle>>, response: Response<ListResponse<Vehicle>>) {
            parentRef.get()?.onVehiclesRefreshedAfterDeletion()
        }

        override fun onCallbackFailure(call: Call<ListResponse<Vehicle>>, t: Throwable) {
            parentRef.get()?.dialogHelper?.showNetworkError(true)
        }
    }

    /**
     * REQUEST_ID_ and REQUEST_CODE_API_ values are dispatched by syncData, while the other
     * REQUEST_CODE_ values are dialog targets read in onActivityResult. A value only has to be
     * unique within the when that reads it.
     */
    companion object {
        internal val TAG = CarProfileFragment::class.java.simpleName

        const val REQUEST_ID_SAVE_IMAGE = 3
        const val REQUEST_ID_UPDATE_VEHICLE = 4

        private const val REQUEST_CODE_PIN_COLOR = 1
        private const val REQUEST_CODE_DATE_ADDED = 3
        private const val REQUEST_CODE_EDIT_LICENSE_PLATE = 4
        private const val REQUEST_CODE_EDIT_VIN = 5
        private const val REQUEST_CODE_EDIT_ODOMETER = 6
        private const val REQUEST_CODE_NEW_PHOTO = 7
        private const val REQUEST_CODE_MAX_MAP_LIMIT_REACHED = 8
        private const val REQUEST_CODE_REMOVE_CAR = 9
        private const val REQUEST_CODE_CAMERA_PERMISSION = 10
        private const val REQUEST_CODE_CAMERA_PHOTO = 11
        private const val REQUEST_CODE_PICK_IMAGE = 12
        private const val REQUEST_CODE_PHOTO_EDIT = 13
        private const val REQUEST_CODE_EDIT_CAR_NAME = 14
        private const val REQUEST_CODE_UNSAVED_CHANGES = 15

        private const val REQUEST_CODE_API_SAVE_VEHICLE = 17
        private const val REQUEST_CODE_API_VEHICLE_DELETED = 18
        private const val REQUEST_CODE_API_GET_VEHICLE_VIN_DETAILS = 19

        private const val TAG_DIALOG_UNSAVED_CHANGES = "TAG_DIALOG_UNSAVED_CHANGES"
        private const val TAG_DIALOG_NO_VIN = "TAG_DIALOG_NO_VIN"
        private const val TAG_ALERT_DIALOG_MAP_LIMIT = "TAG_ALERT_DIALOG_MAP_LIMIT"

        /**
         * Input flags for the edit dialogs: sentence capitals for the nickname, all capitals for
         * plates, and a number keyboard for the odometer.
         */
        private const val INPUT_TYPE_NICKNAME = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        private const val INPUT_TYPE_LICENSE_PLATE = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        private const val INPUT_TYPE_ODOMETER = InputType.TYPE_CLASS_NUMBER

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_MOJIO_ID = "ARG_MOJIO_ID"
        private const val ARG_IS_SCROLL_TO_BOTTOM = "ARG_IS_SCROLL_TO_BOTTOM"

        /**
         * The screen only reads the vehicle id and scroll flag that newArguments puts in its
         * arguments.
         */
        fun newInstance(vehicleId: String, isScrollToBottom: Boolean = false): CarProfileFragment =
            CarProfileFragment().also {
                it.arguments = newArguments(vehicleId, isScrollToBottom)
            }

        fun newArguments(vehicleId: String, isScrollToBottom: Boolean): Bundle = Bundle().also {
            it.putString(ARG_VEHICLE_ID, vehicleId)
            it.putBoolean(ARG_IS_SCROLL_TO_BOTTOM, isScrollToBottom)
        }
    }

}
