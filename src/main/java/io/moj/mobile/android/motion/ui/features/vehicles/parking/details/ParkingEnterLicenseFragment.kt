/*
 * Collects a licence plate for a parking booking, saves it onto the vehicle through a REST update,
 * and on success passes the booking details to the hosting parking details activity. newArguments
 * packs the inputs, onCreate reads them back, and onCreateView builds the screen with the Continue
 * button enabled only while the field has text. onActivityCreated may start a loader that swaps
 * the default car icon for the vehicle's decoration. Pressing Continue sends the update, and
 * UpdateVehicleCallback sends the result back to this fragment through a weak reference.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.parking.details

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.google.gson.Gson

import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.DecoratedVehicleLoader
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.parking.ParkingPop
import io.moj.mobile.android.motion.data.model.parking.ParkingReservation
import io.moj.mobile.android.motion.data.util.Request
import io.moj.mobile.android.motion.ui.features.vehicles.parking.ParkingDetailBaseFragment
import io.moj.mobile.android.motion.ui.shared.BottomViewPresenter
import io.moj.mobile.android.motion.util.ErrorUtils
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.extension.TAG

import java.lang.ref.WeakReference

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

class ParkingEnterLicenseFragment : ParkingDetailBaseFragment(), BottomViewPresenter.OnRightButtonClickListener {

    companion object {
        private const val ARG_PARKING_POP = "ARG_PARKING_POP"
        private const val ARG_IS_CHANGING = "ARG_IS_CHANGING"
        private const val ARG_OLD_PARKING = "ARG_OLD_PARKING"
        private const val ARG_EXTEND_RESERVATION = "ARG_EXTEND_RESERVATION"
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_CAR_IMAGE = "ARG_CAR_IMAGE"

        private const val ARG_CAR_BACKGROUND = "ARG_CAR_BACKGROUND"

        private const val LOADER_ID_VEHICLE_DECORATION = 0

        private val TAG = ParkingEnterLicenseFragment::class.java.simpleName

        /**
         * oldReservation and extendReservation default to null, which makes a new booking rather
         * than a change to an existing one.
         */
        fun newInstance(
            parkingPop: ParkingPop,
            oldReservation: ParkingReservation? = null,
            extendReservation: Boolean? = null,
            vehicleId: String,
            carImage: Int,
            carBackground: Int
        ): ParkingEnterLicenseFragment =
            ParkingEnterLicenseFragment().apply {
                arguments = ParkingEnterLicenseFragment.newArguments(
                    parkingPop,
                    oldReservation,
                    extendReservation,
                    vehicleId,
                    carImage,
                    carBackground
                )
            }

        fun newArguments(
            parkingPop: ParkingPop,
            oldReservation: ParkingReservation? = null,
            extendReservation: Boolean? = null,
            vehicleId: String,
            carImage: Int,
            carBackground: Int
        ): Bundle = Bundle().apply {
            putSerializable(ARG_PARKING_POP, parkingPop)
            // A null extendReservation is stored as a null Serializable entry rather than being
            // left out.
            putSerializable(ARG_EXTEND_RESERVATION, extendReservation)
            // A change needs both values, e.g. oldReservation given with extendReservation null
            // gives false, so onCreate then reads neither of them.
            putBoolean(ARG_IS_CHANGING, oldReservation != null && extendReservation != null)
            putParcelable(ARG_OLD_PARKING, oldReservation)
            putString(ARG_VEHICLE_ID, vehicleId)
            putInt(ARG_CAR_IMAGE, carImage)
            putInt(ARG_CAR_BACKGROUND, carBackground)
        }

    }

    private lateinit var parkingPop: ParkingPop
    private var isChanging: Boolean = false
    private var oldReservation: ParkingReservation? = null
    private var extendReservation: Boolean = false
    private lateinit var enterLicenseEditText: EditText
    private lateinit var vehicleId: String
    private lateinit var decoratedVehicleImageView: ImageView
    private lateinit var decoratedVehicleBackgroundImageView: ImageView
    private var carImage: Int = 0
    private var carBackground: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // The cast throws if the entry is missing, so newArguments or an equal Bundle must
            // have built the arguments.
            parkingPop = arguments.getSerializable(ARG_PARKING_POP) as ParkingPop
            isChanging = arguments.getBoolean(ARG_IS_CHANGING)
            carImage = arguments.getInt(ARG_CAR_IMAGE)
            carBackground = arguments.getInt(ARG_CAR_BACKGROUND)
            vehicleId = arguments.string(ARG_VEHICLE_ID)
            // In a new booking, oldReservation stays null and extendReservation stays false, the
            // values later passed to onConfirmReservation.
            if (isChanging) {
                oldReservation = arguments.getParcelable(ARG_OLD_PARKING)
                extendReservation = arguments.getBoolean(ARG_EXTEND_RESERVATION)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.parking_license_place_fragment, container, false)

        decoratedVehicleBackgroundImageView = view.findViewById(R.id.img_icon_background)
        // carBackground is used as a colour int, and this ImageView overload tints with SRC_ATOP.
        decoratedVehicleBackgroundImageView.setColorFilter(carBackground)


        decoratedVehicleImageView = view.findViewById(R.id.img_icon)
        // carImage is a drawable resource id, and it stays on screen unless the decoration loader
        // replaces or hides it.
        decoratedVehicleImageView.setImageResource(carImage)

        val bottomViewHolder = view.findViewById<View>(R.id.container_bottom_view)


        val bottomViewPresenter = BottomViewPresenter.Builder(bottomViewHolder)
            .withRightButton(R.string.cont, false, this)
            .build()
        // The button starts disabled because the field starts empty, and the TextWatcher below
        // keeps the two in step from here on.
        bottomViewPresenter.enableRight(false)

        enterLicenseEditText = view.findViewById(R.id.car_name_edit_text)
        enterLicenseEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {}

            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Typing "A" enables Continue, and deleting that last character disables it again.
                bottomViewPresenter.enableRight(charSequence.isNotEmpty())
            }
        })

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With an empty vehicleId no loader starts and the carImage icon set in onCreateView
        // stays.
        if (vehicleId.isNotEmpty()) {
            // initLoader reuses an existing loader with the same id, so a recreated view gets the
            // last result again without a new load.
            loaderManager.initLoader(LOADER_ID_VEHICLE_DECORATION, Bundle.EMPTY, vehicleLoaderCallbacks)
        }
    }

    override fun onRightButtonClicked() {
        val vehicleLicense = enterLicenseEditText.text.toString()
        // The button is disabled while the field is empty, but this check stays in case the click
        // arrives anyway.
        if (TextUtils.isEmpty(vehicleLicense)) {
            enterLicenseEditText.error =
                resources.getString(R.string.parking_car_license_plate_empty_name)
            return
        }
        // Only licensePlate is set on this fresh Vehicle before it is sent as the update body.
        val vehicle = Vehicle()
        vehicle.licensePlate = vehicleLicense
        updateVehicle(vehicle)
    }

    /**
     * The title uses the same string resource as the empty-plate error shown in
     * onRightButtonClicked.
     */
    override val screenTitle: String get() =
        resources.getString(R.string.parking_car_license_plate_empty_name)

    /**
     * vehicleId is read only when the loader is created, which happens after onCreate has set it.
     */
    private val vehicleLoaderCallbacks =
        object : LoaderManager.LoaderCallbacks<DecoratedVehicle> {
            override fun onCreateLoader(id: Int, args: Bundle?): Loader<DecoratedVehicle> =
                DecoratedVehicleLoader(requireContext(), vehicleId)

            override fun onLoadFinished(
                loader: Loader<DecoratedVehicle>,
                data: DecoratedVehicle?
            ) {
                showDecoratedVehicleIcon(data)
            }

            override fun onLoaderReset(loader: Loader<DecoratedVehicle>) {
                // no-op
            }
        }

    /**
     * When a decoration exists but the fragment has no context, apply still returns non-null, so
     * nothing changes and the icon is not hidden. A decoration without a colour or model throws on
     * the !! below.
     */
    private fun showDecoratedVehicleIcon(data: DecoratedVehicle?) {
        // The icon is hidden only when there is no decoration at all
        data?.decoration?.apply {
            context?.run {
                // getColorId gives a colour resource id, which ContextCompat turns into a colour
                // int for the filter.
                val decorationColor = color!!.getColorId(this).let {
                    ContextCompat.getColor(this, it)
                }
                val decorationIcon = model!!.onlineIconId
                val circleBackground =
                    ContextCompat.getDrawable(this, R.drawable.shape_circle_solid_black)!!
                        .mutate()

                circleBackground.setColorFilter(decorationColor, PorterDuff.Mode.SRC_ATOP)

                decoratedVehicleImageView.apply {
                    background = circleBackground
                    setImageResource(decorationIcon)
                    visibility = View.VISIBLE
                }
            }
        } ?: run {
            // This branch runs only when data or its decoration is null.
            decoratedVehicleImageView.visibility = View.GONE
        }
    }

    private fun updateVehicle(vehicle: Vehicle) {
        // A new client is fetched from Koin on each update, and vehicleId says which vehicle is
        // changed.
        val call =
            get<MojioClient>().rest()?.updateVehicle(vehicleId, vehicle)
        // DataPersistingCallback wraps UpdateVehicleCallback, and that callback dismisses the
        // progress dialog when a response comes in.
        val request = Request(call).withCallback(
            DataPersistingCallback.wrap(
                getApp(),
                UpdateVehicleCallback(this)
            )
        ).withMessage(getString(R.string.updating))
        request.enqueue()
    }

    /**
     * A nested class with a WeakReference lets an in-flight request outlive the fragment without
     * holding it. If the fragment has already been collected, the result is dropped.
     */
    private class UpdateVehicleCallback(parent: ParkingEnterLicenseFragment) :
        LoggingCallback<Vehicle>(parent.context, parent.TAG) {
        private val parentRef = WeakReference(parent)

        override fun onCallbackResponse(call: Call<Vehicle>, response: Response<Vehicle>) {
            parentRef.get()?.run {
                dialogHelper?.dismissProgress()
                if (response.isSuccessful) {
                    // The plate forwarded is the one from the response body, not the text typed.
                    // An empty successful body throws on the !!.
                    parkingDetailsActivity.onConfirmReservation(
                        parkingPop,
                        vehicleId,
                        response.body()!!.licensePlate,
                        oldReservation,
                        extendReservation
                    )
                } else {
                    // The error body is parsed with Gson into a model-state error, and any
                    // response it can't map falls back to error_unknown.
                    val modelStateError =
                        ErrorUtils.getModelStateError(get<Gson>(), response)
                    val errorStringRes = modelStateError?.resId ?: R.string.error_unknown
                    // If the fragment is detached by now, context is null and the field's error is
                    // cleared instead of set.
                    enterLicenseEditText.error = context?.getString(errorStringRes)
                }
            }
        }

        override fun onCallbackFailure(call: Call<Vehicle>, t: Throwable) {
            parentRef.get()?.run {
                // A transport failure shows the general parking search failure message on the
                // licence field.
                enterLicenseEditText.error = getString(R.string.parking_search_failure)
            }
        }
    }
}
