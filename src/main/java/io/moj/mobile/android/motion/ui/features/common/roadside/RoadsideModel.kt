/*
 * Links a roadside assistance screen to its loaders, the roadside API and a request poller, and
 * reports results through RoadsideModelContract. An asset map load, a resume or an asset change
 * calls sync with the roadside flag. sync starts a terms-of-service loader and, when the selected
 * asset has a VIN, restarts the active-request loader. Accepted terms enqueue the active-services
 * call, whose success purges stored dialog timeouts. A loaded active request is passed to the
 * contract and then decides whether the poller starts, switches id or stops, and when the delay or
 * expiry callbacks fire. onPause destroys both loaders and stops polling, and cancellation uses
 * the poller's request id.
 */
package io.moj.mobile.android.motion.ui.features.common.roadside

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.loader.app.LoaderManager
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.AllstateGetActiveRequestListDataPersistingCallback
import io.moj.mobile.android.motion.data.loader.TermsOfServiceStatusLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.allstate.AllstateActiveRequestResponse
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateRequestStatus
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.helper.supportsRoadsideAssistance
import io.moj.mobile.android.motion.service.allstate.AllstateRequestPoller
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.features.common.BaseViewModel
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.AllStateUtils
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.android.motion.util.extension.getApp
import io.moj.mobile.module.utility.android.extension.getTAG
import org.koin.android.ext.android.getKoin
import kotlin.Pair

/**
 * The asset argument only seeds selectedAsset. modelContract receives every loaded, expired,
 * delayed and cancelled result.
 */
