/*
 * Confirms a parking reservation at one parking location: it shows the location on a map with its
 * distance, price and vehicle icon, lets the user pick a payment method, and then books, changes
 * or extends a reservation through the parking API. Payment methods arrive two ways, from a local
 * list loader and from a server fetch. Both feed one sync state machine, and the reserve button
 * and payment view follow the method chosen from them. Pressing reserve sends either an extension
 * of the old reservation or a new reservation request. On success, a change to another location
 * first deletes the old reservation; then the hosting activity is told and upcoming reservations
 * are refetched.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.parking.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.google.android.material.snackbar.Snackbar
import io.moj.java.sdk.Query
import io.moj.java.sdk.model.response.DataResponse
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.DecoratedVehicleLoader
import io.moj.mobile.android.motion.data.loader.ListLoader
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.parking.ParkingExtendReservationRequest
import io.moj.mobile.android.motion.data.model.parking.ParkingPop
import io.moj.mobile.android.motion.data.model.parking.ParkingReservation
import io.moj.mobile.android.motion.data.model.parking.ParkingReservationRequest
import io.moj.mobile.android.motion.data.model.parking.UpcomingParkingReservation
import io.moj.mobile.android.motion.data.model.payment.PaymentMethod
import io.moj.mobile.android.motion.data.util.Request
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.features.vehicles.parking.ParkingDetailBaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.parking.reservation.ParkingReservationInfoPresenter
import io.moj.mobile.android.motion.ui.settings.payment.addupdate.PaymentAddUpdateActivity
import io.moj.mobile.android.motion.ui.settings.payment.list.PaymentActivity
import io.moj.mobile.android.motion.ui.shared.BottomViewPresenter
import io.moj.mobile.android.motion.ui.shared.DataSyncStateMachine
import io.moj.mobile.android.motion.ui.shared.ThemedSnackbar
import io.moj.mobile.android.motion.util.ParkingUtils
import io.moj.mobile.module.utility.android.validation.SanityUtils
import java.lang.ref.WeakReference
import org.koin.android.ext.android.getKoin
import retrofit2.Call
import retrofit2.Response

/**
 * Acts as the payment presenter's click listener and the bottom view's right-button listener, so
 * add, change and reserve events from those presenters arrive here.
 */
class ParkingConfirmReservationFragment : ParkingDetailBaseFragment(), ParkingConfirmReservationPaymentPresenter.OnClickListener, BottomViewPresenter.OnRightButtonClickListener {
    /**
     * Is told by the loader callback and by GetPaymentMethodsCallback whether each source had
     * payment methods; refreshPaymentMethods only touches the UI once it reports
     * isDataFullySynced.
     */
    private val paymentMethodsDataSyncStateMachine = DataSyncStateMachine()

    /**
     * Is set only in onCreate from the arguments, and nearly every later method reads it, so the
     * fragment must be built with arguments from newInstance or newArguments.
     */
    private lateinit var parkingPop: ParkingPop

    /**
     * Is created in onCreateView; the lifecycle forwards use ?. so calls made before the view
     * exists do nothing.
     */
    private var parkingConfirmReservationMapPresenter: ParkingConfirmReservationMapPresenter? = null
    private lateinit var confirmReservationPaymentPresenter: ParkingConfirmReservationPaymentPresenter
    private lateinit var nextButton: BottomViewPresenter

    private lateinit var decoratedVehicleImageView: ImageView

    /**
     * Holds the current choice from onPaymentMethodsLoaded. A null value keeps the reserve button
     * disabled; its id and country code go into a new reservation request.
     */
    private var paymentMethod: PaymentMethod? = null
    /**
     * Holds the id returned by the add or change payment screen. It is never cleared, so every
     * later reload keeps preferring that method.
     */
    private var addedPaymentMethodId: String? = null

    // Extend Parking Reservation?
    private var extendReservation: Boolean = false
    /**
     * Is true only when newArguments was given an old reservation; it controls whether onCreate
     * reads oldReservation.
     */
    private var isChanging: Boolean = false

