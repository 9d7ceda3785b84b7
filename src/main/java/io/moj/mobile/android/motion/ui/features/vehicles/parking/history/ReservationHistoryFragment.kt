/*
 * Shows upcoming and past parking reservations in two lists. Each list is filled from a local
 * ListLoader and refreshed from the parking API through callbacks that hold the fragment weakly.
 * Upcoming reservations come in one request, and their loader starts only after that request ends,
 * whether it succeeds or fails. Past reservations are paged: the loader delivers cached rows
 * first, and each delivery uses querySkip, queryTop and pastReservationCount to decide whether to
 * request another, larger page. The swipe-refresh spinner starts once at load and stops when
 * paging ends, a page comes back empty, or a request fails.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.parking.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.ListLoader
import io.moj.mobile.android.motion.data.model.parking.ParkingReservation
import io.moj.mobile.android.motion.data.model.parking.PastParkingReservation
import io.moj.mobile.android.motion.data.model.parking.UpcomingParkingReservation
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.parking.details.ParkingDetailActivity
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.view.SwipeRefreshLayoutUtils
import org.koin.android.ext.android.getKoin
import retrofit2.Call
import retrofit2.Response
import java.lang.ref.WeakReference
import kotlin.math.min

class ReservationHistoryFragment : BaseFragment(), ReservationHistoryFragmentAdapter.OnClickListener {

    private var upcomingAdapter: ReservationHistoryFragmentAdapter? = null
    private var pastAdapter: ReservationHistoryFragmentAdapter? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Offset of the next past-reservation page to request; 0 means the first page has not been
     * requested yet.
     */
    private var querySkip: Int = 0
    /**
     * Page size for past reservations, grown from INITIAL_QUERY_TOP up to MAX_QUERY_TOP.
     */
    private var queryTop: Int = INITIAL_QUERY_TOP
    /**
     * Row count of the previous past-loader delivery, used to tell whether the last page came back
     * full.
     */
    private var pastReservationCount: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_parking_reservation_list, container, false)

        val upcomingManager = LinearLayoutManager(context)
        val pastManager = LinearLayoutManager(context)

        swipeRefreshLayout = rootView.findViewById(R.id.refresh_layout)
        SwipeRefreshLayoutUtils.setColorScheme(swipeRefreshLayout!!)

        val upcomingRecycler = rootView.findViewById<RecyclerView>(R.id.upcomingRecycler)
        upcomingAdapter = ReservationHistoryFragmentAdapter(context!!, R.string.reservation_list_upcoming_header).apply {
            setOnClickListener(this@ReservationHistoryFragment)
        }
        upcomingRecycler.adapter = upcomingAdapter
        upcomingRecycler.layoutManager = upcomingManager

        val pastRecycler = rootView.findViewById<RecyclerView>(R.id.pastRecycler)
        pastAdapter = ReservationHistoryFragmentAdapter(context!!, R.string.reservation_list_past_header).apply {
            setOnClickListener(this@ReservationHistoryFragment)
        }
        pastRecycler.adapter = pastAdapter
        pastRecycler.layoutManager = pastManager

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initialReservationLoad()
    }

    private fun initialReservationLoad() {
        // Resetting querySkip makes the next past-loader delivery take the first-page branch.
        querySkip = 0
        SwipeRefreshLayoutUtils.startRefreshing(swipeRefreshLayout!!)
        syncData(REQUEST_CODE_API_UPCOMING)
        loaderManager.initLoader(LOADER_ID_PAST_RESERVATIONS, null, pastParkingReservationsLoaderCallbacks)
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_API_UPCOMING -> {
                // Upcoming reservations are requested as one page with no practical limit. The
                // response goes through DataPersistingCallback with withDelete set for the
                // upcoming type.
                val query = io.moj.java.sdk.Query().top(Integer.MAX_VALUE)
                val call = getKoin().get<MojioClient>().parkingApi!!.getUpcomingParkingReservations(query)
                call.enqueue(DataPersistingCallback.wrap(getApp()!!, GetUpcomingReservationsCallback(this))
                                .withDelete(UpcomingParkingReservation::class.java))
            }

            REQUEST_CODE_API_PAST -> {
                // Reads querySkip and queryTop at call time, so callers must set them before
                // calling and advance them afterwards.
                val query = io.moj.java.sdk.Query().skip(querySkip).top(queryTop)
                val call = getKoin().get<MojioClient>().parkingApi!!.getPastParkingReservations(query)
                call.enqueue(DataPersistingCallback.wrap(getApp()!!, GetPastReservationsCallback(this)))
            }
            else -> {
                super.syncData(requestCode)
            }
        }
    }

    private val upcomingParkingReservationsLoaderCallbacks: LoaderManager.LoaderCallbacks<List<UpcomingParkingReservation>> =
            object : LoaderManager.LoaderCallbacks<List<UpcomingParkingReservation>> {

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<UpcomingParkingReservation>> {
            // Upcoming rows are listed soonest first.
            return ListLoader(context!!, UpcomingParkingReservation::class.java).withAscending("startTimestamp")
        }

        override fun onLoadFinished(loader: Loader<List<UpcomingParkingReservation>>, data: List<UpcomingParkingReservation>) {
            val list = ArrayList<ParkingReservation>()
            list.addAll(data)
            upcomingAdapter!!.setReservationList(list)
        }

        override fun onLoaderReset(loader: Loader<List<UpcomingParkingReservation>>) {}
    }

    private val pastParkingReservationsLoaderCallbacks: LoaderManager.LoaderCallbacks<List<PastParkingReservation>> =
            object : LoaderManager.LoaderCallbacks<List<PastParkingReservation>> {

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<PastParkingReservation>> {
            // Past rows are listed newest first.
            return ListLoader(context!!, PastParkingReservation::class.java).withDescending("startTimestamp")
        }

        override fun onLoadFinished(loader: Loader<List<PastParkingReservation>>, data: List<PastParkingReservation>) {
            when {
                // With an empty cache, the first request asks for MAX_QUERY_TOP rows at once
                // instead of the small initial page.
                data.isEmpty() -> //Fetch a lot from the server as soon as there are no cached elements
                    queryTop = MAX_QUERY_TOP
            }

            val list = ArrayList<ParkingReservation>()
            list.addAll(data)
            pastAdapter!!.setReservationList(list)

            when {
                querySkip == 0 -> {//hadn't synced yet, sync now
                    // The first page re-reads the cached rows too, so newer past reservations
                    // arrive, and still adds queryTop older rows to the cache.
                    val top = queryTop
                    queryTop += data.size
                    syncData(REQUEST_CODE_API_PAST)
                    queryTop = top
                    querySkip = data.size + queryTop
                }
                // A delivery that grew by exactly queryTop rows means the last page came back
                // full. Example: with 5 rows before and queryTop 3, a delivery of 8 rows doubles
                // queryTop to 6 and requests skip 8, top 6. Any other size stops the spinner.
                pastReservationCount+queryTop == data.size -> {//it's possible there is more data on the server. Prepare to synchronise
                    queryTop = min(queryTop*2, MAX_QUERY_TOP)
                    syncData(REQUEST_CODE_API_PAST)
                    // Advanced only after syncData, which has already built its query from the old
                    // offset; in the example querySkip goes from 8 to 14.
                    querySkip += queryTop
                }
                else -> {//There is probably no more data on the server. Stop syncing
                    updateRefreshingStatus()
                }
            }
            // Recorded last so the next delivery is compared against this one.
            pastReservationCount = data.size
        }

        override fun onLoaderReset(loader: Loader<List<PastParkingReservation>>) {}
    }

    override fun onReservationClicked(reservation: ParkingReservation) {
        val context = context
        // Nothing opens when the fragment has no context.
        if (context != null) {
            startActivity(
                ParkingDetailActivity.newIntentForReservationScreen(
                    context,
                    reservation.id,
                    reservation.getStartTimestamp(),
                    reservation.getEndTimestamp(),
                    null,
                    null
                )
            )
        }
    }

    /**
     * Stops the spinner and, if a dialog helper is present, shows the server error dialog.
     */
    private fun onRequestFailed() {
        updateRefreshingStatus()
        dialogHelper?.showServerErrorMessageDialog()
    }

    private fun updateRefreshingStatus() {
        swipeRefreshLayout!!.isRefreshing = false
    }

    /**
     * Nested rather than inner, and holds the fragment through a WeakReference, so a pending call
     * does not keep the fragment alive. Responses that arrive after the fragment is gone are
     * dropped.
     */
    private class GetUpcomingReservationsCallback(parent: ReservationHistoryFragment) :
            LoggingCallback<DataResponse<UpcomingParkingReservation>>(parent.context, parent.TAG) {
        private val parentRef: WeakReference<ReservationHistoryFragment> = WeakReference(parent)
        override fun onCallbackResponse(
            call: Call<DataResponse<UpcomingParkingReservation>>,
            response: Response<DataResponse<UpcomingParkingReservation>>) {
            val parent = parentRef.get()
            if (parent != null) {
                // The upcoming loader starts here rather than in initialReservationLoad, so cached
                // upcoming rows appear only after the request finishes. On a repeated call,
                // initLoader reuses the existing loader with this ID. An unsuccessful response
                // still shows the rows and then reports the failure.
                parent.loaderManager.initLoader(LOADER_ID_UPCOMING_RESERVATIONS, null,
                        parent.upcomingParkingReservationsLoaderCallbacks)

                if (!response.isSuccessful) {
                    parent.onRequestFailed()
                }
            }
        }

        override fun onCallbackFailure(call: Call<DataResponse<UpcomingParkingReservation>>, t: Throwable) {
            val parent = parentRef.get()
            if (parent != null) {
                // A network failure also starts the loader so cached rows still show, then reports
                // the error.
                parent.loaderManager.initLoader(LOADER_ID_UPCOMING_RESERVATIONS, null,
                        parent.upcomingParkingReservationsLoaderCallbacks)
                parent.onRequestFailed()
            }
        }
    }

    private class GetPastReservationsCallback(parent: ReservationHistoryFragment) :
            LoggingCallback<DataResponse<PastParkingReservation>>(parent.context, parent.TAG) {
        private val parentRef: WeakReference<ReservationHistoryFragment> = WeakReference(parent)

        override fun onCallbackResponse(
            call: Call<DataResponse<PastParkingReservation>>,
            response: Response<DataResponse<PastParkingReservation>>
        ) {
            val parent = parentRef.get()
            if (parent != null) {
                // A successful but empty page means the server has no more past rows, so only the
                // spinner stops. A non-empty page leaves the spinner running.
                if (!response.isSuccessful) {
                    parent.onRequestFailed()
                } else if (response.body()!!.data == null || response.body()!!.data.size == 0) {
                    parent.updateRefreshingStatus()
                }
            }
        }

        override fun onCallbackFailure(call: Call<DataResponse<PastParkingReservation>>, t: Throwable) {
            val parent = parentRef.get()
            if (parent != null) {
                parent.onRequestFailed()
            }
        }
    }

    companion object {

        private const val INITIAL_QUERY_TOP = 3 //Initial amount of past reservations to fetch per request
        private const val MAX_QUERY_TOP = 100 //Maximum amount of past reservations to fetch per request
        private val TAG = ReservationHistoryFragment::class.java.simpleName

        /**
         * Request codes pick the API call in syncData, and loader IDs pick loaders in the
         * LoaderManager. The two share values but are used in separate places.
         */
        private const val REQUEST_CODE_API_UPCOMING = 0
        private const val LOADER_ID_UPCOMING_RESERVATIONS = 0
        private const val REQUEST_CODE_API_PAST = 1
        private const val LOADER_ID_PAST_RESERVATIONS = 1

        /**
         * The arguments bundle is empty; newInstance attaches it to each new fragment.
         */
        fun newArguments(): Bundle = Bundle()

        fun newInstance(): ReservationHistoryFragment =
                ReservationHistoryFragment().apply { arguments = newArguments() }
    }
}
