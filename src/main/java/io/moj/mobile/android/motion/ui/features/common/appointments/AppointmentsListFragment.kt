/*
 * Shows appointments delivered by an aggregation loader and requests parking reservations and
 * roadside-assistance request history for whichever of those features the context supports.
 * onActivityCreated starts the loader, whose results reach onAppointmentsLoaded and the presenter.
 * It also issues first-page network requests through syncData, which picks the API call from a
 * request code. Responses go through persisting callback wrappers into weakly held nested
 * callbacks, which report failures or page sizes back to the fragment. Past reservations and
 * request history each keep their own skip offset and done flag, and together these decide what
 * the presenter's paginator is told about further pages.
 */
package io.moj.mobile.android.motion.ui.features.common.appointments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import io.moj.java.sdk.Query
import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.GetAllstateRequestsDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.AppointmentsAggregationLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Appointment
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequestResponse
import io.moj.mobile.android.motion.data.model.parking.PastParkingReservation
import io.moj.mobile.android.motion.data.model.parking.UpcomingParkingReservation
import io.moj.mobile.android.motion.helper.supportsParking
import io.moj.mobile.android.motion.helper.supportsRoadsideAssistance
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.view.SwipeRefreshLayoutUtils

import java.lang.ref.WeakReference
import java.util.ArrayList

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

class AppointmentsListFragment : SettingsFragment(), AppointmentsListAdapter.AppointmentsListListener, AppointmentsAggregationLoaderCallbacks.Listener {

    /**
     * Evaluated on every read, so it is false whenever the fragment has no context, for example
     * after detaching.
     */
    private val isParkingFeatureEnabled: Boolean
        get() = context != null && context!!.supportsParking()

    private val isAllstateFeatureEnabled: Boolean
        get() = context != null && context!!.supportsRoadsideAssistance()

    override val titleResId: Int
        get() = R.string.appointments_title

    override fun getBackTappedEvent(): Event = Event.APPOINTMENTS_BACK_TAPPED

    /**
     * Offsets for the next page of each paged source. onNextPage raises them by QUERY_TOP before
     * requesting, so they read 10, 20 and so on, while first-page requests always use 0.
     */
    private var querySkipPastReservations = 0
    private var querySkipAllstateHistory = 0

    /**
     * Set once a source returns an empty page. A set flag stops onNextPage from asking that source
     * again, and setLoadComplete needs both flags set before it reports that no pages remain.
     */
    private var pastReservationsLoaded = false
    private var allstateHistoryLoaded = false

