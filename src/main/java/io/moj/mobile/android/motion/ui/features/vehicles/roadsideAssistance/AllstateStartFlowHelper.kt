/*
 * Decides whether a vehicle's owner can start a roadside assistance request and then opens the
 * matching screen of RoadsideAssistanceActivity. startFlow stops early on a missing VIN or a
 * request already in progress. Otherwise it shows progress and either checks service availability
 * at the vehicle's location or, when the vehicle has no device id, lists the user's devices.
 * Credits are then fetched for one device id at a time. proceed either builds an AllstateRequest
 * from the vehicle and the credited device, or moves on to the next id in mojioIds. The success
 * and error ends close the progress dialog through proceed or one of the display methods.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.model.LatLng
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.response.ListResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequest
import io.moj.mobile.android.motion.data.model.allstate.AllstateServiceCredits
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateAccountStatus
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.widget.EnterVinDialog
import io.moj.mobile.module.utility.android.extension.getTAG
import java.util.ArrayDeque
import java.util.Queue
import retrofit2.Call
import retrofit2.Response

class AllstateStartFlowHelper(
    private val fragment: BaseFragment,
    private val mojioClient: MojioClient,
    private val decoratedVehicle: DecoratedVehicle) {

    companion object {
        private val TAG = AllstateStartFlowHelper::class.java.simpleName
    }

    /**
     * Read once at construction. Create the helper while the fragment is attached: the display
     * methods use context!! and throw on a null context.
     */
    private val context = fragment.context
    /**
     * One callback instance serves every credits call, so each retrieveCredits call overwrites its
     * attempt counter rather than keeping a count per device.
     */
    private val callback = AllstateCreditsCallback(context)
    private val getMojiosCallback = GetMojiosCallback(context)
    /**
     * Device ids still to be tried for credits, taken from the front by checkNextMojio.
     */
    private val mojioIds: Queue<String> = ArrayDeque()
    /**
     * Device id whose credits are being fetched or were fetched last. It starts as the vehicle's
     * own device id, and retrieveCredits and proceed both read it.
     */
    private var currentCheckingMojio: String? = null

    interface Listener {

        fun onApiGetSuccess(initialAllstateRequest: AllstateRequest)

        fun onApiGetError(throwable: Throwable)
    }

    /**
     * Entry point. It either returns at once with a VIN dialog or an in-progress error, or leaves
     * the progress dialog up until a callback ends the flow.
     */
    fun startFlow() {
        fragment.trackEvent(Event.SETTINGS_ROADSIDE_ASSISTANCE_TAP_CAR)

        // If no VIN, launch dialog to input VIN and return
        if (decoratedVehicle.vehicle.getVIN() == null) {
            context?.let {
                // The dialog receives the vehicle id, or an empty string when the id is null.
                EnterVinDialog(it, fragment.childFragmentManager).show(decoratedVehicle.vehicle.getId() ?: "")
            }
            return
        }

        if (AllStateUtils.hasRequestInProgress(fragment.requireContext(), decoratedVehicle.vehicle.getId())) {
            // Unlike the other error paths, this one skips the dialog instead of throwing when the
            // context is null.
            if (context != null) {
                displayCallAllstateDialog(R.string.allstate_error_service_in_progress_title,
                    R.string.allstate_error_service_in_progress_msg)
            }
            return
        }

        currentCheckingMojio = decoratedVehicle.vehicle.mojioId
        fragment.dialogHelper?.showProgress(R.string.roadside_assistance_checking_acc_status)
        // A vehicle with no device id skips the availability check and goes straight to listing
        // the user's devices, whose ids are then tried for credits.
        if (currentCheckingMojio == null) {
            mojioClient.rest().mojios.enqueue(getMojiosCallback)
        } else {
            processAvailability()
        }
    }

    /**
     * Receives the user's devices from GetMojiosCallback. An empty list ends the flow in the
     * no-claimed-devices screen.
     */
    fun processMojios(mojios: List<Mojio>) {
        if (mojios.isEmpty()) {
            displayNoClaimedDevicesError()
            return
        }
        // Queued ids are tried in order by checkNextMojio; each failure without credits polls the
        // next one. The device already refused is not queued again.
        mojioIds.addAll(mojios.map { mojio -> mojio.id })
        if (mojioIds.isEmpty()) {
            displayNoPairedDevicesError()
        } else {
            // Example: with current id A and devices [A, B, C], the queue becomes [B, C] and
            // checkNextMojio polls B. When the current id is null, nothing is removed.
            mojioIds.removeAll { it == currentCheckingMojio }
            checkNextMojio()
        }
    }

    /**
     * Only lat and lng of the vehicle's last known location are sent. A true answer leads to a
     * credits fetch for currentCheckingMojio, and a false answer or a failed call leads to an
     * error screen.
     */
    fun processAvailability() {
        decoratedVehicle.vehicle.location?.run {
            mojioClient.allstateApi?.getAvailability(lat, lng)!!.enqueue(AllstateAvailabilityCallback(context))
        } ?: /*The vehicle has no known location, so the service is reported as unavailable*/ displayCallAllstateDialog(
            R.string.allstate_error_service_unavailable_title,
            R.string.allstate_error_service_unavailable_msg)
    }

    /**
     * Credits are usable only when the count is non-zero and the account status is ACTIVE; both
     * must hold.
     */
    fun proceed(allstateServiceCredits: AllstateServiceCredits) {
        if (allstateServiceCredits.creditsAvailable != 0 && allstateServiceCredits.getStatus() == AllstateAccountStatus.ACTIVE) {
            fragment.dialogHelper?.dismissProgress()
            val request = AllstateRequest()
            request.vehicleId = decoratedVehicle.vehicle.id
            // Falls back to the vehicle's own device id only when no device id is being checked.
            request.mojioId = currentCheckingMojio ?: decoratedVehicle.vehicle.mojioId
            // Coordinates pass through Float, so the request carries float precision (about seven
            // significant digits) rather than the full Double.
            decoratedVehicle.vehicle.location?.let { request.setVehicleLocation(LatLng(it.lat.toFloat().toDouble(),
                it.lng.toFloat().toDouble())) }
            // decoration and its model must be non-null here, or this line throws.
            request.vehicleIconResId = decoratedVehicle.decoration!!.model!!.onlineIconId
            request.credits = allstateServiceCredits.creditsAvailable
            request.setVin(decoratedVehicle.vehicle.vin)
            request.make = decoratedVehicle.vehicle.vinDetails?.make
            request.model = decoratedVehicle.vehicle.vinDetails?.model
            request.year = decoratedVehicle.vehicle.vinDetails?.year
            // Inside the roadside flow the hosting activity, cast to RoadsideAssistanceActivity,
            // receives the request. From any other fragment a new activity is opened on the
            // Allstate menu.
            if (fragment is BaseAllstateFragment) {
                (fragment.activity as RoadsideAssistanceActivity).onAccountRetrieved(request)
            } else {
                context?.let {
                    it.startActivity(RoadsideAssistanceActivity.newIntentForAllstateMenu(it,
                        request))
                }
            }
        } else {
            // No credits on the vehicle's own device and nothing queued: fetch every device and
            // try each other one in turn; once those are tried, the queue ends in no benefits.
            if (mojioIds.isEmpty() && currentCheckingMojio == decoratedVehicle.vehicle.mojioId) {
                // Example: own device X refuses with an empty queue, so the devices are listed and
                // the queue becomes [Y]. If Y then refuses, the queue is empty but the current id
                // Y is not X, so checkNextMojio ends in no benefits instead of listing again.
                mojioClient.rest().mojios.enqueue(getMojiosCallback)
            } else checkNextMojio()
        }
    }

    /**
     * attempt is stored on the shared callback before the call is enqueued, so a 204 reply knows
     * how many polls were made. Callers pass 1 to start a fresh poll.
     */
    fun retrieveCredits(attempt: Int) {
        callback.attempt = attempt
        mojioClient.allstateApi?.getCredits(currentCheckingMojio)?.enqueue(callback)
    }

    fun displayNoClaimedDevicesError() {
        fragment.dialogHelper?.dismissProgress()
        context!!.startActivity(RoadsideAssistanceActivity.newIntentNoClaimedDevicesError(context))
    }

    fun displayNoPairedDevicesError() {
        fragment.dialogHelper?.dismissProgress()
        context!!.startActivity(RoadsideAssistanceActivity.newIntentNoPairedDevicesError(context))
    }

    /**
     * Each display method closes progress first, then opens RoadsideAssistanceActivity on an error
     * screen.
     */
    fun displayCallAllstateDialog(titleId: Int, msgId: Int) {
        fragment.dialogHelper?.dismissProgress()
        context!!.startActivity(RoadsideAssistanceActivity.newIntentForAllstateError(context, decoratedVehicle.vehicle.id ?: "",
            titleId, msgId))
    }

    /**
     * Once every queued id has been tried, shows the no-benefits screen. Otherwise it makes the
     * polled id current and starts its credits poll at attempt 1.
     */
    private fun checkNextMojio() {
        if (mojioIds.isEmpty()) {
            displayCallAllstateDialog(R.string.roadside_assistance_no_benefits, R.string.roadside_assistance_no_benefits_msg)
        } else {
            currentCheckingMojio = mojioIds.poll()
            retrieveCredits(1)
        }
    }

    /**
     * A 204 reply is treated as credits not yet ready and is polled again. Any other non-success
     * reply, or a failed call, ends in the unable-to-connect screen.
     */
    inner class AllstateCreditsCallback(val context: Context?) : LoggingCallback<AllstateServiceCredits>(context, fragment.getTAG()) {
        var attempt = 0
        private val MAX_ATTEMPTS = 3

        override fun onCallbackResponse(call: Call<AllstateServiceCredits>, response: Response<AllstateServiceCredits>) {
            if (response.isSuccessful && response.code() != 204) {
                // A successful reply other than 204 must carry a body, as the !! requires.
                proceed(response.body()!!)
            } else if (response.code() == 204 && attempt <= MAX_ATTEMPTS) {
                // Retries after 3 seconds while attempt is at most 3. Attempts 1, 2 and 3 each
                // schedule another call, so at most four requests are made and attempt 4 ends in
                // the error screen. The retry runs on the looper of the thread that delivers this
                // callback.
                Handler(Looper.myLooper()).postDelayed({ retrieveCredits(attempt+1) }, 3000L)
            } else {
                displayCallAllstateDialog(R.string.allstate_error_service_unable_to_connect_title, R.string.allstate_error_service_unable_to_connect_msg)
            }
        }

        override fun onCallbackFailure(call: Call<AllstateServiceCredits>, t: Throwable) {
            displayCallAllstateDialog(R.string.allstate_error_service_unable_to_connect_title, R.string.allstate_error_service_unable_to_connect_msg)
        }
    }

    private inner class GetMojiosCallback(val context: Context?) : LoggingCallback<ListResponse<Mojio>>(context, fragment.getTAG()) {

        override fun onCallbackResponse(call: Call<ListResponse<Mojio>>, response: Response<ListResponse<Mojio>>) {
            // A successful reply passes its device list to processMojios, and an HTTP error status
            // ends in the unable-to-connect screen.
            if (response.isSuccessful) {
                response.body()?.data?.let { processMojios(it)}
            } else {
                displayCallAllstateDialog(R.string.allstate_error_service_unable_to_connect_title, R.string.allstate_error_service_unable_to_connect_msg)
            }
        }

        override fun onCallbackFailure(call: Call<ListResponse<Mojio>>, t: Throwable) {
            displayCallAllstateDialog(R.string.allstate_error_service_unable_to_connect_title, R.string.allstate_error_service_unable_to_connect_msg)
        }
    }

    private inner class AllstateAvailabilityCallback(val context: Context?) : LoggingCallback<Boolean>(context, fragment.getTAG()) {

        override fun onCallbackResponse(call: Call<Boolean>, response: Response<Boolean>) {
            if (response.isSuccessful) {
                // A successful reply must carry a Boolean, as the !! requires. true leads to a
                // credits poll for the current device id.
                if (response.body()!!) {
                    retrieveCredits(1)
                } else
                //The service is not available at the vehicle's current location
                    displayCallAllstateDialog(R.string.allstate_error_service_unavailable_title, R.string.allstate_error_service_unavailable_msg)
            } else displayCallAllstateDialog(R.string.allstate_error_service_unable_to_connect_title, R.string.allstate_error_service_unable_to_connect_msg)
        }

        override fun onCallbackFailure(call: Call<Boolean>, t: Throwable) {
            displayCallAllstateDialog(R.string.allstate_error_service_unable_to_connect_title, R.string.allstate_error_service_unable_to_connect_msg)
        }
    }

}