class RoadsideModel(
        f: BaseFragment,
        assetDeviceIds: Pair<String, String>,
        asset: Asset,
        private val modelContract: RoadsideModelContract
) : BaseViewModel<BaseFragment>(f, assetDeviceIds),
        GetActiveRequestsRequestCallback.CallbackListener,
        AllstateLoaderCallbacks.Listener,
        TermsOfServiceStatusLoaderCallbacks.Listener,
        AllstateCancelRequestCallback.Listener {

    companion object {
        private val TAG = RoadsideModel::class.java.simpleName
        /**
         * Polling period in seconds, handed to each new AllstateRequestPoller.
         */
        private const val ALLSTATE_REQUEST_POLLING_PERIOD_SEC = 10L
        private const val LOADER_ID_SERVICE_REQUEST = 7
        private const val LOADER_ID_ROADSIDE_SETTING = 9
        /**
         * Single-bit flag with value 64. sync tests it with a mask, so callers can combine it with
         * other flags using or.
         */
        private const val ROADSIDE_ASSISTANCE_DATA = 0b1000000
    }

    var selectedAsset: Asset? = asset
    /**
     * A null value means no polling is running. Otherwise it holds the request id that
     * postponeDialog and cancelCurrentRequest act on.
     */
    private var allstateServicePolling: AllstateRequestPoller? = null

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        super.onAssetDeviceMapLoaded(assetDeviceMap, isFirstLoad)

        context?.let {
            // The first load picks the asset saved in preferences. Later loads look up the current
            // asset again by id so it refers to fresh data, and they leave selectedAsset as it is
            // when it is null.
            if (isFirstLoad) {
                selectedAsset = assetDeviceMap?.getAsset(Preference.SELECTED_ASSET.getValue(it))
            } else {
                selectedAsset?.id?.let { id ->
                    selectedAsset = assetDeviceMap?.getAsset(id)
                }
            }
        }
        // Runs even without a context. In that case sync starts no loaders.
        sync(ROADSIDE_ASSISTANCE_DATA)
    }

    override fun sync(flags: Int, local: Boolean, remote: Boolean) {
        super.sync(flags, local, remote)
        // True only when the roadside bit is set. For example, flags 0b1000001 and 64 gives 64, so
        // loading goes ahead.
        if (ROADSIDE_ASSISTANCE_DATA and flags == ROADSIDE_ASSISTANCE_DATA) {
            context?.let {
                // initLoader keeps an existing loader with this id. restartLoader below replaces
                // its loader, so the active request is reloaded on every sync with the current
                // VIN.
                loaderManager?.initLoader(
                        LOADER_ID_ROADSIDE_SETTING, Bundle.EMPTY,
                        TermsOfServiceStatusLoaderCallbacks.newInstance(
                                it,
                                this,
                                it.getString(R.string.roadside_assistance_terms_acceptance_key)
                        ) as LoaderManager.LoaderCallbacks<*>
                )
                // Without a VIN, no active-request load is started.
                selectedAsset?.vehicle?.vehicle?.vin?.let { vin ->
                    loaderManager?.restartLoader(
                            LOADER_ID_SERVICE_REQUEST,
                            AllstateLoaderCallbacks.newArguments(vin),
                            AllstateLoaderCallbacks.newInstance(it, this) as LoaderManager.LoaderCallbacks<*>
                    )
                }
            }
        }
    }

    /**
     * The first call creates the poller and later calls only swap its request id when it differs.
     * The id must be non-null on both paths, and the context must be present on creation, or the
     * !! throws.
     */
    private fun launchPollingOrUpdateAllstateRequestById(currentAllstateRequestId: String?) {
        if (allstateServicePolling == null) {
            allstateServicePolling = AllstateRequestPoller(
                    currentAllstateRequestId!!,
                    ALLSTATE_REQUEST_POLLING_PERIOD_SEC,
                    context!!
            )
        } else {
            if (currentAllstateRequestId != allstateServicePolling?.getAllstateRequestId()) {
                allstateServicePolling!!.updateServiceRequestId(currentAllstateRequestId!!)
            }
        }
    }

    /**
     * Cancels the active request poller, if any.
     */
    fun stopAllstateRequestPolling() {
        // Clearing the reference makes the next launch build a new poller instead of updating the
        // cancelled one.
        if (allstateServicePolling != null) {
            allstateServicePolling?.cancel()
            allstateServicePolling = null
        }
    }

    /**
     * Stores either a later show time or a never-show marker for the polled request and selected
     * vehicle. It does nothing without a poller or context, and it throws when the vehicle id is
     * missing.
     */
    fun postponeDialog(forever: Boolean = false) {
        allstateServicePolling?.let {
            context?.let { context ->
                if (forever) {
                    AllStateUtils.setTimeToNeverShowDialog(context, it.getAllstateRequestId(), selectedAsset?.vehicle?.vehicle?.id!!)
                } else {
                    AllStateUtils.setTimeToShowDialog(context, it.getAllstateRequestId(), selectedAsset?.vehicle?.vehicle?.id!!)
                }
            }
        }
    }

    /**
     * Re-syncs first so the active-request loader reloads after cancellation, then tells the
     * contract.
     */
    override fun onRequestCancelled(requestId: String) {
        sync(ROADSIDE_ASSISTANCE_DATA)
        modelContract.onRequestCancelled(requestId)
    }

    /**
     * Replaces the cancel progress dialog with a network error.
     */
    override fun onRequestCancelingError() {
        fragment?.dialogHelper?.dismissProgress()
        fragment?.dialogHelper?.showNetworkError(true)
    }


    /**
     * Implemented by the host screen to receive the model's roadside results.
     */
    interface RoadsideModelContract {
        fun onExperiencingDelay()
        fun onAllstateLoaded(activeRequest: RoadsideHomeData?)
        fun onRequestExpired()
        fun onRequestCancelled(requestId: String)
    }

    /**
     * Only an explicit true acceptance fetches active services, and null or false does nothing.
     * The call is registered before it is enqueued. Its persisting callback is set up with
     * withDelete for AllstateActiveRequestResponse, and it reports back through
     * GetActiveRequestsRequestCallback.
     */
    override fun onTosResult(storageKey: String, accepted: Boolean?) {
        if (accepted == true) {
            context?.let { context ->
                context
                        .getApp()
                        .getKoin()
                        .get<MojioClient>()
                        .allstateApi
                        ?.activeServices
                        ?.also { getActiveRequestsRequestCall ->
                            registerApiCall(getActiveRequestsRequestCall)
                            getActiveRequestsRequestCall.enqueue(
                                    AllstateGetActiveRequestListDataPersistingCallback(
                                            context.getApp(), GetActiveRequestsRequestCallback(this, context, fragment?.getTAG())
                                    ).withDelete(AllstateActiveRequestResponse::class.java)
                            )
                        }
            }
            // Destroying the loader lets the next sync's initLoader create a fresh one and check
            // terms again.
            loaderManager?.destroyLoader(LOADER_ID_ROADSIDE_SETTING)
        }
    }

    /**
     * The contract is notified first, including when there is no active request.
     */
    override fun onAllstateLoaded(activeRequest: RoadsideHomeData?) {
        modelContract.onAllstateLoaded(activeRequest)
        if (context!!.resources.getBoolean(R.bool.app_evaluate_refresh_rate_enabled)) {
            Event.APP_REFRESH_ROADSIDE_ASSISTANCE_EVENT.track(context!!)
        }

        // A null request means nothing is active, so polling stops.
        if (activeRequest == null) {
            stopAllstateRequestPolling()
            return
        }
        // Polling must be running, or pointed at this id, before the status is handled.
        launchPollingOrUpdateAllstateRequestById(activeRequest.id)
        // NEW_JOB goes to dialog timing. CANCELLED and COMPLETED stop polling and clear the stored
        // dialog time. Any other status keeps polling without further action.
        when (activeRequest.status) {
            AllstateRequestStatus.NEW_JOB -> {
                selectedAsset?.vehicle?.vehicle?.id?.let {
                    handleTimeToShowDialog(context!!, activeRequest, it)
                }
            }
            AllstateRequestStatus.CANCELLED,
            AllstateRequestStatus.COMPLETED -> {
                stopAllstateRequestPolling()
                context?.let { context ->
                    activeRequest.id?.let { requestId ->
                        selectedAsset?.vehicle?.vehicle?.id?.let { vehicleId ->
                            AllStateUtils.clearTimeToShowDialog(
                                    context,
                                    requestId,
                                    vehicleId
                            )
                        }
                    }
                }
            }
            else -> Unit
        }
    }

    /**
     * A stored time of 0 means none is saved yet, so one is stored. Once the local time passes the
     * stored time, a request older than 86,400,000 ms expires and a newer one reports a delay. For
     * example, a request made at T and checked at T+25h expires, while one checked at T+2h reports
     * a delay. Before the stored time passes, nothing happens. The request date must convert to a
     * timestamp or the !! throws.
     */
    private fun handleTimeToShowDialog(context: Context, response: RoadsideHomeData,
                                       vehicleMojioId: String) {
        val timeToShowDialog = AllStateUtils.getTimeToShowDialog(context, response.id!!, vehicleMojioId)
        if (timeToShowDialog == 0L) {
            AllStateUtils.setTimeToShowDialog(context, response.id, vehicleMojioId)
        } else if (timeToShowDialog != 0L && LocalTimeUtils.getCurrentLocalTime(context) > timeToShowDialog) {
            // A request older than one day counts as expired
            if (LocalTimeUtils.getCurrentLocalTime(context) > TimeUtils.convertTimestampToMillis(response.requestDate)!! + 86400000L) {
                modelContract.onRequestExpired()
            } else {
                modelContract.onExperiencingDelay()
            }
        }
    }

    /**
     * Errors from the active-services call are ignored.
     */
    override fun onApiActiveRequestError() {

    }

    /**
     * Passes the ids of all returned requests to purgeAllstateTimeout. Each id must be non-null,
     * and a null response or missing context skips the purge.
     */
    override fun onApiActiveRequestSuccess(response: List<AllstateActiveRequestResponse>?) {
        context?.let {
            response?.let { requests ->
                AllStateUtils.purgeAllstateTimeout(
                        it, requests.map { request -> request.id!! }
                )
            }
        }
    }

    /**
     * This model ignores asset application.
     */
    override fun applyAsset(refreshDevices: Boolean, refreshTrips: Boolean) = Unit

    override fun onAssetChanged(assetId: String, deviceId: String?) {
        super.onAssetChanged(assetId, deviceId)
        // Passes true as the local argument so roadside data reloads for the newly chosen asset.
        sync(ROADSIDE_ASSISTANCE_DATA, true)
    }

    /**
     * Each resume reloads terms and active-request data.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        sync(ROADSIDE_ASSISTANCE_DATA)
    }

    /**
     * Tears down both loaders and the poller, and onResume's sync builds them again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        loaderManager?.destroyLoader(LOADER_ID_ROADSIDE_SETTING)
        loaderManager?.destroyLoader(LOADER_ID_SERVICE_REQUEST)
        stopAllstateRequestPolling()
    }

    /**
     * When roadside assistance is supported and an asset is selected, the active-request loader is
     * destroyed before the cancel call. The cancel result arrives in onRequestCancelled or
     * onRequestCancelingError.
     */
    private fun cancelRequest(requestId: String) {
        context?.let {
            if (it.supportsRoadsideAssistance()) {
                if (selectedAsset != null) {
                    loaderManager?.destroyLoader(LOADER_ID_SERVICE_REQUEST)
                }
            }
        }
        context?.apply {
            getApp()
                    ?.getKoin()
                    ?.get<MojioClient>()
                    ?.allstateApi
                    ?.cancelRequest(requestId)
                    ?.apply {
                        enqueue(
                                AllstateCancelRequestCallback(this@RoadsideModel.context, requestId, this@RoadsideModel, fragment?.getTAG())
                        )
                    }
        }
    }

    /**
     * Does nothing when no poller exists, because the poller holds the only known request id.
     */
    fun cancelCurrentRequest() {
        allstateServicePolling?.getAllstateRequestId()?.let {
            cancelRequest(it)
        }
    }
}