    /**
     * Assigned in onCreateView; any use before that throws, including a loader callback arriving
     * first.
     */
    private lateinit var presenter: AppointmentsListPresenter
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.fragment_appointments_list, container, false)

        presenter = AppointmentsListPresenter(contentView, this)

        // initialize swipe to refresh view
        swipeRefreshLayout = contentView.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).also {
            SwipeRefreshLayoutUtils.setColorScheme(it)
        }
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Only the loader path dismisses the progress shown below, through onAppointmentsLoaded
        // and updateRefreshingStatus; the network callbacks never do.
        loaderManager.initLoader(LOADER_ID_APPOINTMENTS, Bundle.EMPTY, AppointmentsAggregationLoaderCallbacks.newInstance(context!!, this))

        // make API calls for appointments list
        dialogHelper!!.showProgress(R.string.loading)
        // Only first pages are requested here: upcoming reservations in full, and past
        // reservations and request history from offset 0. If neither feature is supported, no
        // request is made.
        if (isAllstateFeatureEnabled) syncData(REQUEST_CODE_API_GET_ALLSTATE_HISTORY)
        if (isParkingFeatureEnabled) {
            syncData(REQUEST_CODE_API_GET_UPCOMING_RESERVATIONS)
            syncData(REQUEST_CODE_API_GET_PAST_RESERVATIONS)
        }
    }

    /**
     * Each delivery clears the refresh spinner and the progress dialog before the presenter
     * redraws, even when appointments is null.
     */
    override fun onAppointmentsLoaded(appointments: ArrayList<Appointment>?, isFirstLoad: Boolean) {
        updateRefreshingStatus()
        presenter.displayAppointments(appointments)
    }

    /**
     * Dispatches on request code; an unknown code runs only the superclass behaviour. Each branch
     * does nothing if the client has no matching API or the API returns no call.
     */
    override fun syncData(requestCode: Int) {
        super.syncData(requestCode)
        if (requestCode == REQUEST_CODE_API_GET_ALLSTATE_HISTORY) {
            val allstateApi = get<MojioClient>().allstateApi

            if (allstateApi != null) {
                // The first page adds withDelete for the response class; the paging request below
                // leaves it out.
                val call = allstateApi.getServices(Query().skip(0).top(QUERY_TOP))

                if (call != null) {
                    call.enqueue(GetAllstateRequestsDataPersistingCallback(getApp()!!, AllstateRequestsHistoryCallback(this))
                            .withDelete(AllstateRequestResponse::class.java))
                }
            }
        } else if (requestCode == REQUEST_CODE_API_GET_MORE_ALLSTATE_HISTORY) {
            val allstateApi = get<MojioClient>().allstateApi

            if (allstateApi != null) {
                // Uses the offset that onNextPage has just raised.
                val call = allstateApi.getServices(Query().skip(querySkipAllstateHistory).top(QUERY_TOP))

                if (call != null) {
                    call.enqueue(GetAllstateRequestsDataPersistingCallback(getApp()!!, AllstateRequestsHistoryCallback(this)))
                }
            }

        } else if (requestCode == REQUEST_CODE_API_GET_UPCOMING_RESERVATIONS) {
            val parkingApi = get<MojioClient>().parkingApi

            if (parkingApi != null) {
                // Asked for in one request with no practical cap, so this source has no offset or
                // done flag, and its callback only reports failures.
                val call = parkingApi.getUpcomingParkingReservations(Query().top(Integer.MAX_VALUE))

                call?.enqueue(DataPersistingCallback.wrap(getApp(), GetUpcomingReservationsCallback(this))
                        .withDelete(UpcomingParkingReservation::class.java))
            }

        } else if (requestCode == REQUEST_CODE_API_GET_PAST_RESERVATIONS) {
            val parkingApi = get<MojioClient>().parkingApi

            if (parkingApi != null) {
                val call = parkingApi.getPastParkingReservations(Query().skip(0).top(QUERY_TOP))

                call?.enqueue(DataPersistingCallback.wrap(getApp(), GetPastReservationsCallback(this))
                        .withDelete(PastParkingReservation::class.java))
            }

        } else if (requestCode == REQUEST_CODE_API_GET_MORE_PAST_RESERVATIONS) {
            val parkingApi = get<MojioClient>().parkingApi
            if (parkingApi != null) {
                val call = parkingApi.getPastParkingReservations(Query().skip(querySkipPastReservations).top(QUERY_TOP))

                call?.enqueue(DataPersistingCallback.wrap(getApp(), GetPastReservationsCallback(this)))
            }

        }
    }

    /**
     * The only place that stops the spinner and dismisses progress; it is called only from
     * onAppointmentsLoaded.
     */
    private fun updateRefreshingStatus() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout!!.isRefreshing = false
        }

        dialogHelper!!.dismissProgress()
    }

    /**
     * Null-checked, so a failure arriving when there is no dialog helper is ignored.
     */
    private fun onRequestFailed() {
        if (dialogHelper != null) {
            dialogHelper!!.showNetworkError(true)
        }
    }

    /**
     * Called through the adapter listener when more rows are wanted. Both sources can be requested
     * together; after one page of each, both offsets move from 10 to 20 and two requests go out.
     */
    override fun onNextPage() {
        if (!pastReservationsLoaded && isParkingFeatureEnabled) {
            querySkipPastReservations += QUERY_TOP
            syncData(REQUEST_CODE_API_GET_MORE_PAST_RESERVATIONS)
        }
        if (!allstateHistoryLoaded && isAllstateFeatureEnabled) {
            querySkipAllstateHistory += QUERY_TOP
            syncData(REQUEST_CODE_API_GET_MORE_ALLSTATE_HISTORY)
        }
    }

    private fun onPastParkingLoaded(body: DataResponse<PastParkingReservation>?) {
        // A null body or null data counts as size 0 and is treated like an empty page.
        val dataSize = body?.data?.size ?: 0
        // With items present the paginator is told more pages may follow; the offset was already
        // moved by onNextPage.
        if (dataSize > 0) {
            presenter.paginator.onPageComplete(true)
        } else {
            pastReservationsLoaded = true
            setLoadComplete()
        }
    }

    /**
     * A null body counts as an empty page and marks the history as exhausted.
     */
    private fun onAllstateHistoryLoaded(body: List<AllstateRequestResponse>?) {
        val dataSize = body?.size ?: 0
        if (dataSize > 0) {
            presenter.paginator.onPageComplete(true)
        } else {
            allstateHistoryLoaded = true
            setLoadComplete()
        }
    }


    /**
     * Called when one source runs out. For example, if the history is empty but past reservations
     * are not, onPageComplete(true) keeps paging open for the other source; once both flags are
     * set it passes false.
     */
    private fun setLoadComplete() {
        if (allstateHistoryLoaded && pastReservationsLoaded) {
            presenter.paginator.onPageComplete(false)
        } else {
            presenter.paginator.onPageComplete(true)
        }
    }

    override fun onAppointmentSelected(appointmentItem: AppointmentListItem.AppointmentItem) {
        trackEvent(Event.APPOINTMENTS_APPOINTMENT_DETAIL_TAPPED)
        // todo implement appointments details
        Toast.makeText(context, "to be implemented", Toast.LENGTH_SHORT).show()
    }

    /**
     * Holds the fragment weakly, so a pending request does not keep it alive; once the fragment is
     * collected, results are dropped. Unsuccessful HTTP responses and transport failures both lead
     * to onRequestFailed.
     */
    private class AllstateRequestsHistoryCallback(parent: AppointmentsListFragment)
        : LoggingCallback<List<AllstateRequestResponse>>(parent.context, parent.TAG) {

        private val parentRef: WeakReference<AppointmentsListFragment> = WeakReference(parent)

        override fun onCallbackResponse(call: Call<List<AllstateRequestResponse>>, response: Response<List<AllstateRequestResponse>>) {
            // run makes the fragment the receiver, so its private handlers can be called directly.
            parentRef.get()?.run {
                if (!response.isSuccessful) {
                    onRequestFailed()
                } else {
                    onAllstateHistoryLoaded(response.body())
                }
            }
        }

        override fun onCallbackFailure(call: Call<List<AllstateRequestResponse>>, t: Throwable) {
            parentRef.get()?.run {
                onRequestFailed()
            }
        }
    }


    private class GetUpcomingReservationsCallback(parent: AppointmentsListFragment)
        : LoggingCallback<DataResponse<UpcomingParkingReservation>>(parent.context, parent.TAG) {

        private val parentRef: WeakReference<AppointmentsListFragment> = WeakReference(parent)

        /**
         * A successful body is not passed to the fragment; only the wrapping persisting callback
         * sees it.
         */
        override fun onCallbackResponse(call: Call<DataResponse<UpcomingParkingReservation>>,
                                        response: Response<DataResponse<UpcomingParkingReservation>>) {
            parentRef.get()?.run {
                if (!response.isSuccessful) {
                    onRequestFailed()
                }
            }
        }

        override fun onCallbackFailure(call: Call<DataResponse<UpcomingParkingReservation>>, t: Throwable) {
            parentRef.get()?.run {
                onRequestFailed()
            }
        }
    }

    /**
     * Successful pages feed onPastParkingLoaded, which updates the paginator.
     */
    private class GetPastReservationsCallback(parent: AppointmentsListFragment)
        : LoggingCallback<DataResponse<PastParkingReservation>>(parent.context, parent.TAG) {

        /**
         * Same weak holding as the other callbacks; a collected fragment means the page result is
         * dropped and the paginator is left as it was.
         */
        private val parentRef: WeakReference<AppointmentsListFragment> = WeakReference(parent)


        override fun onCallbackResponse(call: Call<DataResponse<PastParkingReservation>>, response: Response<DataResponse<PastParkingReservation>>) {
            parentRef.get()?.run {
                if (!response.isSuccessful) {
                    onRequestFailed()
                } else {
                    onPastParkingLoaded(response.body())
                }
            }
        }

        override fun onCallbackFailure(call: Call<DataResponse<PastParkingReservation>>, t: Throwable) {
            parentRef.get()?.run {
                onRequestFailed()
            }
        }
    }

    companion object {
        private val TAG = AppointmentsListFragment::class.java.simpleName

        private val LOADER_ID_APPOINTMENTS = 4

        /**
         * Codes passed to syncData. Each selects one API call and its callback pairing; the MORE
         * codes page with the stored offsets.
         */
        val REQUEST_CODE_API_GET_ALLSTATE_HISTORY = 1
        val REQUEST_CODE_API_GET_UPCOMING_RESERVATIONS = 2
        val REQUEST_CODE_API_GET_PAST_RESERVATIONS = 3
        val REQUEST_CODE_API_GET_MORE_PAST_RESERVATIONS = 4
        val REQUEST_CODE_API_GET_MORE_ALLSTATE_HISTORY = 5

        private const val QUERY_SKIP = 10
        private const val QUERY_TOP = 10
    }
}