    private var vehicleId: String? = null
    private var licensePlate: String? = null

    /**
     * Is the reservation being changed or extended; its id is used both for the extension call and
     * for deleting it after a move to another location.
     */
    private var oldReservation: ParkingReservation? = null

    /**
     * Decides whether the payment view is hidden and whether reserve sends an extension. For an
     * extension it is true. For a change from location L to the same L it is also true, so that
     * change is sent as an extension. For a change to another location it is false, and for a
     * brand new reservation it is false.
     */
    private val isNotAbleToSetPaymentMethods: Boolean
        get() {
            if (extendReservation) return true
            if (oldReservation == null) return false
            // An old reservation without a parking location counts as a different location, so
            // payment stays selectable.
            if (oldReservation!!.parkingPop == null) return false

            val oldPopId = oldReservation!!.parkingLocationId
            return oldPopId.equals(parkingPop.locationId)
        }

    /**
     * Restores every option from the arguments; if there are none, parkingPop stays uninitialised
     * and any later read of it throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        arguments?.let { bundle ->
            parkingPop = bundle.getSerializable(ARG_PARKING_POP) as ParkingPop
            isChanging = bundle.getBoolean(ARG_KEY_IS_CHANGING)
            vehicleId = bundle.getString(ARG_VEHICLE_ID)
            licensePlate = bundle.getString(ARG_LICENSE_PLATE)
            extendReservation = bundle.getBoolean(ARG_KEY_EXTEND_RESERVATION)
            if (isChanging) {
                oldReservation = bundle.getParcelable(ARG_OLD_RESERVATION)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Builds all presenters here, because onActivityCreated and the loader callbacks write
        // into them right away.
        val view = inflater.inflate(R.layout.fragment_parking_confirm_reservation, container, false)

        val fragmentManager = childFragmentManager

        parkingConfirmReservationMapPresenter =
                ParkingConfirmReservationMapPresenter(fragmentManager, view.findViewById(R.id.container_map), parkingPop)

        // Is used only for the distance text, taken from the last location known to
        // GoogleApiClientHelper.
        val lastUserLocation = getKoin().get<GoogleApiClientHelper>()
                .lastUserLocation

        val parkingReservationInfoPresenter = ParkingReservationInfoPresenter(view)
        parkingReservationInfoPresenter.setParkingPop(parkingPop)
        parkingReservationInfoPresenter.setDistance(ParkingUtils.getParkingDistanceString(view.context, parkingPop, lastUserLocation))
        // Extensions show an additional-fee note and changes show a refund note; a new reservation
        // keeps the layout's default description.
        if (extendReservation) {
            parkingReservationInfoPresenter.setCostDescription(R.string.reservation_extend_reservation_additional_fee_body)
        } else if (oldReservation != null) {
            parkingReservationInfoPresenter.setCostDescription(R.string.reservation_change_reservation_refund_body)
        }

        confirmReservationPaymentPresenter = ParkingConfirmReservationPaymentPresenter(view.findViewById(R.id.confirm_reservation_payment_view))
        confirmReservationPaymentPresenter.setListener(this)
        // Is hidden when reserve will send an extension, since that request carries no payment
        // method.
        confirmReservationPaymentPresenter.setVisibility(if (isNotAbleToSetPaymentMethods) GONE else VISIBLE)

        decoratedVehicleImageView = view.findViewById(R.id.img_car_icon)

        // The reserve button shows the location's formatted price beside its label.
        nextButton = BottomViewPresenter.Builder(view.findViewById(R.id.container_bottom_view))
                .withRightButton(R.string.parking_detail_reserve_button, false, this)
                .withButtonFormattedValue(null, view.context?.let { ParkingUtils.getParkingPriceString(it, parkingPop) })
                .build()

        return view
    }

    /**
     * Order matters here: the payment view shows its retrieving state and reserve is disabled
     * before loading starts, so the user cannot reserve until onPaymentMethodsLoaded has picked a
     * method.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        /* Get the most default payment method */
        confirmReservationPaymentPresenter.setRetrievingPaymentMethod()
        nextButton.enableRight(false)
        // restartLoader drops any earlier result and reads the stored payment methods again; in
        // contrast, the vehicle loader below uses initLoader and reuses an existing load.
        loaderManager.restartLoader(LOADER_PAYMENT_METHOD, Bundle.EMPTY, paymentMethodLoaderCallbacks)

