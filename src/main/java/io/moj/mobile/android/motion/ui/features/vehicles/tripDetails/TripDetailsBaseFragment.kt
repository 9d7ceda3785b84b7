/*
 * Shared base for the trip detail fragments: it reads the vehicle name, vehicle id and trip id
 * from the bundle made by newArgument, and it drives the business-expense menu. onCreateView
 * subscribes to TripDetailsViewModel events and asks it to load the trip. A RenderTrip event goes
 * through onTripLoaded, which stores the trip and shows whichever menu item matches its business
 * tag. Tapping a menu item's action view asks the view model to add or remove the tag. Success and
 * failure events then set the visibility to the tag state that results.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tripDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import io.moj.java.sdk.model.Trip
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.helper.timlineBizExpensingEnabled
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.util.hasBisinessTag
import io.moj.mobile.android.motion.util.extension.observeEvents

import kotlin.LazyThreadSafetyMode

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Base class for the trip detail fragments, so that they share the business expenses menu items.
 */
abstract class TripDetailsBaseFragment : BaseFragment(), View.OnClickListener {

    companion object {
        private const val ARG_VEHICLE_NAME = "ARG_VEHICLE_NAME"
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_TRIP_ID = "ARG_TRIP_ID"

        /**
         * Builds the only bundle that onCreate accepts; a fragment created without these three
         * keys fails with a null-pointer error in onCreate.
         */
        fun newArgument(vehicleName: String, vehicleId: String, tripId: String): Bundle {
            val arguments = Bundle()
            arguments.apply {
                putString(ARG_VEHICLE_NAME, vehicleName)
                putString(ARG_VEHICLE_ID, vehicleId)
                putString(ARG_TRIP_ID, tripId)
            }
            return arguments
        }
    }

    protected lateinit var vehicleName: String
    protected lateinit var vehicleId: String
    protected lateinit var tripId: String

    /**
     * Null until the first RenderTrip event; onCreateOptionsMenu uses it to set the menu state if
     * the trip arrived before the menu was built.
     */
    protected var trip: Trip? = null

    private var bizOffMenuItem: MenuItem? = null
    private var bizOnMenuItem: MenuItem? = null

    /**
     * Created on first use with no locking, which is enough because it is only touched from
     * lifecycle and click callbacks on the main thread.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<TripDetailsViewModel>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        vehicleName = arguments?.getString(ARG_VEHICLE_NAME)!!
        vehicleId = arguments?.getString(ARG_VEHICLE_ID)!!
        tripId = arguments?.getString(ARG_TRIP_ID)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        setHasOptionsMenu(true)
        // The subscription is made before initialize, so the RenderTrip event sent for the load is
        // not missed.
        observeEvents(viewModel.eventsLiveData, this::handleEvents)
        // Called on every onCreateView; the view model loads the trip once and sends the loaded
        // trip again to a recreated view.
        viewModel.initialize(tripId)
        return view
    }

    /*--------------------------------------*
         * On Create Options Menu
         *-------------------------------------- */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        //Adding only if timeline business expensing is not enabled.
        if (context?.let { it.timlineBizExpensingEnabled() } == false) {
            inflater.inflate(R.menu.menu_business_delete, menu)

            // Clicks go to the item's action view, not to onOptionsItemSelected, which is why
            // onClick matches the btn_ ids.
            menu.findItem(R.id.biz_expense_off).let {
                it.actionView.setOnClickListener(this)
                bizOffMenuItem = it
            }

            menu.findItem(R.id.biz_expense_on).let {
                it.actionView.setOnClickListener(this)
                bizOnMenuItem = it
            }

            trip?.let {
                triggerBusinessExpenses(it.hasBisinessTag)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.delete -> {
                trackEvent(Event.CAR_TIMELINE_TRIP_DETAIL_DELETE_TRIP_TAPPED)
                // Only records the tap and shows a toast; no delete request is made here.
                Toast.makeText(context, "Delete trip!", Toast.LENGTH_SHORT).show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Tapping the off button (trip not yet business) adds the tag, and tapping the on
            // button removes it.
            R.id.btn_biz_expense_off -> {
                trackEvent(Event.CAR_TIMELINE_TRIP_DETAIL_BUSINESS_TRIPS_TAPPED)
                viewModel.onAddBusinessTripTag(vehicleId, tripId)
            }
            R.id.btn_biz_expense_on -> {
                trackEvent(Event.CAR_TIMELINE_TRIP_DETAIL_BUSINESS_TRIPS_TAPPED)
                viewModel.onRemoveBusinessTripTag(vehicleId, tripId)
            }
        }
    }

    /**
     * Notifies that the trip was loaded
     *
     * @param trip        - Trip loaded
     * @param isFirstLoad - True when this is the first load
     */
    open fun onTripLoaded(trip: Trip, isFirstLoad: Boolean) {
        // isFirstLoad is not used here; handleEvents always passes true.
        this.trip = trip
        triggerBusinessExpenses(trip.hasBisinessTag)
    }

    private fun handleEvents(event: TripDetailsViewModel.Event) {
        when (event) {
            is TripDetailsViewModel.Event.RenderTrip -> onTripLoaded(event.trip, true)
            is TripDetailsViewModel.Event.ShowProgress -> dialogHelper?.showProgress(R.string.updating)
            is TripDetailsViewModel.Event.HideProgress -> dialogHelper?.dismissProgress()
            is TripDetailsViewModel.Event.AddTagSuccess -> triggerBusinessExpenses(true)
            is TripDetailsViewModel.Event.RemoveTagSuccess -> triggerBusinessExpenses(false)
            is TripDetailsViewModel.Event.AddTagFailure -> triggerBusinessExpenses(false)
            is TripDetailsViewModel.Event.RemoveTagFailure -> triggerBusinessExpenses(true)
        }
    }

    /**
     * Shows exactly one of the two items: true shows the on item and hides the off item. Calls
     * made before the menu exists do nothing, because both items are still null.
     */
    protected open fun triggerBusinessExpenses(isBusiness: Boolean) {
        if (context?.let { it.timlineBizExpensingEnabled() } == false) {
            bizOffMenuItem?.isVisible = !isBusiness
            bizOnMenuItem?.isVisible = isBusiness
        }
    }
}
