/*
 * Lets the user pick a stored image for one vehicle, identified by the intent's vehicle ID.
 * onCreate starts an asset-device-map loader, and the first delivered map supplies the vehicle's
 * VIN year, make and model. If any of the three is missing, a manual photo picker is shown.
 * Otherwise the image API is queried, and GetVehiclesCallback routes the result to the picker or
 * the selection screen. A chosen image is written into VehiclesStorage and the whole container is
 * uploaded, after which OnGetVehicleStorageCallback tracks an event and may finish the activity.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit.image

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.loader.app.LoaderManager

import com.google.gson.Gson

import io.moj.java.sdk.Resource
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.callback.StorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.vehicles.VehicleSimpleDescription
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage.Vehicle
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage.Vehicle.VehicleImage
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.BaseActivity
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.photoPicker.CarPhotoPickerFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.ProgressDialogFragment
import io.moj.mobile.android.motion.util.setupActionBar
import io.moj.mobile.android.motion.util.weak
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.module.utility.android.extension.TAG

import java.io.IOException

import org.koin.android.ext.android.getKoin

import retrofit2.Call
import retrofit2.Response

class CarImageSelectionActivity : BaseActivity(),
    AssetDeviceMapLoaderCallbacks.Listener, CarPhotoPickerFragment.OnVehicleSelectedListener {

    companion object {
        private val TAG = CarImageSelectionActivity::class.java.simpleName

        private const val EXTRA_VEHICLE_ID = "EXTRA_VEHICLE_ID"
        private const val EXTRA_FLOW_TRIGGERED = "EXTRA_FLOW_TRIGGERED"

        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        private const val LOADER_ID_VEHICLE = 1

        /**
         * Every dialog from showErrorDialog uses this tag, including the network and server error
         * dialogs.
         */
        private const val TAG_DIALOG_NO_VIN = "TAG_DIALOG_NO_VIN"
        private const val REQUEST_CODE_VEHICLE_MODEL = 0

        const val LAUNCH_MODE_ON_APP_START = 10

        /**
         * When flowTriggered is true, the first map load also saves an empty VehicleImage for a
         * vehicle that has no stored image yet.
         */
        fun newIntent(context: Context, vehicleId: String, flowTriggered: Boolean = false): Intent =
            Intent(context, CarImageSelectionActivity::class.java).apply {
                putExtra(EXTRA_VEHICLE_ID, vehicleId)
                putExtra(EXTRA_FLOW_TRIGGERED, flowTriggered)
            }
    }

    private val vehicleId by lazy { intent.getStringExtra(EXTRA_VEHICLE_ID) }
    private val flowTriggered by lazy { intent.getBooleanExtra(EXTRA_FLOW_TRIGGERED, false) }

    /**
     * Set on the first map load and read by updateVehicle for the icon and color; it stays null if
     * the map or the asset is missing, and null values are then written.
     */
    private var decoratedVehicle: DecoratedVehicle? = null

    override fun getFragment(): BaseFragment? =
        supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER_RES_ID) as BaseFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupActionBar(this, true, null)

        // initLoader reuses an existing loader with the same ID rather than creating a new one.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_VEHICLE, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks.newInstance(this, this))
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // Only the first delivery acts, so later map updates neither repeat the lookup nor add
        // fragments again.
        if (isFirstLoad) {
            val vehicle = assetDeviceMap?.getAsset(vehicleId)?.vehicle
            decoratedVehicle = vehicle // set this always
            val year = vehicle?.vehicle?.vinDetails?.year?.toString()
            // decoratedVehicle is the object just assigned above, so make and model come from the
            // same vehicle as year.
            val make = decoratedVehicle?.vehicle?.vinDetails?.make
            val model = decoratedVehicle?.vehicle?.vinDetails?.model

            if(flowTriggered){
                val vehicleCD = VehiclesStorage.getVehicle(vehicleId)

                // Saving the empty image passes finishAfterUpdate false, so the activity stays
                // open, and updateSuccess false, so no event is tracked.
                if(vehicleCD?.vehicleImage == null){
                    updateVehicle(VehicleImage(), false, false)// Creating empty image object
                }
            }

            // If any of year, make or model is null, the manual picker is shown straight away and
            // no network call is made.
            if (year == null || make == null || model == null) {
                onRequestVehicleModel()
            } else {
                // Every dismiss path finds this dialog by the class simple name used as its tag
                // here.
                val progressDialog = ProgressDialogFragment.newInstance(getString(R.string.loading), false)
                progressDialog.show(supportFragmentManager, ProgressDialogFragment::class.java.simpleName)

                val vehicleImageApi = getKoin().get<MojioClient>().vehicleImageApi
                // The API takes model before make, which is why the arguments appear in this
                // order.
                vehicleImageApi?.vehicles(year, model, make)?.enqueue(GetVehiclesCallback(this, year, make, model))
            }
        }
    }

    override fun onVehicleSelected(make: String, year: String, model: String) {
        addFragment(FRAGMENT_CONTAINER_RES_ID, CarImageSelectionFragment.newInstance(year, make, model, vehicleId), true, false)
    }

    /**
     * GetVehiclesCallback passes arguments in this make, model, year order, so both sides must
     * change together.
     */
    private fun onValidMakeModelYear(make: String, model: String, year: String) {
        (supportFragmentManager.findFragmentByTag(ProgressDialogFragment::class.java.simpleName) as? ProgressDialogFragment)?.dismissAllowingStateLoss()
        // A boolean resource decides whether a known vehicle goes to the photo picker with
        // dataFound true or straight to the image selection fragment.
        if(getBoolean(R.bool.vehicle_image_enabled)){
            addFragment(FRAGMENT_CONTAINER_RES_ID, CarPhotoPickerFragment.newInstance(vehicleId, dataFound = true), false, false)
        } else {
            addFragment(FRAGMENT_CONTAINER_RES_ID, CarImageSelectionFragment.newInstance(year, make, model, vehicleId), false, false)
        }
    }

    /**
     * Reached both when VIN details are incomplete and when the lookup returns an error status or
     * an empty list.
     */
    private fun onRequestVehicleModel() {
        (supportFragmentManager.findFragmentByTag(ProgressDialogFragment::class.java.simpleName) as? ProgressDialogFragment)?.dismissAllowingStateLoss()
        addFragment(FRAGMENT_CONTAINER_RES_ID, CarPhotoPickerFragment.newInstance(vehicleId, dataFound = false), false, false)
    }

    private fun showErrorDialog(@StringRes title: Int, @StringRes message: Int) {
        val fragment = AlertDialogFragment.newInstance(title, getString(message), getString(R.string.ok), null, null, true).apply {
            setOnClickListener(DialogInterface.OnClickListener { _, which ->
                when (which) {
                    // Only the OK button is set, so its positive click dismisses any open progress
                    // dialog and leaves the screen.
                    DialogInterface.BUTTON_POSITIVE -> {
                        (supportFragmentManager.findFragmentByTag(ProgressDialogFragment::class.java.simpleName) as? ProgressDialogFragment)?.dismissAllowingStateLoss()
                        onBackPressed()
                    }
                }
            })
        }
        fragment.show(supportFragmentManager, TAG_DIALOG_NO_VIN)
    }

    fun onVehicleImageNotFound() {
        showErrorDialog(R.string.car_profile_error_unable_to_find_image_title, R.string.car_profile_error_unable_to_find_image_description)
    }

    /**
     * The arguments are reordered into VehicleImage as url, hex, year, model, make, and the
     * activity finishes once the upload gets a response.
     */
    fun onUpdateVehicle(make: String, year: String, model: String, imageUrl: String, imageHex: String, updateSuccess: Boolean) {
        updateVehicle(VehicleImage(imageUrl, imageHex, year, model, make), true, updateSuccess)
    }

    private fun updateVehicle(vehicleImage: VehicleImage, finishAfterUpdate: Boolean, updateSuccess: Boolean){
        // If the vehicle is not yet stored, a new entry is created with this activity's vehicle
        // ID.
        val vehicle = VehiclesStorage.getVehicle(vehicleId) ?: Vehicle().apply {
            vehicleId = this@CarImageSelectionActivity.vehicleId
        }
        vehicle.apply {
            // Keep the current vehicle icon and color
            icon = decoratedVehicle?.decoration?.model?.storageKey
            color = decoratedVehicle?.decoration?.color?.key
            // Only the image is taken from the caller; icon and color always come from
            // decoratedVehicle.
            this.vehicleImage = vehicleImage
        }
        VehiclesStorage.addVehicle(vehicle)

        val primaryUserId = Preference.PRIMARY_USER.getValue(this)
        // The whole VehiclesStorage container is serialized, not just this vehicle, and sent as
        // the "Motion.Vehicles" value for the primary user.
        val json = getKoin().get<Gson>().toJson(VehiclesStorage.container)
        val call = getKoin().get<MojioClient>().storage().updateStorage(Resource.USER.path, primaryUserId, "Motion.Vehicles", json)
        // StorageUpdateDataPersistingCallback receives the response first and takes
        // OnGetVehicleStorageCallback, which finishes the flow.
        call.enqueue(StorageUpdateDataPersistingCallback(app, "Motion.Vehicles", OnGetVehicleStorageCallback(this, finishAfterUpdate, updateSuccess)))
    }

    private fun onFailure(t: Throwable) {
        // IOException gets the network message and any other throwable gets the server message,
        // both under the same title.
        if (t is IOException) {
            showErrorDialog(R.string.dialog_network_error_title, R.string.dialog_network_error_message)
        } else {
            showErrorDialog(R.string.dialog_network_error_title, R.string.error_server_long)
        }
    }

    private class GetVehiclesCallback(
        parent: CarImageSelectionActivity,
        private val year: String,
        private val make: String,
        private val model: String
    ) : LoggingCallback<List<VehicleSimpleDescription>>(parent.baseContext, parent.TAG) {

        /**
         * Held weakly so a pending call does not keep the activity alive; if it has been
         * collected, the result is dropped.
         */
        private val parent: CarImageSelectionActivity? by weak(parent)

        override fun onCallbackFailure(call: Call<List<VehicleSimpleDescription>>, t: Throwable) {
            parent?.onFailure(t)
        }

        override fun onCallbackResponse(
            call: Call<List<VehicleSimpleDescription>>,
            response: Response<List<VehicleSimpleDescription>>
        ) {
            // A non-2xx response is treated the same as an empty body.
            val vehicles: List<VehicleSimpleDescription>? = if (response.isSuccessful) {
                response.body()
            } else {
                null
            }

            // For example, a successful response with an empty list sends the user to the picker
            // with dataFound false, while one or more entries leads to onValidMakeModelYear.
            if (vehicles.isNullOrEmpty()) {
                parent?.onRequestVehicleModel()
            } else {
                parent?.onValidMakeModelYear(make, model, year)
            }
        }
    }

    private class OnGetVehicleStorageCallback(parent: CarImageSelectionActivity,
                                              private val finishAfterUpdate: Boolean,
                                              private val updateSuccess: Boolean
    ) : LoggingCallback<String>(parent.baseContext, parent.TAG) {

        /**
         * Held weakly, as in GetVehiclesCallback, so the tracked event and finish are skipped if
         * the activity is gone.
         */
        private val parent: CarImageSelectionActivity? by weak(parent)

        override fun onCallbackFailure(call: Call<String>, t: Throwable) {

        }

        override fun onCallbackResponse(call: Call<String>, response: Response<String>) {
            // The HTTP status is not checked, so any response tracks the event when updateSuccess
            // is true and finishes when finishAfterUpdate is true.
            if(updateSuccess){
                parent?.trackEvent(Event.ONBOARDING_CARCOLORPICKER_SUCCESS)
            }

            if(finishAfterUpdate){
                parent?.finish()
            }
        }
    }
}