        // A null or empty id skips the vehicle icon load. newInstance defaults the id to "", so
        // callers that omit it leave the icon as laid out.
        if (vehicleId?.isNotEmpty() == true) {
            // Load Decorated Vehicle
            loaderManager.initLoader(LOADER_DECORATED_VEHICLE, Bundle.EMPTY, vehicleLoaderCallbacks)
        }

        // Runs alongside the loader; its callback reports to the state machine, and the persisting
        // wrapper is told to delete PaymentMethod entries.
        getKoin()
                .get<MojioClient>()
                .paymentApi
                ?.getPaymentMethods()
                ?.enqueue(DataPersistingCallback.wrap(getApp(), GetPaymentMethodsCallback(this))
                        .withDelete(PaymentMethod::class.java))
    }

    override fun onRightButtonClicked() {
        // The progress dialog stays up until a reservation callback or the lapsed-time check below
        // dismisses it.
        dialogHelper!!.showProgress(R.string.confirm_reservation_processing_payment)
        if (isNotAbleToSetPaymentMethods) {
            // Create extend reservation request
            val request = ParkingExtendReservationRequest().apply {
                // The extension sends the location's raw availability timestamps and needs both,
                // together with the old reservation id, to be non-null.
                setStartTimestamp(parkingPop.availabilityDetails?.startTime!!)
                setEndTimestamp(parkingPop.availabilityDetails?.endTime!!)
            }
            getKoin()
                    .get<MojioClient>()
                    .parkingApi
                    ?.extendReservation(oldReservation?.id!!, request)
                    ?.enqueue(DataPersistingCallback.wrap(getApp(), CreateReservationCallback(this)))
        } else {
            // A new reservation works in millis, and its start is moved by
            // ParkingUtils.getSafeStartTime rather than sent as given.
            val startTimeMilli = TimeUtils.convertTimestampToMillis(parkingPop.availabilityDetails?.startTime)
            val endTimeMilli = TimeUtils.convertTimestampToMillis(parkingPop.availabilityDetails?.endTime)
            val safeStartTime = ParkingUtils.getSafeStartTime(context!!, startTimeMilli)
            // If the window ends at 1000 ms and the safe start works out to 1200 ms, the window
            // has already lapsed, so a snackbar is shown and no request is sent.
            if (endTimeMilli!! <= safeStartTime!! && view != null) {
                ThemedSnackbar.DEFAULT.make(view!!, R.string.confirm_reservation_end_time_lapsed_error, Snackbar.LENGTH_LONG)
                        .show()
                dialogHelper?.dismissProgress()
            } else {
                // Create new reservation request
                val request = ParkingReservationRequest().apply {
                    // Payment fields come from paymentMethod, which onPaymentMethodsLoaded set and
                    // which had to be non-null for reserve to be enabled.
                    popId = parkingPop.locationId
                    startTimestamp = safeStartTime
                    endTimestamp = endTimeMilli
                    countryCode = paymentMethod?.countryCode
                    paymentMethodId = paymentMethod?.id
                    licensePlate = this@ParkingConfirmReservationFragment.licensePlate ?: "PLCHDR"
                }

                getKoin()
                        .get<MojioClient>()
                        .parkingApi
                        ?.makeReservation(request)
                        ?.enqueue(DataPersistingCallback.wrap(getApp(), CreateReservationCallback(this)))
            }
        }
    }

    override fun onResume() {
        super.onResume()

        parkingConfirmReservationMapPresenter?.onResume()
    }

    /**
     * Only RESULT_OK is handled; a cancelled add or change leaves the current choice untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            PAYMENT_ADD_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK) {
                // Stores the returned id and then reloads from both sources, so the newly added
                // method is chosen once the lists arrive.
                addedPaymentMethodId = PaymentAddUpdateActivity.getPaymentMethodFromResult(data)
                loaderManager.restartLoader(LOADER_PAYMENT_METHOD, Bundle.EMPTY, paymentMethodLoaderCallbacks)
                getKoin()
                        .get<MojioClient>()
                        .paymentApi
                        ?.getPaymentMethods()
                        ?.enqueue(DataPersistingCallback.wrap(getApp(), GetPaymentMethodsCallback(this))
                                .withDelete(PaymentMethod::class.java))
            }
            PAYMENT_CHANGE_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK) {
                // Is handled the same way as an add, using the id picked on the payment list
                // screen.
                addedPaymentMethodId = PaymentActivity.getPaymentIdFromResultData(data)
                loaderManager.restartLoader(LOADER_PAYMENT_METHOD, Bundle.EMPTY, paymentMethodLoaderCallbacks)
                getKoin()
                        .get<MojioClient>()
                        .paymentApi?.getPaymentMethods()
                        ?.enqueue(DataPersistingCallback.wrap(getApp(), GetPaymentMethodsCallback(this))
                                .withDelete(PaymentMethod::class.java))
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAddPaymentMethodsClicked() {
        // With no context attached the tap is ignored.
        context?.let {
            startActivityForResult(PaymentAddUpdateActivity.newIntentForAddPaymentMethod(it), PAYMENT_ADD_REQUEST_CODE)
        }
    }

    override fun onChangePaymentMethod() {
        context?.let {
            // The true flag is passed to PaymentActivity.newIntent when opening it for a result.
            startActivityForResult(PaymentActivity.newIntent(it, true), PAYMENT_CHANGE_REQUEST_CODE)
        }
    }

    override fun onStart() {
        super.onStart()
        parkingConfirmReservationMapPresenter?.onStart()
    }

    override fun onPause() {
        super.onPause()
        parkingConfirmReservationMapPresenter?.onPause()
    }

    override fun onStop() {
        super.onStop()
        parkingConfirmReservationMapPresenter?.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        parkingConfirmReservationMapPresenter?.onLowMemory()
    }

    override fun onDestroyView() {
        // The map presenter is destroyed before super.onDestroyView so it is released while the
        // view still exists.
        parkingConfirmReservationMapPresenter?.onDestroy()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Forwards the outgoing state so the map presenter can save its own state into the same
        // bundle.
        parkingConfirmReservationMapPresenter?.onSaveInstanceState(outState)
    }

    /**
     * With no decoration the icon is hidden; with no context its visibility is left as it was.
     */
    private fun showDecoratedVehicleIcon(decoratedVehicle: DecoratedVehicle?) {
        if (decoratedVehicle?.decoration == null) {
            decoratedVehicleImageView.visibility = GONE
        } else {
            decoratedVehicle.decoration?.let { decoration ->
                val context = context
                if (context != null) {
                    val iconColor = ContextCompat.getColor(context, decoration.color!!.getColorId(context))
                    val carIconId = decoratedVehicle.decoration!!.model!!.onlineIconId
                    // mutate gives this view its own copy of the drawable, so the colour filter
                    // does not tint other users of the shared circle shape.
                    val mCarBackground = ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_black)!!.mutate()
                    mCarBackground.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)
                    decoratedVehicleImageView.background = mCarBackground
                    decoratedVehicleImageView.setImageResource(carIconId)

                    decoratedVehicleImageView.visibility = VISIBLE
                }
            }
        }
    }

    /**
     * Covers cases beyond the fallback: if the added id is not in the list, the last default entry
     * wins, or the first entry if none is default. An empty list clears the choice.
     */
    private fun onPaymentMethodsLoaded(paymentMethods: List<PaymentMethod>) {
        if (SanityUtils.isEmpty(paymentMethods)) {
            paymentMethod = null
        } else {
            // Falls back to the first entry. The method just added or changed to wins wherever it
            // is in the list; otherwise the default is chosen. For example, with [A default,
            // B added], B is chosen.
            paymentMethod = paymentMethods[0]
            for (method in paymentMethods) {
                if (addedPaymentMethodId != null) {
                    if (TextUtils.equals(method.id, addedPaymentMethodId)) {
                        paymentMethod = method
                        break
                    }
                }

                if (method.isDefault) {
                    paymentMethod = method
                    if (addedPaymentMethodId == null) break
                }
            }
        }

        // Is the only place, besides refreshPaymentMethods, where reserve gets re-enabled after
        // onActivityCreated disabled it.
        nextButton.enableRight(paymentMethod != null)
        confirmReservationPaymentPresenter.setPaymentMethod(paymentMethod)
    }

    /**
     * Success and failure both lead to the same refresh, since the state machine already recorded
     * the outcome.
     */
    private fun onGetPaymentMethodsSuccess() {
        refreshPaymentMethods()
    }

    private fun onGetPaymentMethodsFailure() {
        refreshPaymentMethods()
    }

    /**
     * Re-applies the current choice only once the state machine reports both sources synced. It
     * does not choose a new method; loader results do that.
     */
    private fun refreshPaymentMethods() {
        if (paymentMethodsDataSyncStateMachine.isDataFullySynced) {
            nextButton.enableRight(paymentMethod != null)
            confirmReservationPaymentPresenter.setPaymentMethod(paymentMethod)
        }
    }

    /**
     * @param parkingReservation the new reservation
     */
    private fun onPaymentSuccess(parkingReservation: ParkingReservation) {
        // Dismisses the processing dialog first, because the delete path shows its own progress
        // message.
        dialogHelper!!.dismissProgress()

        // Deletes only for a change to another location. A same-location change already went
        // through the extension path, and an extension keeps its reservation.
        if (oldReservation != null && !extendReservation && parkingReservation.parkingLocationId != oldReservation!!.parkingLocationId) {
            dialogHelper!!.showProgress(R.string.reservation_cancelling_old_reservation)

            val deleteCall = getKoin()
                    .get<MojioClient>()
                    .parkingApi
                    ?.deleteReservation(oldReservation!!.id)
            // Without a delete call the new reservation is reported right away
            if (deleteCall != null) {
                deleteCall.enqueue(DeleteParkingReservationCallback(this, parkingReservation.id))
                return
            }
        }
        // Reports the location's availability window, not the safe start time sent in the request.
        val startTime = TimeUtils.convertTimestampToMillis(parkingPop.availabilityDetails?.startTime)!!
        val endTime = TimeUtils.convertTimestampToMillis(parkingPop.availabilityDetails?.endTime)!!
        parkingDetailsActivity.onParkingReservation(parkingReservation.id, startTime, endTime, vehicleId, licensePlate)
        refreshUpcomingReservations()
    }

    /**
     * Runs after the old reservation was deleted and reports the new one exactly as
     * onPaymentSuccess does.
     */
    private fun onCancelReservationSuccess(newReservationId: String) {
        val startTime = TimeUtils.convertTimestampToMillis(parkingPop.availabilityDetails?.startTime)!!
        val endTime = TimeUtils.convertTimestampToMillis(parkingPop.availabilityDetails?.endTime)!!
        parkingDetailsActivity.onParkingReservation(newReservationId, startTime, endTime, vehicleId, licensePlate)
        refreshUpcomingReservations()
    }

    private fun refreshUpcomingReservations() {
        // Requests every upcoming reservation through a top of Int.MAX_VALUE. The result is
        // handled by the persisting wrapper alone; this fragment never reads it.
        val request: Request<DataResponse<UpcomingParkingReservation>> = Request(
                getKoin()
                        .get<MojioClient>()
                        .parkingApi
                        ?.getUpcomingParkingReservations(Query().top(Int.MAX_VALUE))
        )

        request.withCallback(DataPersistingCallback.wrap(
                getApp(),
                EmptyCallback<DataResponse<UpcomingParkingReservation>>(context, TAG, "GetUpcomingParkingReservation"))
                .withDelete(UpcomingParkingReservation::class.java)
        )
                .enqueue()
    }

    override val screenTitle: String get() {
        return resources.getString(R.string.confirm_reservation_title)
    }

    private val paymentMethodLoaderCallbacks = object : LoaderManager.LoaderCallbacks<List<PaymentMethod>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<PaymentMethod>> {
            // Reads the stored PaymentMethod list; the loader is restarted whenever a refresh is
            // wanted.
            return ListLoader(context!!, PaymentMethod::class.java)
        }

        override fun onLoadFinished(loader: Loader<List<PaymentMethod>>, paymentMethodList: List<PaymentMethod>?) {
            // A null result counts as empty for both the sync state and the selection.
            paymentMethodsDataSyncStateMachine.loadedFromDatabase(paymentMethodList?.isNotEmpty() == true)
            onPaymentMethodsLoaded(paymentMethodList ?: emptyList())
        }

        override fun onLoaderReset(loader: Loader<List<PaymentMethod>>) {

        }
    }

    private val vehicleLoaderCallbacks = object : LoaderManager.LoaderCallbacks<DecoratedVehicle> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<DecoratedVehicle> {
            // Captures vehicleId when the loader is first created, since initLoader reuses it
            // afterwards.
            return DecoratedVehicleLoader(context!!, vehicleId)
        }

        override fun onLoadFinished(loader: Loader<DecoratedVehicle>, decoratedVehicle: DecoratedVehicle?) {
            showDecoratedVehicleIcon(decoratedVehicle)
        }

        override fun onLoaderReset(loader: Loader<DecoratedVehicle>) {

        }
    }

    /**
     * Only a successful response with a non-empty data list counts as the server having payment
     * methods. Errors and transport failures report false, and every path ends in a refresh.
     */
    class GetPaymentMethodsCallback constructor(parent: ParkingConfirmReservationFragment) : LoggingCallback<DataResponse<PaymentMethod>>(parent.context, TAG) {
        private val parentRef: WeakReference<ParkingConfirmReservationFragment> = WeakReference(parent)

        override fun onCallbackResponse(call: Call<DataResponse<PaymentMethod>>,
                                        response: Response<DataResponse<PaymentMethod>>) {
            // The fragment is held weakly; once it has been collected, the response is dropped.
            val parent = parentRef.get() ?: return

            if (response.isSuccessful) {
                parent.paymentMethodsDataSyncStateMachine.loadedFromServer(response.body()?.data?.isNotEmpty() == true)
                parent.onGetPaymentMethodsSuccess()
            } else {
                parent.paymentMethodsDataSyncStateMachine.loadedFromServer(false)
                parent.onGetPaymentMethodsFailure()
            }
        }

        override fun onCallbackFailure(call: Call<DataResponse<PaymentMethod>>, t: Throwable) {
            val parent = parentRef.get() ?: return
            parent.paymentMethodsDataSyncStateMachine.loadedFromServer(false)
            parent.refreshPaymentMethods()
        }
    }

    /**
     * Serves both new reservations and extensions, because both endpoints return an
     * UpcomingParkingReservation.
     */
    class CreateReservationCallback constructor(parent: ParkingConfirmReservationFragment) : LoggingCallback<UpcomingParkingReservation>(
            parent.context, TAG) {
        private val parentRef: WeakReference<ParkingConfirmReservationFragment> = WeakReference(parent)

        override fun onCallbackResponse(call: Call<UpcomingParkingReservation>,
                                        response: Response<UpcomingParkingReservation>) {
            val parent = parentRef.get() ?: return

            if (response.isSuccessful) {
                // A successful response must have a body, which is passed on as the new
                // reservation.
                parent.onPaymentSuccess(response.body()!!)
            } else {
                parent.dialogHelper?.dismissProgress()
                parent.dialogHelper?.showNetworkError(true)
            }
        }

        override fun onCallbackFailure(call: Call<UpcomingParkingReservation>, t: Throwable) {
            val parent = parentRef.get() ?: return

            parent.dialogHelper?.dismissProgress()
            parent.dialogHelper?.showNetworkError(true)
        }
    }

    /**
     * Carries the new reservation id, so that once the old reservation is deleted the new one can
     * still be reported.
     */
    private class DeleteParkingReservationCallback constructor(parent: ParkingConfirmReservationFragment, private val newReservationId: String) : LoggingCallback<Void>(parent.context, TAG) {
        private val parentRef: WeakReference<ParkingConfirmReservationFragment> = WeakReference(parent)

        override fun onCallbackResponse(call: Call<Void>, response: Response<Void>) {
            val fragment = parentRef.get() ?: return

            if (response.isSuccessful) {
                // Closes the "cancelling old reservation" progress opened in onPaymentSuccess.
                fragment.dialogHelper!!.dismissProgress()
                fragment.onCancelReservationSuccess(newReservationId)
            }
        }

        override fun onCallbackFailure(call: Call<Void>, t: Throwable) {

        }

    }

    companion object {

        private val TAG = ParkingConfirmReservationFragment::class.java.simpleName

        /**
         * Request codes and loader ids belong to separate spaces, so both pairs can reuse 0 and 1.
         */
        private const val PAYMENT_ADD_REQUEST_CODE = 0
        private const val PAYMENT_CHANGE_REQUEST_CODE = 1

        private const val LOADER_PAYMENT_METHOD = 0
        private const val LOADER_DECORATED_VEHICLE = 1

        private const val ARG_PARKING_POP = "ARG_PARKING_POP"
        private const val ARG_KEY_IS_CHANGING = "ARG_KEY_IS_CHANGING"
        private const val ARG_KEY_EXTEND_RESERVATION = "ARG_KEY_EXTEND_RESERVATION"
        private const val ARG_OLD_RESERVATION = "BUNDLE_KEY_OLD_RESERVATION"
        private const val ARG_LICENSE_PLATE = "ARG_LICENSE_PLATE"
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"

        /**
         * A null extendReservation is stored as false by newArguments. An old reservation makes
         * the fragment a change or an extension, depending on that flag.
         */
        fun newInstance(parkingPop: ParkingPop, vehicleId: String? = "", licensePlate: String? = null, oldParkingReservation: ParkingReservation? = null, extendReservation: Boolean? = false): ParkingConfirmReservationFragment {
            val parkingConfirmReservationFragment = ParkingConfirmReservationFragment()
            parkingConfirmReservationFragment.arguments = newArguments(parkingPop, oldParkingReservation, extendReservation, licensePlate, vehicleId)
            return parkingConfirmReservationFragment
        }

        /**
         * Builds the bundle that onCreate reads back key by key, so any key renamed here must also
         * change there.
         */
        fun newArguments(parkingPop: ParkingPop,
                         oldParkingReservation: ParkingReservation? = null,
                         extendReservation: Boolean? = false,
                         licensePlate: String? = null,
                         vehicleId: String? = null): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(ARG_PARKING_POP, parkingPop)
            bundle.putString(ARG_VEHICLE_ID, vehicleId)
            bundle.putString(ARG_LICENSE_PLATE, licensePlate)
            // An old reservation is kept whenever one is given, for an extension or a change. In
            // that case the changing flag is true; otherwise changing is false and no old
            // reservation is stored.
            bundle.putBoolean(ARG_KEY_EXTEND_RESERVATION, extendReservation ?: false)
            // Setting Old Reservation
            if (oldParkingReservation != null) {
                bundle.putParcelable(ARG_OLD_RESERVATION, oldParkingReservation)
                bundle.putBoolean(ARG_KEY_EXTEND_RESERVATION, extendReservation == true)
                bundle.putBoolean(ARG_KEY_IS_CHANGING, true)
            } else {
                bundle.putBoolean(ARG_KEY_IS_CHANGING, false)
            }
            return bundle
        }
    }
}
